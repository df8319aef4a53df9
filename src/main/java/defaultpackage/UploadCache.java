/*
 * Holds ad events in one list guarded by the instance lock. add arms a single delayed flush on the
 * main thread. flush takes a snapshot, empties the list and sends each event class through its own
 * UploadTask. uploadNow takes out a single class right away. putBack returns failed events to the
 * list.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import com.money.common.service.bean.AdEventUploadBean;
import com.money.common.service.bean.AdUploadRequest;
import com.money.common.service.bean.ClickUploadBean;
import com.money.common.service.bean.DownloadUploadBean;
import com.money.common.service.bean.FillUploadBean;
import com.money.common.service.bean.InstallUploadBean;
import com.money.common.service.bean.LogicRequestUploadBean;
import com.money.common.service.bean.RequestUploadBean;
import com.money.common.service.bean.ShowUploadBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects ad events and uploads them in batches, one request per kind, ten seconds after the
 * first event of a batch. A batch that fails goes back into the cache.
 */
public class UploadCache {

    /**
     * The delay runs from the first event of a batch, because later adds find flushPending set and
     * leave the timer alone.
     */
    private static final long FLUSH_DELAY = 10000L;
    private static final UploadCache INSTANCE = new UploadCache();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEventUploadBean> events = new ArrayList<>();
    /**
     * One Runnable instance is kept so that removeCallbacks can find the earlier post.
     */
    private final Runnable flush = this::flush;
    private boolean flushPending;

    public static UploadCache getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AdEventUploadBean bean) {
        events.add(bean);
        scheduleFlush();
    }

    synchronized void scheduleFlush() {
        // Events added while a flush is pending simply join that batch.
        if (flushPending) {
            return;
        }
        flushPending = true;
        handler.removeCallbacks(flush);
        handler.postDelayed(flush, FLUSH_DELAY);
    }

    private void flush() {
        List<AdEventUploadBean> batch;
        synchronized (this) {
            // The flag is cleared under the lock before the snapshot. An event added after this
            // point starts a new ten-second window instead of being lost.
            flushPending = false;
            batch = new ArrayList<>(events);
            events.clear();
        }
        upload(batch, RequestUploadBean.class);
        upload(batch, FillUploadBean.class);
        upload(batch, ShowUploadBean.class);
        upload(batch, ClickUploadBean.class);
        upload(batch, DownloadUploadBean.class);
        upload(batch, InstallUploadBean.class);
        upload(batch, LogicRequestUploadBean.class);
    }

    /**
     * Uploads the waiting events of one kind at once (InitTask starts each kind's upload).
     */
    public void uploadNow(Class<? extends AdEventUploadBean> kind) {
        List<AdEventUploadBean> batch = new ArrayList<>();
        synchronized (this) {
            for (Iterator<AdEventUploadBean> it = events.iterator(); it.hasNext(); ) {
                AdEventUploadBean bean = it.next();
                // The class must match exactly. Events of other classes stay in the list for the
                // next flush.
                if (bean.getClass() == kind) {
                    batch.add(bean);
                    it.remove();
                }
            }
        }
        // The upload runs outside the lock, so add is not held up while requests are built.
        upload(batch, kind);
    }

    private void upload(List<AdEventUploadBean> batch, Class<? extends AdEventUploadBean> kind) {
        AdUploadRequest request = new AdUploadRequest();
        for (AdEventUploadBean bean : batch) {
            // A batch of three show events and one click event yields two requests. The other five
            // passes find nothing.
            if (bean.getClass() == kind) {
                request.events.add(bean);
            }
        }
        if (!request.events.isEmpty()) {
            new UploadTask<>(kind.getSimpleName(), request).execute();
        }
    }

    /**
     * Nothing is scheduled here. The returned events go out with the next flush, which a later add
     * arms, or with an uploadNow call for their class.
     */
    synchronized void putBack(List<AdEventUploadBean> failed) {
        events.addAll(failed);
    }
}
