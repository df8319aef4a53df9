/*
 * Exercises the app's network clients against BackendServer, the local HTTP server the test
 * application starts. It covers remote config reaching the scan feature list, the config cache,
 * user activation and token, an activation rejected with HTTP 400, and a file download. Callbacks
 * store their asynchronous results in one-element arrays, and waitUntil waits for them while
 * pumping the main looper. Config 146 lives on that process-wide server, so each test that changes
 * it through BackendServer.setConfig puts age_show back to 1 in a finally block, the value both
 * config tests expect at their start.
 */
package defaultpackage;

import android.os.Looper;

import com.evvemex.base.http.Exception.ApiException;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.bean.request.ActiveUserRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement backend runs for every test (TestMyApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /** Switching config 146's "age_show" off on the server drops the ageing card (id 8). */
    @Test
    public void configFromServerDrivesFeatureList() {
        // With a cache duration of 0 no cached config stays fresh, so the resume below fetches
        // from the server.
        InstallTracker.getInstance(AppContext.get()).setCacheDuration(0);
        ServiceLocator.getInstance().onPageResumed();
        waitUntil(() -> ServiceLocator.getInstance().getService(146, FaceAgeConfig.class) != null);
        assertTrue(hasItem(FaceScanManager.getInstance().buildScanBeans(true), 8));
        try {
            // The server answers each /config request with a deep copy of its current config map,
            // so this change shows up on the next fetch.
            BackendServer.setConfig("146", "age_show", 0);
            ServiceLocator.getInstance().onPageResumed();
            // Only the config broadcast rebuilds the cached list.
            waitUntil(() -> !hasItem(FaceScanManager.getInstance().buildScanBeans(false), 8));
        } finally {
            BackendServer.setConfig("146", "age_show", 1);
        }
    }

    /** A request that allows the cache is answered from it while it is fresh; one that does not asks the server. */
    @Test
    public void configCacheServesOnlyRequestsThatAllowIt() {
        InstallTracker tracker = InstallTracker.getInstance(AppContext.get());
        assertTrue(InstallTracker.isInitialized());
        // One hour in milliseconds keeps the cached answer fresh for the whole test. Trace: the
        // first call reads 1 and fills the cache; after the server switches to 0, a cached request
        // still reads 1 while an uncached one reads 0.
        tracker.setCacheDuration(3600000L);
        try {
            assertEquals(1, ageShow(tracker, true));
            BackendServer.setConfig("146", "age_show", 0);
            assertEquals(1, ageShow(tracker, true));
            assertEquals(0, ageShow(tracker, false));
        } finally {
            BackendServer.setConfig("146", "age_show", 1);
        }
    }

    private static int ageShow(InstallTracker tracker, boolean useCache) {
        // Anonymous classes can only capture effectively final locals, so the callback writes into
        // this one-slot array and the caller polls it.
        JSONObject[] body = new JSONObject[1];
        tracker.requestConfig(new RequestParams("cached", new Callback() {
            @Override
            public void onError(ResultCode result) {
                fail(String.valueOf(result));
            }

            @Override
            public void onSuccess(JSONObject data) {
                body[0] = data;
            }
        }).setIds(146).setUseCache(useCache));
        waitUntil(() -> body[0] != null);
        return body[0].optJSONObject("146").optInt("age_show");
    }

    @Test
    public void activationRunsAgainstServer() {
        ActiveUserRequest request = new ActiveUserRequest();
        request.setAppname("app");
        request.setAndroidId("device1");
        Object data = new ActivationService().activateUser(request).compose(ResultTransformer.handleResult()).blockingFirst();
        assertEquals("organic", ((Map) data).get("mediaSource"));
        String token = new ActivationService().fetchToken(request).compose(ResponseTransformer.handleResult()).blockingFirst();
        // The server computes the token as the hex form of the String hash of appname, a slash and
        // androidId, so the expected value is rebuilt the same way here.
        assertEquals(Integer.toHexString("app/device1".hashCode()), token);
    }

    /** The HTTP status becomes the code OaidActiveManager counts ("400": retry once, then stop). */
    @Test
    public void rejectedActivationGivesHttpCode() {
        try {
            // An empty request has no androidId, so the server answers HTTP 400. fail() throws an
            // AssertionError rather than an ApiException, so it escapes the catch when no error is
            // raised.
            new ActivationService().activateUser(new ActiveUserRequest()).compose(ResultTransformer.handleResult()).blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals("400", e.getCode());
        }
    }

    @Test
    public void downloadLandsInNamedFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "styles/1.png");
        DownloadRequest request = new DownloadRequest("http://cdn.example/hairstyle/1.png");
        request.setSavePath(target.getPath());
        DownloadRequest[] done = new DownloadRequest[1];
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(DownloadRequest result) {
                done[0] = result;
            }
        });
        waitUntil(() -> done[0] != null);
        // The expected bytes are the file BackendServer serves for the path /hairstyle/1.png, read
        // from its data folder relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/hairstyle/1.png")),
                Files.readAllBytes(target.toPath()));
    }

    private static boolean hasItem(Iterable<FaceScanBean> beans, int itemId) {
        for (FaceScanBean bean : beans) {
            if (bean.getItemId() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the condition and, until it holds, idles the main looper so posted callbacks run,
     * then sleeps 20 ms. It fails with "timed out" once 10 seconds have passed and turns an
     * interrupt into an AssertionError.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
