/*
 * Stores three MagazineBean rows through the greenDAO session and reads them back by source image
 * count and by package name.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.MagazineBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MagazineDaoTest {

    /** A stored template comes back by package and by image count, in LocalIndex order. */
    @Test
    public void storedTemplatesAreFoundByPackageAndImageCount() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MagazineBeanDao dao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        // A null id lets the DAO assign one. The assertions below show that the seventh argument
        // is the video flag and the eighth is the LocalIndex.
        dao.insert(new MagazineBean(null, "pkg.a", "A", "", "/res/pkg.a", 3, false, 1, 0));
        dao.insert(new MagazineBean(null, "pkg.b", "B", "", "/res/pkg.b", 3, true, 0, 0));
        dao.insert(new MagazineBean(null, "pkg.c", "C", "", "/res/pkg.c", 2, false, 0, 0));
        // Clearing the identity scope makes the queries build fresh objects from the database rows
        // instead of returning the inserted instances.
        dao.detachAll();

        // pkg.a and pkg.b both have 3 images. pkg.b has LocalIndex 0 and pkg.a has 1, so pkg.b
        // comes first; Id descending only breaks ties.
        List<MagazineBean> three = dao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq(3))
                .orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        assertEquals(2, three.size());
        assertEquals("pkg.b", three.get(0).getPackageName());
        assertEquals(true, three.get(0).getSupportVideo());
        List<MagazineBean> a = dao.queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq("pkg.a")).build().list();
        assertEquals("/res/pkg.a", a.get(0).getApkUrl());
        assertEquals(1, a.get(0).getLocalIndex());
    }
}
