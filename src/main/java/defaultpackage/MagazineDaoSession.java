/*
 * One unit of work over the magazine database, owning its own MagazineBeanDao built from a private
 * copy of the master's config.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.MagazineBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MagazineDaoSession extends AbstractDaoSession {
    private final MagazineBeanDao magazineBeanDao;
    private final DaoConfig daoConfig;

    public MagazineDaoSession(final Database db, final IdentityScopeType type,
            final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so this session's identity scope is its own. The map must already
        // hold MagazineBeanDao's config, which MagazineDaoMaster's constructor registers;
        // otherwise get returns null and this line throws.
        this.daoConfig = daoConfigMap.get(MagazineBeanDao.class)
                .clone();
        this.daoConfig.initIdentityScope(type);
        this.magazineBeanDao = new MagazineBeanDao(this.daoConfig, this);
        // registerDao lets the session's generic entity methods route MagazineBean objects to this
        // DAO.
        registerDao(MagazineBean.class, magazineBeanDao);
    }

    public MagazineBeanDao getMagazineBeanDao() {
        return magazineBeanDao;
    }
}
