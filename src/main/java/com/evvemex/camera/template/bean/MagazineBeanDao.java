/*
 * Maps MagazineBean objects to the nine columns of the MAGAZINE_BEAN table for greenDAO.
 * createTable and dropTable manage the schema. The two bindValues methods write a bean into a
 * statement, and the readEntity methods rebuild a bean from a cursor row starting at a given
 * offset. Column order is the shared contract: the Properties ordinals, the CREATE TABLE order,
 * the bind indexes (ordinal plus one) and the cursor offsets must all agree, so adding a column
 * means changing each of them together. The key is the nullable id, filled from the row id after
 * insert.
 */
package com.evvemex.camera.template.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import defaultpackage.MagazineDaoSession;

/**
 * DAO for the MAGAZINE_BEAN table, in the form greenDAO generates.
 */
public class MagazineBeanDao extends AbstractDao<MagazineBean, Long> {

    public static final String TABLENAME = "MAGAZINE_BEAN";

    /**
     * Properties of entity MagazineBean, one per column.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give each column's cursor offset. The id maps to the "_id" column and is
         * the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property ApkUrl = new Property(4, String.class, "apkUrl", false, "APK_URL");
        public final static Property SrcImageNum = new Property(5, int.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property SupportVideo = new Property(6, boolean.class, "supportVideo", false, "SUPPORT_VIDEO");
        public final static Property LocalIndex = new Property(7, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
    }

    public MagazineBeanDao(DaoConfig config) {
        super(config);
    }

    public MagazineBeanDao(DaoConfig config, MagazineDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text columns allow NULL, while the int and boolean columns are NOT NULL, matching their
        // primitive fields. AUTOINCREMENT on _id gives a row inserted without an id a new key,
        // never one reused from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"MAGAZINE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"NAME\" TEXT," +
                "\"ICON\" TEXT," +
                "\"APK_URL\" TEXT," +
                "\"SRC_IMAGE_NUM\" INTEGER NOT NULL ," +
                "\"SUPPORT_VIDEO\" INTEGER NOT NULL ," +
                "\"LOCAL_INDEX\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGAZINE_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MagazineBean entity) {
        // Clearing first means any column not bound below is NULL, never a value left over from an
        // earlier use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next key; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getPackageName());
        bindText(stmt, 3, entity.getName());
        bindText(stmt, 4, entity.getIcon());
        bindText(stmt, 5, entity.getApkUrl());
        // Bind indexes are 1-based, one above the Properties ordinal: SRC_IMAGE_NUM is ordinal 5
        // and index 6.
        stmt.bindLong(6, entity.getSrcImageNum());
        // true is written as 1 and false as 0; readEntity reads any non-zero value as true.
        stmt.bindLong(7, entity.getSupportVideo() ? 1L : 0L);
        stmt.bindLong(8, entity.getLocalIndex());
        stmt.bindLong(9, entity.getType());
    }

    /**
     * Skipping a null value leaves that parameter NULL after clearBindings.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Makes the same bindings as the method above, but for a raw SQLiteStatement; the two methods
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MagazineBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index i + 2 places the four texts at indexes 2 to 5, from PACKAGE_NAME at 2 through
        // APK_URL at 5.
        String[] texts = {entity.getPackageName(), entity.getName(), entity.getIcon(), entity.getApkUrl()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(6, entity.getSrcImageNum());
        stmt.bindLong(7, entity.getSupportVideo() ? 1L : 0L);
        stmt.bindLong(8, entity.getLocalIndex());
        stmt.bindLong(9, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the row's offset, because the id is column 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MagazineBean readEntity(Cursor cursor, int offset) {
        MagazineBean entity = new MagazineBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MagazineBean entity, int offset) {
        // Each column is read at offset plus its ordinal, so the same code works when the cursor
        // holds other columns before these.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApkUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcImageNum(cursor.getInt(offset + 5));
        // The stored 0 or 1 is read back as a short, and any non-zero value maps to true.
        entity.setSupportVideo(cursor.getShort(offset + 6) != 0);
        entity.setLocalIndex(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MagazineBean entity, long rowId) {
        // Writes the new row id back into the bean, so a later update or delete finds the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MagazineBean entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MagazineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
