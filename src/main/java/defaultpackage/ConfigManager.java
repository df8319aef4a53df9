package defaultpackage;

import org.json.JSONObject;

/**
 * Loads the ad config of one customer and project, on the calling (background) thread, through
 * the same config request as ServiceLocator; the backend keeps it under "ad_<custId>_<projectId>".
 */
public class ConfigManager {

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Null when the config is missing or the request failed.
     */
    public ConfigParser.ParserSettings loadConfig(int custId, long projectId, Class<? extends ConfigParser> parserClass) {
        final String key = "ad_" + custId + "_" + projectId;
        final JSONObject[] found = new JSONObject[1];
        InstallTracker tracker = InstallTracker.getInstance(AppContext.get());
        // ServiceLocator sets the tracker up on the main thread with the first page.
        if (tracker.getServerUrl() == null) {
            return null;
        }
        // Off the main thread the request answers before requestConfig returns.
        tracker.requestConfig(new RequestParams(key, new Callback() {
            @Override
            public void onError(ResultCode result) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                found[0] = data.optJSONObject(key);
            }
        }).setIds(custId));
        if (found[0] == null) {
            return null;
        }
        try {
            return parserClass.newInstance().buildSettings(found[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
