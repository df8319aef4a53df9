/*
 * Hands out ad placement objects and keeps one per key, so repeat requests for the same placement
 * and source reuse the same PermissionFlow or NativeAdPlacement. Named methods fix the event id
 * and position of each placement and pass them to getOrCreatePlacement or
 * getOrCreateNativePlacement, which create their maps on first use. Several further methods only
 * forward to one of the named ones. The two presenter methods are the exception and build a new
 * object on every call.
 */
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

public class AdInstanceFactory {

    private AdInstanceFactory() {
    }

    /**
     * InstanceHolder is loaded on first access, so the class loader creates the single factory at
     * that moment.
     */
    public static AdInstanceFactory getInstance() {
        return InstanceHolder.instance;
    }

    private Map<String, PermissionFlow> placements;

    public PermissionFlow beforeResult(String from) {
        PermissionFlow instance =
                getOrCreatePlacement(2L,
                        "beforeResultad",
                        "beforeResultad",
                        from);
        // setFrom runs on every call, whether the instance is new or reused. Since from is part of
        // the key, a reused instance receives the same value it was created with.
        instance.setFrom(from);
        return instance;
    }

    public PermissionFlow saveTemplate() {
        return getOrCreatePlacement(
                8L,
                "saveTemplatead",
                "saveTemplatead",
                null);
    }

    public PermissionFlow unlockTCategory() {
        return getOrCreatePlacement(
                16L,
                "unlockTCategoryad",
                "unlockTCategoryad",
                null);
    }

    public PermissionFlow clickGetResult(String from) {
        PermissionFlow instance =
                getOrCreatePlacement(4L,
                        "clickGetResultad",
                        "clickGetResultad",
                        from);
        instance.setFrom(from);
        return instance;
    }

    public PermissionFlow insCameraBack(String from) {

        PermissionFlow instance =
                getOrCreatePlacement(32L,
                        "insCameraback",
                        "insCameraback",
                        from);
        // Applied on each call, so a reused instance is disabled again even if a caller enabled it
        // in between; insOtherBack and frontSwitch do the same.
        instance.setEnabled(false);
        instance.setFrom(from);
        return instance;
    }

    public PermissionFlow insOtherBack(String from) {

        PermissionFlow instance =
                getOrCreatePlacement(64L,
                        "insOtherBack",
                        "insOtherBack",
                        from);
        instance.setEnabled(false);
        instance.setFrom(from);
        return instance;
    }

    public PermissionFlow unlockWallpaper(String from) {
        PermissionFlow instance =
                getOrCreatePlacement(4096L,
                        "unlockWpaperad",
                        "unlockWpaperad",
                        from);
        instance.setFrom(from);
        return instance;
    }

    public PermissionFlow frontSwitch(String from) {
        PermissionFlow instance =
                getOrCreatePlacement(128L,
                        "frontSwitchad",
                        "frontSwitchad",
                        from);
        instance.setEnabled(false);
        instance.setFrom(from);
        return instance;
    }


    /**
     * The exit placement of the camera screen, keyed by the function it serves.
     */
    public PermissionFlow getPermissionFlow(String from) {
        // Always the camera exit placement, whatever the caller passes; the same source string
        // returns the very flow insCameraBack returns.
        return insCameraBack(from);
    }

    /**
     * An unlock placement under the given position name.
     */
    public PermissionFlow getAdHelper(String position) {
        // The position string serves as both position and id, so each position name gets its own
        // flow; "rewardA" gives the key "16rewardAnull".
        return getOrCreatePlacement(16L, position, position, null);
    }

    public PermissionFlow create(String from) {
        return unlockWallpaper(from);
    }

    public PermissionFlow createPermissionFlow() {
        return unlockTCategory();
    }

    public PermissionFlow getRewardHelper() {
        return unlockTCategory();
    }

    public PermissionFlow getHelper(String from) {
        return insOtherBack(from);
    }

    public PermissionFlow createPrimaryPanel() {
        return saveTemplate();
    }

    public PermissionFlow createSecondaryPanel() {
        return unlockTCategory();
    }

    public SwitchAdPresenter createAd(String from) {
        // Each call creates a new presenter for the front-switch position, and neither map holds
        // it.
        return new SwitchAdPresenter(AppContext.get(), "frontSwitchad");
    }

    public BannerAdPresenter createBannerAd(String position) {
        return new BannerAdPresenter(AppContext.get(), position);
    }

    public PermissionFlow getOrCreatePlacement(long eventId, String position, String id, String from) {
        if (placements == null) {
            placements = new HashMap<>();
        }
        // Keys join the event id, id and source as text: 2, "beforeResultad" and "home" give
        // "2beforeResultadhome". A null source is appended as "null".
        String key = eventId + id + from;
        if (placements.containsKey(key)) {
            PermissionFlow instance = placements.get(key);
            return instance;
        }
        PermissionFlow instance = new PermissionFlow(null, eventId, position, id, from);
        placements.put(key, instance);
        return instance;
    }

    public NativeAdPlacement nativeResult(String from) {
        NativeAdPlacement instance =
                getInstance().getOrCreateNativePlacement(127,
                        2L,
                        "nativeResultad", from);
        return instance;
    }

    public NativeAdPlacement frontSwitchNative(String from) {
        NativeAdPlacement instance =
                getInstance().getOrCreateNativePlacement(125,
                        128L,
                        "frontSwitchad", from);
        return instance;
    }

    public NativeAdPlacement getOrCreateNativePlacement(int custId, long projectId, String position, String from) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        // custId is not part of the key, so only projectId, position and source tell native
        // placements apart. The custId of the first call stays with the instance.
        String key = projectId + position + from;
        if (instances.containsKey(key)) {
            NativeAdPlacement instance = instances.get(key);
            return instance;
        }
        NativeAdPlacement instance =
                new NativeAdPlacement(AppContext.getContext(),
                        custId,
                        projectId,
                        position,
                        from,
                        null);
        instances.put(key, instance);
        return instance;


    }

    private Map<String, NativeAdPlacement> instances;

    static class InstanceHolder {
        static AdInstanceFactory instance = new AdInstanceFactory();
    }
}
