/*
 * Runs a one-time device activation request and a report sent only on the day after install,
 * filling ActiveUserRequest with an OAID obtained asynchronously through OaidHelper plus IMEI,
 * Android ID, MAC and user agent. initOaid and refreshOaid are the entry points: each reuses a
 * known oaid, starts OaidHelper once and waits for its callback, or goes on without an oaid when
 * init returns another code. activeUser posts the activation, applies the returned channel and
 * campaign, and chains to secondDayStay when asked. State lives on the singleton and is shared
 * across calls: the running flags allow one request of each kind at a time.
 */
package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.evvemex.base.http.Exception.ApiException;
import com.evvemex.camera.MyApplication;
import com.evvemex.camera.bean.request.ActiveUserRequest;
import com.google.gson.internal.LinkedTreeMap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.bugly.Bugly;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class OaidActiveManager extends BasePresenter<Object> {

    private static OaidActiveManager instance;

    private final ActivationService preferences;

    private boolean shouldActivate;
    /**
     * True only when activation is not needed, so the first initOaid call flushes queued uploads;
     * otherwise activeUser flushes once its result arrives.
     */
    private boolean firstCall;
    private OaidHelper oaidHelper;
    /**
     * Set while an activation request is in flight and cleared in both result handlers, so
     * overlapping calls return at once.
     */
    private boolean activeUserRunning;
    /**
     * The same guard for the second-day request; it is set only after the date check passes.
     */
    private boolean secondDayStayRunning;
    private UserReceiver receiver;

    /**
     * Last OAID delivered by the helper callback; it stays null until then, and calls made earlier
     * go on without it.
     */
    private String oaid;

    /**
     * Double-checked locking creates one instance; later calls return it and ignore their context
     * argument.
     */
    public static OaidActiveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OaidActiveManager.class) {
                if (instance == null) {
                    instance = new OaidActiveManager(context);
                }
            }
        }

        return instance;
    }

    private OaidActiveManager(Context context) {
        super(context.getApplicationContext());
        preferences = new ActivationService();
        // Activation is attempted only when not yet activated and fewer than two 400 failures are
        // stored; a stored count of 2 leaves this false on every later launch.
        shouldActivate = !preferences.isActivated() && preferences.getUsageCount() < 2;
        firstCall = !shouldActivate;
    }

    /**
     * second asks for the second-day report too, which runs at once when already activated or
     * after activeUser finishes either way.
     */
    public void initOaid(boolean second) {
        if (firstCall) {
            firstCall = false;
            UploadEventManager.getInstance().flush();
        }

        // With shouldActivate false, this method sends nothing, not even the second-day report;
        // refreshOaid covers that case.
        if (!shouldActivate)
            return;

        if (preferences.isActivated() && preferences.isLoggedIn()) {
            return;
        }

        if (!TextUtils.isEmpty(oaid)) { // 已获取到oaid
            if (preferences.isActivated()) {
                if (second) {
                    secondDayStay(oaid);
                }

            } else {
                activeUser(oaid, second);
            }
        } else if (oaidHelper == null) { // 还未启动oaid功能
            // The callback keeps the second flag of the call that created the helper.
            oaidHelper = new OaidHelper(new OaidHelper.OaidCallback() {
                @Override
                public void onOaid(@NonNull String id) {
                    Logger.info("oaid", "=====> get oaid: " + id);
                    oaid = id;
                    if (preferences.isActivated()) {
                        if (second) {
                            secondDayStay(id);
                        }
                    } else {
                        activeUser(id, second);
                    }
                }
            });

            int code = oaidHelper.init(getContext());
            Logger.info("oaid", "miit sdk init result: " + code);
            // These two init codes mean the id will arrive through onOaid; any other code goes on
            // at once without an oaid.
            if (code == 0 || code == 1008614) {
                // 等待回调
            } else {
                if (preferences.isActivated()) {
                    if (second) {
                        secondDayStay(null);
                    }
                } else {
                    activeUser(null, second);
                }
            }
        } else { // 未获取到oaid，但此之前已启动过oaid功能
            // The helper was started but has not delivered yet, so this call goes on with the
            // current value, null until the callback fires, instead of waiting.
            if (preferences.isActivated()) {
                if (second) {
                    secondDayStay(oaid);
                }
            } else {
                activeUser(oaid, second);
            }
        }
    }

    /**
     * Unlike initOaid, ignores shouldActivate and never activates: it sends only the second-day
     * report, and only when activation is already stored.
     */
    public void refreshOaid() {
        if (!TextUtils.isEmpty(oaid) && preferences.isActivated()) { // 已获取到oaid且已激活
            secondDayStay(oaid);
        } else if (oaidHelper == null) { // 还未启动oaid功能
            // This callback only reports the second day; if initOaid created the helper first, the
            // last branch runs here and initOaid's callback is the one that fires.
            oaidHelper = new OaidHelper(new OaidHelper.OaidCallback() {
                @Override
                public void onOaid(@NonNull String id) {
                    Logger.info("oaid", "=====> get oaid: " + id);
                    oaid = id;
                    if (preferences.isActivated()) {
                        secondDayStay(id);
                    }
                }
            });

            int code = oaidHelper.init(getContext());
            Logger.info("oaid", "miit sdk init result: " + code);
            if (code == 0 || code == 1008614) {
                // 等待回调
            } else {
                if (preferences.isActivated()) {
                    secondDayStay(null);
                }
            }
        } else { // 此之前已启动过oaid功能
            if (preferences.isActivated()) {
                secondDayStay(oaid);
            }
        }
    }

    public boolean isActivated() {
        return preferences.isActivated();
    }

    private void activeUser(String oaid, boolean second) {

        // The network check comes before the running flag is set, so an offline call leaves no
        // flag behind.
        if (!NetworkUtils.isNetworkAvailable()) // 无网络时不进行激活
            return;

        Logger.info("oaid", "======= start active user =======");

        if (activeUserRunning) {
            return;
        } else {
            activeUserRunning = true;
        }

        final ActiveUserRequest request = new ActiveUserRequest();
        request.setAppname(getContext().getPackageName());

        request.setVersion(AppUtils.getVersionName(AppContext.get()));

        String imei = DeviceUtils.getImei(getContext());
        if (!TextUtils.isEmpty(imei)) {
            request.setImei(imei);
        }

        request.setAndroidId(DeviceUtils.getAndroidId(getContext()));

        if(!TextUtils.isEmpty(oaid)) {
            request.setOaid(oaid);
        }

        request.setUa(getUserAgent());

        String mac = DeviceUtils.getMacAddress();
        // Empty MACs and this fixed address are left out of the request.
        if(!TextUtils.isEmpty(mac) && !TextUtils.equals(mac, "02:00:00:00:00:00")) {
            request.setMac(mac);
        }

        Disposable d = preferences.activateUser(request)
                .compose(ResultTransformer.handleResult())
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe(o -> {
                    activeUserRunning = false;
                    // Success calls resetActivation first, as the give-up path does after its
                    // second 400.
                    preferences.resetActivation();

                    if (o != null) {
                        // The body arrives as an untyped Gson map; mediaSource and campaign are
                        // read from it as strings.
                        LinkedTreeMap data = (LinkedTreeMap)o;

                        if (data != null) {
                            String channel = (String)data.get("mediaSource");
                            if (!TextUtils.isEmpty(channel)) {
                                // The channel is compared before and after setChannel; an
                                // unchanged channel posts ActiveEvent directly.
                                String oldChannel = UserInfo.getChannel();
                                UserInfo.setChannel(channel);
                                if(!MyApplication.getProcessType()){
                                    AppState.getInstance().setFirstLaunch(true);
                                }
                                AppState.getInstance().setMediaSource(channel);
                                String newChannel = UserInfo.getChannel();

                                if(!TextUtils.equals(oldChannel, newChannel)) {
                                    // When the channel changed, ActiveEvent is posted later by
                                    // UserReceiver instead; the receiver is registered once and
                                    // then reused.
                                    if (receiver == null) {
                                        receiver = new UserReceiver();
                                        ServiceLocator.getInstance().register(receiver, 139, new int[0]);
                                    }
                                    Bugly.setAppChannel(AppContext.get(), newChannel);
                                } else {
                                    EventBusManager.getInstance().post(new ActiveEvent(true));
                                }

                                AppState.getInstance().setChannel(UserInfo.getChannel());

                                // MyApplication is taken from an Activity's application or from
                                // the context itself; any other context skips setUserChannel.
                                Context context = getContext();
                                MyApplication application = null;
                                if (context instanceof Activity) {
                                    Application app = ((Activity) context).getApplication();
                                    if (app instanceof MyApplication) {
                                        application = (MyApplication) app;
                                    }
                                } else if (context instanceof MyApplication) {
                                    application = (MyApplication) context;
                                }
                                if (application != null) {
                                    application.setUserChannel(channel);
                                }
                            }

                            // campaign is stored even when the key is absent, which writes null.
                            String campaign = (String)data.get("campaign");
                            UserInfo.setCampaign(campaign);

                            FaceScanManager.resolveCampaignItemId(campaign, false);
                        }
                    }
                    // The flush runs on success whatever the body held, and the second-day report
                    // follows when second was passed.
                    UploadEventManager.getInstance().flush();

                    if(second)
                        secondDayStay(oaid);

                    Logger.info("oaid", "======= end active user: success =======");
                }, e -> {
                    activeUserRunning = false;

                    // The second-day report is tried even when activation failed.
                    if(second)
                        secondDayStay(oaid);

                    if (e instanceof ApiException) {
                        ApiException ae = (ApiException)e;
                        Logger.info("oaid", "======= end active user: failed: " + ae.getCode() + ", " + ae.getDisplayMessage());
                        // Example: a first 400 stores 1 and schedules one retry after 10 seconds;
                        // a second 400 stores 2, clears shouldActivate and stops, and the
                        // constructor check keeps later launches from trying.
                        if(TextUtils.equals("400", ae.getCode())) { // 两次失败后放弃
                            int count = preferences.getUsageCount() + 1;
                            preferences.setUsageCount(count);
                            Logger.debug("test", "======> requestActiveCount: " + count);
                            if(count >= 2) {
                                shouldActivate = false;
                                preferences.resetActivation();
                                UploadEventManager.getInstance().flush();
                                Analytics.track("apiException", "code", ae.getCode(), "apiName", "activeUser",
                                        "reason", TextUtils.isEmpty(ae.getDisplayMessage()) ? "unknown" : ae.getDisplayMessage());
                            } else { // 尝试重发一次
                                // oaid and second are packed as "oaid,second"; an empty oaid gives
                                // an empty first segment, which activeUser treats as no oaid. The
                                // retry runs on the main thread and uses the captured second flag.
                                Disposable retry = Observable.just((TextUtils.isEmpty(oaid) ? "" : oaid) + "," + String.valueOf(second))
                                        .delay(10, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(s -> {
                                            String[] segments = s.split(",");
                                            String o = segments[0];
                                            Boolean.getBoolean(segments[1]);
                                            activeUser(o, second);
                                        }, t -> {

                                        });
                                addDisposable(retry);
                            }
                        } else if (TextUtils.equals("1400", ae.getCode())) {
                            if("1001".equals(ae.getCode())) {
                                Analytics.track("apiAnalysisError", "apiName", "activeUser", "reason", "json_error");
                            } else {
                                Analytics.track("apiException", "code", ae.getCode(), "apiName", "activeUser",
                                                "reason", TextUtils.isEmpty(ae.getDisplayMessage()) ? "unknown" : ae.getDisplayMessage());
                            }
                            // Unlike 400, this path keeps no count: each 1400 response schedules
                            // another retry after 2 seconds while the setting stays enabled.
                            if(AppPreferences.isActiveRetryEnabled()) {
                                Disposable retry = Observable.just((TextUtils.isEmpty(oaid) ? "" : oaid) + "," + String.valueOf(second))
                                        .delay(2, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(s -> {
                                            String[] segments = s.split(",");
                                            String o = segments[0];
                                            Boolean.getBoolean(segments[1]);
                                            activeUser(o, second);
                                        }, t -> {

                                        });
                                addDisposable(retry);
                            }
                        } else {
                            if("1001".equals(ae.getCode())) {
                                Analytics.track("apiAnalysisError", "apiName", "activeUser", "reason", "json_error");
                            } else {
                                Analytics.track("apiException", "code", ae.getCode(), "apiName", "activeUser",
                                        "reason", TextUtils.isEmpty(ae.getDisplayMessage()) ? "unknown" : ae.getDisplayMessage());
                            }
                        }
                    } else {
                        // Errors that are not ApiException are only logged: they neither count
                        // toward the limit nor retry.
                        Logger.info("oaid", "======= end active user: failed: " + (e == null ? "unknown" : e.getMessage()));
                    }
                });
        addDisposable(d);

        // Tracked as soon as the request is subscribed, whatever its result.
        if (TextUtils.isEmpty(oaid)) {
            Analytics.track("OAIDNull");
        }
    }

    /**
     * Returns without sending when offline, when a request is already running or when the user is
     * logged in, then sends only on the calendar day after the install date.
     */
    private void secondDayStay(String oaid) {
        if (!NetworkUtils.isNetworkAvailable()) // 无网络时不进行调用
            return;

        if (secondDayStayRunning) {
            return;
        }

        if (preferences.isLoggedIn()) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(AppPreferences.getInstallDate()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int secondDay = calendar.get(Calendar.DAY_OF_YEAR);
        int secondYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);

        // Compares today with the calendar day after install, year included. Example: installed
        // on day 40, today day 41 of the same year sends. Day 40 again skips.
        if (currentYear != secondYear || currentDay != secondDay) { // 只有第二天才请求
            return;
        }

        Logger.info("oaid", "======= start 2nd day stay =======");

        // Set after the date check, so calls on other days leave the flag clear.
        secondDayStayRunning = true;

        final ActiveUserRequest request = new ActiveUserRequest();
        request.setAppname(getContext().getPackageName());

        request.setVersion(AppUtils.getVersionName(AppContext.get()));

        String imei = DeviceUtils.getImei(getContext());
        if (!TextUtils.isEmpty(imei)) {
            request.setImei(imei);
        }

        request.setAndroidId(DeviceUtils.getAndroidId(getContext()));

        if(!TextUtils.isEmpty(oaid)) {
            request.setOaid(oaid);
        }

        request.setUa(getUserAgent());

        String mac = DeviceUtils.getMacAddress();
        if(!TextUtils.isEmpty(mac) && !TextUtils.equals(mac, "02:00:00:00:00:00")) {
            request.setMac(mac);
        }

        Disposable d = preferences.fetchToken(request)
                .compose(ResponseTransformer.handleResult())
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe(token -> {
                    secondDayStayRunning = false;

                    // Success clears the session through preferences; failures only log and track.
                    preferences.clearSession();

                    Logger.info("oaid", "======= end 2nd day stay: success =======");
                }, e -> {
                    secondDayStayRunning = false;

                    if (e instanceof ApiException) {
                        ApiException ae = (ApiException)e;
                        Logger.info("oaid", "======= end 2nd day stay: failed: " + ae.getCode() + ", " + ae.getDisplayMessage());
                        if("1001".equals(ae.getCode())) {
                            Analytics.track("apiAnalysisError", "apiName", "secondDayStay", "reason", "json_error");
                        } else {
                            Analytics.track("apiException", "code", ae.getCode(), "apiName", "secondDayStay",
                                            "reason", TextUtils.isEmpty(ae.getDisplayMessage()) ? "unknown" : ae.getDisplayMessage());
                        }
                    } else {
                        Logger.info("oaid", "======= end 2nd day stay: failed: " + (e == null ? "unknown" : e.getMessage()));
                    }
                });
        addDisposable(d);
    }

    /**
     * Registered by activeUser when the returned channel differs from the stored one, and turns
     * that broadcast into ActiveEvent(true) after passing it to VdsAgent.
     */
    static class UserReceiver extends BroadcastReceiver {

        private UserReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            EventBusManager.getInstance().post(new ActiveEvent(true));
        }
    }

    /**
     * Uses WebSettings.getDefaultUserAgent from API 17 onward and falls back to the http.agent
     * system property when that throws or on older versions.
     */
    private String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(getContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        final StringBuffer freshUserAgent = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= 31 || c >= 127) {
                freshUserAgent.append(String.format("\\u%04x", (int) c));
            } else {
                freshUserAgent.append(c);
            }
        }

        return freshUserAgent.toString();
    }
}
