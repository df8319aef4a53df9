/*
 * Keeps one process-wide record of magazine templates in two forms: rows in the MagazineBeanDao
 * table and an in-memory list of package names for quick membership checks. initialize must run
 * first. It prepares storage, seeds default rows once, and copies every stored package name into
 * memory. Only after all that does it switch enabled on. saveMagazine and deleteByPackage change
 * the memory list before the table, and static helpers resolve where resource and camera files
 * live on disk.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.MagazineBeanDao;
import com.evvemex.camera.utils.NewFunHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagazineCache {
    public static final String TAG = "aqd";

    public boolean enabled;

    /**
     * Each path is resolved once, when the class loads, and ends with the separator so a package
     * name can be appended directly, as getResPath and isResExists do.
     */
    public static final String normalResDir = DirUtils.getDirectory(AppContext.getContext(),
            ".normal_res", true)
            + File.separator;

    public static final String muscleResDir = DirUtils.getDirectory(AppContext.getContext(),
            ".muscle_res", true)
            + File.separator;

    public static final String eyeDecResDir = DirUtils.getDirectory(AppContext.getContext(),
            ".eye_dec_res", true)
            + File.separator;



    /**
     * These names are relative and carry no base directory, so callers must put one of the
     * resolved directories in front.
     */
    public static final String manAbsDir = "man_abs"
            + File.separator;

    public static final String womanAbsDir = "woman_abs"
            + File.separator;

    public static final String manPectDir = "man_pect"
            + File.separator;

    public static final String eyeShadowDir = "eye_shadow"
            + File.separator;

    public static final String eyeLashDir = "eye_lash"
            + File.separator;

    public static final String contactLensDir = "contanct_lense"
            + File.separator;

    public static final String bicepDir = "bicep"
            + File.separator;

    /**
     * The copy-on-write list lets containsPackageName read while other threads add or remove
     * names; addPackageName keeps the entries unique.
     */
    private List<String> packageNames; //用于判断是否被收录

    private List<Integer> srcImageNums;

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MagazineCache instance = null;

    private MagazineCache() {
        enabled = false; //默认不开启
        packageNames = new CopyOnWriteArrayList<String>();
        srcImageNums = new ArrayList<>();
    }

    public static MagazineCache getInstance() {
        if(instance == null) {
            synchronized (MagazineCache.class) {
                if(instance == null) {
                    instance = new MagazineCache();
                }
            }
        }
        return instance;
    }

    /**
     * Defaults are inserted before loadPackageNames so their package names reach the memory list,
     * and enabled is set last so it only becomes true once every earlier step has returned.
     */
    public void initialize() {
        StoreManager.getInstance().init(); //初始化
        insertDefaultsIfEmpty(); //没有的话初始化添加默认数据
        AppPreferences.setInitialized(true);
        ResourceManager.getInstance().init(); //初始化
        loadPackageNames(); //加载所有已收录的packageName
        NewFunHelper.init();
        setEnabled(true);
    }

    public void loadPackageNames() {
        // Passing false applies no SupportVideo filter, so every stored row contributes its name;
        // a null result is skipped.
        ArrayList<MagazineBean> beans = queryAll(false); //不限制是否支持视频
        if(beans != null) {
            for (MagazineBean bean : beans) {
                addPackageName(bean.getPackageName());
            }
        } else {
            //ignore
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * A path on the SD card is kept only if the card is available and the path exists, and any
     * other path must exist and be readable and writable. Otherwise it falls back to the "Camera"
     * photo directory and stores that, so later calls take the first branch. For example, a
     * deleted stored folder yields the fallback directory.
     */
    public static String getCameraDirectory() {
        String cameraPath = AppPreferences.getCameraPath();
        if(StorageConfig.isSdCardEnabled() && SdCardUtils.isOnSdCard(cameraPath)) {
            //首先判断sd卡是否可用
            boolean available = SdCardUtils.isAvailable();
            File file = new File(cameraPath);
            if(available && file.exists() ) {
                //ignore
            } else {
                cameraPath = PhotoStorage.getDirectory(AppContext.getContext(), "Camera");
                setCameraDirectory(cameraPath);
            }
        } else {
            File file = new File(cameraPath);
            if(file.exists() && file.canRead() && file.canWrite()) {
            } else {
                cameraPath = PhotoStorage.getDirectory(AppContext.getContext(), "Camera");
                setCameraDirectory(cameraPath);
            }
        }
        return cameraPath;
    }

    public static void setCameraDirectory(String path) {
        AppPreferences.setCameraPath(path);
    }

    /**
     * Seeds the table only when the preference flag is unset and the table has no rows; the
     * defaults go in as one transaction.
     */
    private void insertDefaultsIfEmpty() {
        boolean hasIns = AppPreferences.hasInsertedDefaults();
        if(hasIns) return;
        MagazineBeanDao srcDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        long count = srcDao.count();
        if(count > 0) {
            return;
        } else {
            List<MagazineBean> beans = DefaultMagazines.getDefaults();
            srcDao.insertInTx(beans);
        }
    }

    /**
     * hasVideo true restricts results to SupportVideo rows; false means no video restriction, not
     * video-free rows. Rows sort by LocalIndex ascending, with ties going newest Id first, so ids
     * 3 and 7 at LocalIndex 0 come back as 7, then 3.
     */
    public ArrayList<MagazineBean> queryBySrcImageNum(int srcImageNum, boolean hasVideo) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        ArrayList<MagazineBean> list = null;
        if (hasVideo) {
            list = (ArrayList) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq(srcImageNum), MagazineBeanDao.Properties.SupportVideo.eq(hasVideo)).orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        } else {
            list = (ArrayList) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq(srcImageNum)).orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        }
        return list;
    }

    /**
     * Uses the same filter and ordering as queryBySrcImageNum, without the image-count condition.
     */
    public ArrayList<MagazineBean> queryAll(boolean hasVideo) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        ArrayList<MagazineBean> list = null;
        if (hasVideo) {
            list = (ArrayList) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SupportVideo.eq(hasVideo)).orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        } else {
            list = (ArrayList) magazineBeanDao.queryBuilder().orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        }
        return list;
    }

    /**
     * Synchronized with replaceAll and deleteByPackage on the shared instance. It removes the
     * first row already stored under the same package name, then inserts the new bean.
     */
    public synchronized void saveMagazine(MagazineBean magazineBean) {
        if(magazineBean == null) return;
        //首先添加内存缓存
        addPackageName(magazineBean.getPackageName());
        MagazineBeanDao dao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        List<MagazineBean> beansOld = dao.queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq(magazineBean.getPackageName())).build().list();
        if(beansOld != null && !beansOld.isEmpty()) {
            dao.delete(beansOld.get(0));
        } else {
            //ignore
        }
        dao.insert(magazineBean);

    }

    /**
     * Empties the table first, so a null or empty list leaves it empty; the in-memory package list
     * is not changed here.
     */
    public synchronized void replaceAll(List<MagazineBean> beans) {
        MagazineBeanDao dao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        dao.deleteAll();
        if(beans != null && beans.size() != 0) {
            dao.insertOrReplaceInTx(new MagazineBean[0]);
            dao.insertInTx(beans);
        } else {
        }
    }

    /**
     * Asks the database directly, whereas containsPackageName answers from the memory list.
     */
    public boolean hasPackage(String packageName) {
        List<MagazineBean> beans = DaoManager.getInstance().getDaoSession().getMagazineBeanDao().queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq(packageName)).build().list();
        return beans != null && !beans.isEmpty();
    }

    /**
     * Clears the name from memory first, then deletes every row with that package name in one
     * transaction.
     */
    public synchronized void deleteByPackage(String packageName) {
        //首先删除内存缓存
        removePackageName(packageName);
        MagazineBeanDao dao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        List<MagazineBean> beans = dao.queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq(packageName)).build().list();
        if(beans != null && !beans.isEmpty()) {
            dao.deleteInTx(beans);
        } else {
            //ignore
        }

    }

    /**
     * Looks only under normalResDir, the same path getResPath returns.
     */
    public boolean isResExists(String packageName) {
        String path = normalResDir + packageName;
        File file = new File(path);
        return file.exists();
    }

    public String getResPath(String packageName) {
        return normalResDir + packageName;
    }


    /**
     * A null or empty name is reported absent without consulting the list.
     */
    public boolean containsPackageName(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
           return false;
        } else {
            return packageNames.contains(packageName);
        }
    }

    public void addPackageName(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return;
        }
        if(!containsPackageName(packageName)) {
            packageNames.add(packageName);
        } else {
            //ignore
        }
    }

    /**
     * remove takes out one occurrence, which is enough because addPackageName never stores
     * duplicates.
     */
    public void removePackageName(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return;
        }
        packageNames.remove(packageName);
    }

}
