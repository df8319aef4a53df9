/*
 * Runs downloads on a pool of three threads and tracks template packages separately. download and
 * startDownload each wrap load in a FutureTask listed in running before it is queued. load streams
 * the body to the .part file, renames it, and posts progress and results to the main thread unless
 * the thread was interrupted. For template packages the statuses and progresses maps hold the
 * state per package name, and the registered callbacks hear every change; cancelAll interrupts
 * every task and resets packages that were queued or loading.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Downloads files over HTTP from the backend host (BackendHost) to the paths the callers give. The
 * file is written under a ".part" name and renamed when complete, so a cut download leaves no
 * half file under the real name.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * At most three downloads run at once; later ones wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by URL for plain downloads and by package name for template packages.
     */
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Template package statuses: none yet or failed (both shown as the free button), queued, loading, done. */
    public static final int STATUS_NONE = 1;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_WAITING = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_DONE = 4;

    /**
     * Copy-on-write, so callbacks can add or remove themselves while a notification loop is
     * running.
     */
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Integer> progresses = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(DownloadRequest request, DownloadCallback<DownloadRequest> callback) {
        // Listed before it starts, so that a quick download cannot finish before it is listed.
        FutureTask<Void> task = new FutureTask<>(() -> load(request, callback), null);
        running.put(request.getUrl(), task);
        executor.execute(task);
    }

    public boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    /**
     * Stops every download; their own callbacks are not called any more. Template packages that were
     * queued or loading go back to none, and the registered callbacks hear them as failed.
     */
    public void cancelAll() {
        for (Map.Entry<String, Future<?>> entry : running.entrySet()) {
            // cancel(true) interrupts the worker, which makes load stop at its next read and stay
            // silent.
            entry.getValue().cancel(true);
            final String key = entry.getKey();
            mainHandler.post(() -> {
                Integer status = statuses.get(key);
                // By the time this runs on the main thread, running has normally been cleared
                // below, so the key is absent unless a new download of it has started; plain
                // downloads have no status and are left as they are.
                if ((status != null && (status == STATUS_WAITING || status == STATUS_LOADING))
                        && !running.containsKey(key)) {
                    statuses.put(key, STATUS_NONE);
                    progresses.put(key, 0);
                    for (DownloadCallback callback : callbacks) {
                        callback.onFailed(key);
                    }
                }
            });
        }
        running.clear();
    }

    private void load(DownloadRequest request, DownloadCallback<DownloadRequest> callback) {
        File file = new File(request.getFilePath());
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BackendHost.resolve(request.getUrl())).openConnection();
            // Connecting may take up to 10 s and each read up to 20 s before an exception ends the
            // download as a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    error.close();
                }
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.getUrl());
            }
            // -1 when the server sends no length; the total passed to onProgress is then -1.
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                // The interruption check follows each read, so a cancelled download stops at the
                // next read without writing that chunk.
                while ((count = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                    out.write(buffer, 0, count);
                    current += count;
                    long done = current;
                    // Each count is captured in its own final copy, since current keeps changing
                    // after the post.
                    post(() -> callback.onProgress(total, done));
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                part.delete();
                // A cancelled download deletes its partial file and reports nothing; its listing
                // is cleared by cancelAll, not here.
                return;
            }
            // An older file under the real name is removed first so the finished file replaces it.
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            running.remove(request.getUrl());
            post(() -> callback.onSuccess(request));
        } catch (Exception e) {
            // Any failure, a bad status included, removes the partial file and the listing before
            // the failure is posted.
            part.delete();
            running.remove(request.getUrl());
            post(() -> callback.onFailure(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable call) {
        // Once the thread is interrupted, nothing more is posted, so callers hear nothing new
        // after a cancel.
        if (!Thread.currentThread().isInterrupted()) {
            mainHandler.post(call);
        }
    }

    /**
     * Fetches a template package (bean.getDownUrl()) to the template folder (.normal_res/<package>,
     * where MagazineCache looks) and reports 0..100 to every registered callback under its package
     * name. The type (5 for the collage) names the kind; all kinds share that folder.
     */
    public void startDownload(final StoreOnlineBean bean, int type) {
        final String pkg = bean.getPkgName();
        // Keyed by package name, so a second request for a package already in progress is ignored.
        if (isDownloading(pkg)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(bean.getDownUrl());
        request.setFilePath(DirUtils.getDirectory(AppContext.getContext(), ".normal_res", true)
                + File.separator + pkg);
        statuses.put(pkg, STATUS_WAITING);
        progresses.put(pkg, 0);
        // Listeners hear 0 at once on the calling thread, before the worker starts.
        for (DownloadCallback callback : callbacks) {
            callback.onProgress(pkg, 0);
        }
        FutureTask<Void> task = new FutureTask<>(() -> load(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
                // Capped at 99 so that only success reports 100: 1000 of 2000 bytes gives 50, all
                // 2000 gives 99; with no length it stays 0.
                int progress = total > 0 ? (int) Math.min(99, current * 100 / total) : 0;
                // The first progress report moves the package from queued to loading.
                statuses.put(pkg, STATUS_LOADING);
                progresses.put(pkg, progress);
                for (DownloadCallback callback : callbacks) {
                    callback.onProgress(pkg, progress);
                }
            }

            @Override
            public void onSuccess(DownloadRequest result) {
                // Recorded as installed before anyone hears of it, so MagazineCache finds it.
                MagazineCache.getInstance().saveMagazine(StoreManager.toMagazineBean(bean, result.getFilePath()));
                running.remove(pkg);
                statuses.put(pkg, STATUS_DONE);
                progresses.put(pkg, 100);
                for (DownloadCallback callback : callbacks) {
                    callback.onProgress(pkg, 100);
                }
                // These events follow the callbacks, so subscribers see the package already marked
                // done.
                EventBusManager.getInstance().post(new ModuleEvent(1, pkg));
                EventBusManager.getInstance().post(new TemplateDownloadEvent(bean));
                EventBusManager.getInstance().post(new DownloadFinishEvent(bean));
            }

            @Override
            public void onFailure(Throwable e) {
                running.remove(pkg);
                // Progress keeps its last value here; only cancelAll resets it to 0.
                statuses.put(pkg, STATUS_FAILED);
                for (DownloadCallback callback : callbacks) {
                    callback.onFailed(pkg);
                }
            }
        }), null);
        running.put(pkg, task);
        executor.execute(task);
    }

    public void download(StoreOnlineBean bean, int type) {
        startDownload(bean, type);
    }

    public void addCallback(DownloadCallback callback) {
        // Null and a callback already listed (by equals) are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void registerCallback(DownloadCallback callback) {
        addCallback(callback);
    }

    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** One of the STATUS_ values for a template package. */
    public int getStatus(String pkg) {
        Integer status = pkg == null ? null : statuses.get(pkg);
        // Unknown or null packages read as STATUS_NONE.
        return status == null ? STATUS_NONE : status;
    }

    public int getDownloadStatus(String pkg) {
        return getStatus(pkg);
    }

    public int getState(String pkg) {
        return getStatus(pkg);
    }

    /** Percent of a template package fetched so far; 0 when unknown. */
    public Integer getProgress(String pkg) {
        Integer progress = pkg == null ? null : progresses.get(pkg);
        return progress == null ? 0 : progress;
    }

    public int getDownloadProgress(String pkg) {
        return getProgress(pkg);
    }
}
