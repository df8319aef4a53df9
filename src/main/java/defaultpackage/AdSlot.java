package defaultpackage;

import android.text.TextUtils;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * One ad of the ad SDK's screens: its slot id and the ad entity.
 */
public class AdSlot {

    private final String slotId;
    private final StyleAdEntity entity;

    public AdSlot(String slotId, StyleAdEntity entity) {
        this.slotId = slotId;
        this.entity = entity;
    }

    public String getSlotId() {
        return slotId;
    }

    public StyleAdEntity getAdEntity() {
        return entity;
    }

    public StyleAdEntity getEntity() {
        return entity;
    }

    public String getIconUrl() {
        return entity.wwwWWwwW;
    }

    /**
     * An ad without a landing page advertises an app to download.
     */
    public boolean isDownload() {
        return TextUtils.isEmpty(entity.wwwwwwWW);
    }

    /** Told when a reward ad has played long enough to earn its reward, and when it is closed. */
    public interface Listener {
        void onRewarded(AdSlot slot);

        void onSkipped(AdSlot slot);
    }

    /** Told when a coin claim for the ad was refused (the daily cap). */
    public interface ActionListener {
        void onAction(AdSlot slot);
    }
}
