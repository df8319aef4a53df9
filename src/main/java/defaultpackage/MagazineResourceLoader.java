package defaultpackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evvemex.camera.template.bean.MagazineBean;

import java.io.File;

/**
 * Reads a downloaded template package. A package that is an APK supplies the drawables "frame"
 * (laid over the collage) and "background"; any other package file supplies none.
 */
public class MagazineResourceLoader {
    private static final String[] RESOURCE_NAMES = {"frame", "background"};

    /**
     * The resources of the package file at apkUrl, the app's own when the file is no APK, or
     * null when there is no such file.
     */
    public static Resources getApkResources(Context context, String apkUrl) {
        if (TextUtils.isEmpty(apkUrl) || !new File(apkUrl).exists()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkUrl, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkUrl;
            appInfo.publicSourceDir = apkUrl;
            try {
                return pm.getResourcesForApplication(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources();
    }

    /**
     * How many of the template's drawables the resources hold.
     */
    public static int getResourceCount(Resources resources, MagazineBean bean) {
        int count = 0;
        for (String name : RESOURCE_NAMES) {
            if (resources.getIdentifier(name, "drawable", bean.getPackageName()) != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The template's preview image, when its icon is a file on this device.
     */
    public static Bitmap getPreviewBitmap(Context context, MagazineBean bean) {
        String icon = bean.getIcon();
        if (TextUtils.isEmpty(icon) || !new File(icon).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(icon);
    }

    /**
     * The template's frame drawable, or null when it has none.
     */
    public static Drawable getFrameDrawable(Context context, MagazineBean bean) {
        if (bean == null) {
            return null;
        }
        Resources resources = getApkResources(context, bean.getApkUrl());
        if (resources == null) {
            return null;
        }
        int id = resources.getIdentifier("frame", "drawable", bean.getPackageName());
        return id != 0 ? resources.getDrawable(id) : null;
    }

    public static String getApkPath(Context context, MagazineBean bean) {
        return MagazineCache.getInstance().getResPath(bean.getPackageName());
    }
}
