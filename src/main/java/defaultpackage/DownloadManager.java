package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
     * Stops every download; their callbacks are not called any more.
     */
    public void cancelAll() {
        for (Future<?> future : running.values()) {
            future.cancel(true);
        }
        running.clear();
    }

    private void load(DownloadRequest request, DownloadCallback<DownloadRequest> callback) {
        File file = new File(request.getFilePath());
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendHost.resolve(request.getUrl())).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.getUrl());
            }
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                    out.write(buffer, 0, count);
                    current += count;
                    long done = current;
                    post(() -> callback.onProgress(total, done));
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                part.delete();
                return;
            }
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            running.remove(request.getUrl());
            post(() -> callback.onSuccess(request));
        } catch (Exception e) {
            part.delete();
            running.remove(request.getUrl());
            post(() -> callback.onFailure(e));
        }
    }

    private void post(Runnable call) {
        if (!Thread.currentThread().isInterrupted()) {
            mainHandler.post(call);
        }
    }
}
