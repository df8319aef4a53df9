/*
 * Lazily opens the template database on the first getInstance call, with double-checked locking on
 * a volatile field, and keeps one session over it from then on.
 */
package defaultpackage;

import android.content.Context;

import com.evvemex.camera.template.bean.MagazineBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * Holds the one session over the template database, opened on first use.
 */
public class DaoManager {
    private static final String DB_NAME = "magazine.db";

    private static volatile DaoManager instance;

    private final MagazineDaoSession daoSession;

    private DaoManager(Context context) {
        // Opening is synchronous, on whichever thread first calls getInstance.
        Database db = new OpenHelper(context, DB_NAME).getWritableDb();
        daoSession = new MagazineDaoMaster(db).createSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public MagazineDaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Creates the table on first open; a schema change drops and recreates it.
     */
    static class OpenHelper extends MagazineDaoMaster.DevOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Only the template table is dropped, so every stored template row is lost when the
            // schema version changes.
            MagazineBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
