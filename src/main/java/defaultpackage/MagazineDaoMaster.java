/*
 * greenDAO entry point for a database holding only the MagazineBean table at schema version 1. The
 * constructor registers MagazineBeanDao, so its DaoConfig lands in daoConfigMap. Each
 * MagazineDaoSession then clones that config. DevOpenHelper creates the table when the database is
 * first made.
 */
package defaultpackage;

import android.content.Context;
import android.util.Log;

import com.evvemex.camera.template.bean.MagazineBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MagazineDaoMaster extends AbstractDaoMaster {
    /**
     * Abstract, so it is used through a subclass. onCreate builds the table with ifNotExists
     * false, which holds because SQLite open helpers call onCreate only for a new database.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(final Context context, final String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(final Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }

    }

    public static void createAllTables(final Database db, final boolean ifNotExists) {
        MagazineBeanDao.createTable(db, ifNotExists);
    }

    public static final int SCHEMA_VERSION = 1;

    public MagazineDaoMaster(final Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MagazineBeanDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(final IdentityScopeType identityScopeType) {
        return createSession(identityScopeType);
    }

    /**
     * Default sessions use the Session identity scope, so loading the same row twice within one
     * session yields the same object.
     */
    public MagazineDaoSession createSession() {
        return new MagazineDaoSession(
                this.db,
                org.greenrobot.greendao.identityscope.IdentityScopeType.Session,
                this.daoConfigMap);
    }

    public MagazineDaoSession createSession(final IdentityScopeType identityScopeType) {
        return new MagazineDaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

}
