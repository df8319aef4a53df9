package defaultpackage;

/**
 * Posted on the event bus when the ad settings of one key ("sttg" + customer id + project id)
 * have been loaded.
 */
public class AdConfigUpdatedEvent {

    public final String key;
    public final AdConfig.AdSettings settings;

    public AdConfigUpdatedEvent(String key, AdConfig.AdSettings settings) {
        this.key = key;
        this.settings = settings;
    }
}
