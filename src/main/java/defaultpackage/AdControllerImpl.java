/*
 * Drives one ad of the SDK's screens through show, click, download, install and open. Each step
 * reports an "ad_" event to Analytics and calls every listener method named for that step. A click
 * on an ad whose wwwwwwWW is empty starts a download into the app's external "ad" folder. Success
 * stores apkPath and registers a package-added receiver. reportInstallStart launches the installer
 * for apkPath, and open starts the app by its launch intent. The downloading flag and apkPath make
 * later clicks inert, and release drops the receiver and the listener.
 */
package defaultpackage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tmsdk.module.ad.StyleAdEntity;

import java.io.File;

/**
 * One ad of the ad SDK's screens. Its reports go to the app's statistics. A click on an app ad
 * (one without a landing page) downloads the app from the backend host; install hands the file
 * to the system installer, which announces the new package; open starts the installed app.
 * Every step is told to eventListener.
 */
@SuppressWarnings("unchecked")
public class AdControllerImpl implements AdController2 {

    /**
     * Set by the screen after construction. Every use checks for null, since release clears it.
     */
    public AdController2.AdEventListener eventListener;

    private final Activity activity;
    private final String placement;
    private final int pageType;
    private final long taskId;
    /**
     * Together with apkPath this gates clicks: it is true while the download runs, and apkPath
     * stays set once a download succeeds.
     */
    private boolean downloading;
    private String apkPath;
    private BroadcastReceiver installReceiver;

    public AdControllerImpl(Activity activity, String placement, StyleAdEntity entity, int pageType) {
        this.activity = activity;
        this.placement = placement;
        this.pageType = pageType;
        // The id passed with every listener call: 0 when the entity or its WWwwWwwW field is null,
        // otherwise that field's hash code.
        this.taskId = entity == null || entity.WWwwWwwW == null ? 0 : entity.WWwwWwwW.hashCode();
    }

    private void report(String event, AdEntity entity) {
        StyleAdEntity ad = (StyleAdEntity) entity;
        // Event names become, for example, "ad_show" or "ad_click", and a null entity reports an
        // empty adId.
        Analytics.track("ad_" + event, "adId", ad == null ? "" : ad.WWwwWwwW, "placement", placement, "pageType", String.valueOf(pageType));
    }

    public void reportDisplay(StyleAdEntity entity) {
        report("show", entity);
        if (eventListener != null) {
            eventListener.onShow(taskId, entity);
        }
    }

    public void onAdShow(StyleAdEntity entity) {
        reportDisplay(entity);
    }

    /**
     * An ad can be clicked once its app is not downloading or downloaded yet.
     */
    public boolean checkClickable(StyleAdEntity entity) {
        return entity != null && !downloading && apkPath == null;
    }

    public boolean isClickable(StyleAdEntity entity) {
        return checkClickable(entity);
    }

    public boolean canClick(StyleAdEntity entity) {
        return checkClickable(entity);
    }

    public void reportClick(StyleAdEntity entity) {
        report("click", entity);
        // The click is always reported. A download starts only for an entity whose wwwwwwWW is
        // empty, and only while no download has started or succeeded.
        if (TextUtils.isEmpty(entity.wwwwwwWW) && checkClickable(entity)) {
            download(entity);
        }
    }

    public void onAdClick(StyleAdEntity entity) {
        reportClick(entity);
    }

    private void download(final StyleAdEntity entity) {
        // Set before the download begins, so a second click during it fails checkClickable.
        downloading = true;
        DownloadRequest request = new DownloadRequest(entity.downloadUrl);
        // The file name is the package name plus .apk, so a second download of the same package
        // writes to the same path.
        final File file = new File(activity.getExternalFilesDir("ad"), entity.packageName + ".apk");
        request.setFilePath(file.getPath());
        if (eventListener != null) {
            eventListener.onDownloadStart(taskId, entity);
            eventListener.onAdDownloadStart(taskId, entity);
            eventListener.onAdProgressStart(taskId, entity);
        }
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
                // A fraction from 0 to 1: 5 MB of 20 MB gives 0.25, and an unknown total of 0
                // gives 0.
                float progress = total > 0 ? (float) current / total : 0f;
                if (eventListener != null) {
                    eventListener.onProgress(taskId, entity, progress);
                    eventListener.onDownloadProgress(taskId, entity, progress);
                    eventListener.updateDownloadProgress(taskId, entity, progress);
                }
            }

            @Override
            public void onSuccess(DownloadRequest result) {
                downloading = false;
                // From here on checkClickable is false for good. After a failure apkPath stays
                // null, so a later click can retry.
                apkPath = file.getPath();
                // The receiver is registered before the listeners hear of success, so it is in
                // place before any install they start.
                watchInstall(entity);
                if (eventListener != null) {
                    eventListener.onDownloadFinish(taskId, entity, apkPath);
                    eventListener.onDownloadSucceed(taskId, entity, apkPath);
                    eventListener.onAdDownloadSuccess(taskId, entity, apkPath);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                downloading = false;
                if (eventListener != null) {
                    eventListener.onDownloadFailed(taskId, entity);
                }
            }
        });
    }

    /**
     * The system tells of a new package with ACTION_PACKAGE_ADDED.
     */
    private void watchInstall(final StyleAdEntity entity) {
        // One receiver per controller, even if a download succeeds again.
        if (installReceiver != null) {
            return;
        }
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // The data is a package: uri whose scheme-specific part is the package name;
                // package:com.example.app gives com.example.app.
                if (data != null && TextUtils.equals(data.getSchemeSpecificPart(), entity.packageName) && eventListener != null) {
                    eventListener.onInstalled(entity);
                    eventListener.onAdInstallFinish(entity);
                    eventListener.onAdOpenReady(entity);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered on the application context rather than the activity, so it stays until
        // release unregisters it.
        activity.getApplicationContext().registerReceiver(installReceiver, filter);
    }

    /**
     * Hands the downloaded app to the system installer; from Android 7 on through the app's file
     * provider, as a file uri may not leave the app there.
     */
    public void reportInstallStart(StyleAdEntity entity) {
        report("install_start", entity);
        // Before a download has succeeded, this only reports.
        if (apkPath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".fileProvider", which must match a
                // provider declared for the app.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(apkPath)), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            // Starts the installer as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public void onInstallStart(StyleAdEntity entity) {
        reportInstallStart(entity);
    }

    /**
     * Reports the installed app and opens it: the screens call it after the install and from
     * their open and try-play steps.
     */
    public void reportInstalled(StyleAdEntity entity) {
        report("installed", entity);
        open(entity);
    }

    public void reportActive(StyleAdEntity entity) {
        report("active", entity);
    }

    public void onAppActive(AdEntity entity) {
        report("active", entity);
        open((StyleAdEntity) entity);
    }

    public void onOpen(AdEntity entity) {
        onAppActive(entity);
    }

    private void open(StyleAdEntity entity) {
        // The launch intent is null when the package is not installed or has no launcher entry,
        // and then nothing opens.
        Intent launch = entity.packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(entity.packageName);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }

    /**
     * After this, download and install callbacks still update state but reach no listener.
     */
    public void release() {
        if (installReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        eventListener = null;
    }
}
