/*
 * Exercises template downloads and the my templates screen against the replacement server. setUp
 * starts the server and StoreManager's load, then waits for module "401" so findBean can resolve
 * template ids. The download test shows StoreDownloadDialog before starting the download through
 * DownloadManager, so the dialog is already attached when progress arrives. It then waits for
 * StoreManager to report the template installed and checks MagazineCache. The other test writes to
 * MagazineCache directly and drives the my templates list to delete that entry.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.MyTemplateActivity;
import com.evvemex.camera.template.widget.MyTemplatePage;

import backend.BackendServer;
import defaultpackage.BaseStoreAdapter;
import defaultpackage.DownloadManager;
import defaultpackage.MagazineCache;
import defaultpackage.StoreManager;
import defaultpackage.StoreDownloadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/**
 * Template downloads from the replacement server: the download dialog shows the progress and the
 * template is recorded; my templates lists it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        StoreManager.getInstance().startLoad();
        // findBean depends on the loaded store, so both tests need this wait.
        waitFor(() -> StoreManager.getInstance().findModuleById("401") != null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of running due main looper work and sleeping 10 ms, then the condition
        // is asserted.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void downloadShowsProgressAndRecordsTheTemplate() throws Exception {
        StoreOnlineBean bean = StoreManager.getInstance().findBean("40121");
        StoreDownloadDialog.showDownloadDialog(activity, bean, null);
        // Running the looper attaches the dialog so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        StoreDownloadDialog dialog = (StoreDownloadDialog) ShadowDialog.getLatestDialog();
        DownloadManager.getInstance().startDownload(bean, 5);
        assertTrue(DownloadManager.getInstance().isDownloading(bean.getPkgName()));
        // Read right after the download starts, before the looper runs again, so no progress has
        // reached the dialog yet.
        assertEquals("0%", ((TextView) dialog.findViewById(R.id.store_download)).getText().toString());
        // Completion is judged by StoreManager.isInstalled. The following second of looper time
        // lets the dialog switch to its completed text.
        waitFor(() -> StoreManager.isInstalled(bean));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.ad_download_completed), ((TextView) dialog.findViewById(R.id.complete)).getText().toString());
        // Finishing the download both records the package in MagazineCache and clears its
        // downloading state.
        assertTrue(MagazineCache.getInstance().hasPackage(bean.getPkgName()));
        assertFalse(DownloadManager.getInstance().isDownloading(bean.getPkgName()));
    }

    @Test
    public void myTemplatesListsADownloadAndDeletesIt() {
        StoreOnlineBean bean = StoreManager.getInstance().findBean("40111");
        // The template is saved straight into the cache, without a download, so my templates has
        // an entry to list.
        MagazineCache.getInstance().saveMagazine(StoreManager.toMagazineBean(bean, ""));
        MyTemplateActivity screen = Robolectric.setupActivity(MyTemplateActivity.class);
        assertInWindow(screen.findViewById(R.id.pager));
        assertEquals(screen.getString(R.string.store_my_template), ((TextView) screen.findViewById(R.id.filter_store_top_name)).getText().toString());
        MyTemplatePage page = (MyTemplatePage) ((ViewGroup) screen.findViewById(R.id.pager)).getChildAt(0);
        RecyclerView list = (RecyclerView) page.getChildAt(0);
        // The RecyclerView makes its child views only during layout, so it is measured and laid
        // out by hand, 1000x2000, before its first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<MagazineBean> shown = ((BaseStoreAdapter<MagazineBean>) list.getAdapter()).getData();
        // The count is taken before deleting, so the test holds whatever other entries the cache
        // already had.
        int count = shown.size();
        // The saved template must be the first entry shown.
        assertEquals(bean.getPkgName(), shown.get(0).getPackageName());
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the confirmed delete reach both the cache and the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MagazineCache.getInstance().hasPackage(bean.getPkgName()));
        // Only the one entry goes; the rest stay listed.
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }
}
