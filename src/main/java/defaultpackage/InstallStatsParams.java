/*
 * Builds the POST parameters for a config request from the app version, device data, the request's
 * own fields, an install-day count and an upgrade flag. The first time it finds no stored install
 * time, it writes one through InstallTracker, so later calls count days from that point.
 */
package defaultpackage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InstallStatsParams implements ParamSource {

    private Context context;
    private RequestParams params;

    public InstallStatsParams(Context context, RequestParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public Map<String, Object> getParams() {

        Map<String, Object> map = new HashMap<>();

        int appVersionCode = SystemUtils.getVersionCode(context);
        map.put(StringCodec.decode(""), 0);

        map.put(StringCodec.decode(""), SystemUtils.getVersionName(context));
        map.put(StringCodec.decode(""), params.getIdsString());
        map.put(StringCodec.decode(""), params.getName());
        map.put(StringCodec.decode(""), appVersionCode);
        map.put(StringCodec.decode(""), SystemUtils.getDeviceId(context));
        map.put(StringCodec.decode(""), PrefsHelper.getPrefs(context).getString(StringCodec.decode(""), ""));
        map.put(StringCodec.decode(""), params.getVersion());

        //这里的参数为计算安装的天数
        long installTime = InstallTracker.getInstance(context).getInstallTime();
        // Blocks on a network connect with a two-second connect timeout; a result of 0 means no
        // server date was obtained.
        long now = InstallTracker.getInstance(context).fetchNetworkTime();
        //如果网络时间失败，就取系统时间
        if(now <= 0){
            now = System.currentTimeMillis();
        }
        //还没有存储安装时间，取当前时间存储。
        if (installTime <= 0) {
            // The first request both records the install time and reports day 1.
            InstallTracker.getInstance(context).setInstallTime(now);
            map.put(StringCodec.decode(""), 1);
        }
        else {
            //注意这里是按天进行对齐。
            long installDayCount = DateUtils.toDayNumber(installTime);
            long nowDayCount = DateUtils.toDayNumber(now);
            // Example: an install on day number 100 and a request on day 102 give 102 - 100 + 1 =
            // 3, and a request on the same day gives 1.
            long hintOn = nowDayCount - installDayCount + 1;
            map.put(StringCodec.decode(""), hintOn);
        }

        int previousVersion = PrefsHelper.getPrefs(context).getInt(StringCodec.decode(""), 0);
        //当前非第一次启动，并且版本号大于上一次的版本号为升级
        int type = previousVersion > 0 && appVersionCode > previousVersion ? 1 : 2;
        // Example: a previous version of 5 and a current one of 6 give 1; a previous version of 0,
        // or equal versions, give 2.
        map.put(StringCodec.decode(""), type);

        map.put(StringCodec.decode(""), SystemUtils.getDeviceModel(context));
        map.put(StringCodec.decode(""), params.isSecure() ? 1 : 0);
        map.put(StringCodec.decode(""), 1);

        return map;
    }
}
