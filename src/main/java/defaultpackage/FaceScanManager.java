/*
 * Builds and caches the list of face-scan features shown in the app, and tracks which of those
 * features are locked behind a freemium list. A singleton registers for config key 146; when that
 * broadcast arrives it rebuilds the cached feature list and posts a NewFunEvent. Feature entries
 * come from a FaceAgeSettings config, are sorted by their configured position, and the first entry
 * may be promoted to a full-width layout. Lock state comes from config key 139 plus per-item
 * unlock flags in preferences; it is loaded lazily by isLocked and updated by unlock. Static
 * helpers map ad campaign names and action strings to the same integer item ids used by the
 * feature entries.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.utils.NewFunHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide singleton; every list field is filled lazily and handed out only as a new ArrayList
 * copy, so callers can reorder or remove entries without changing the cached state.
 */
public class FaceScanManager {
    private static FaceScanManager instance;
    /**
     * Feature entries in position order, filled by buildScanBeans; an empty list means the next
     * non-forced call rebuilds it from config.
     */
    private final List<FaceScanBean> cachedScanBeans = new ArrayList();
    private boolean enabled;
    /**
     * Item ids mapped to true while locked; stays null until loadLockedItems runs, which isLocked
     * triggers on first use.
     */
    private SparseBooleanArray lockedItems;
    private final List<FaceScanBean> scanBeans = new ArrayList();
    /**
     * Slot lists are filled with their entries on the first getSlots call for each flag and reused
     * afterwards.
     */
    private final List<SlotItem> slots = new ArrayList();
    private final List<SlotItem> altSlots = new ArrayList();

    private FaceScanManager() {
        // Config key 146 is the same key buildScanBeans reads, so this receiver reacts to changes
        // in the feature settings.
        ServiceLocator.getInstance().registerReceiver(146, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                // Rebuild with force so the cache is replaced even though it is already filled;
                // this runs before the event is posted so subscribers that read the list get the
                // new entries.
                FaceScanManager.this.buildScanBeans( true);
                EventBusManager.getInstance().post(new NewFunEvent());
            }
        });
    }

    /**
     * Double-checked locking: the outer null test skips the lock once created, the inner test
     * stops two threads that both saw null from creating two instances and registering the
     * receiver twice.
     */
    public static FaceScanManager getInstance() {
        if (instance == null) {
            synchronized (FaceScanManager.class) {
                if (instance == null) {
                    instance = new FaceScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new list holding the same entries as scanBeans; the refresh flag does not change
     * the result.
     */
    public List<FaceScanBean> getScanBeans( boolean refresh) {
        if (refresh || this.scanBeans.size() <= 0) {
            return new ArrayList(this.scanBeans);
        }
        return new ArrayList(this.scanBeans);
    }

    public boolean isCachedEmpty() {
        return this.cachedScanBeans.isEmpty();
    }

    /**
     * Returns the cached list unless forceRebuild is true or the cache is empty; otherwise clears
     * it and refills it from the FaceAgeSettings config. Each enabled flag adds one entry built
     * from a title, description, item id, icon and layout type 2, with its position taken from the
     * matching config getter. The returned list is a new ArrayList, but it holds the same entry
     * objects as the cache, so changes to an entry's fields are seen by later callers.
     */
    public java.util.List<FaceScanBean> buildScanBeans(boolean forceRebuild) {
        if (!forceRebuild && this.cachedScanBeans.size() > 0) {
            return new ArrayList(this.cachedScanBeans);
        }
        this.cachedScanBeans.clear();
        // A missing config falls back to a default-constructed FaceAgeSettings, so the method
        // still produces a list (possibly empty) instead of failing.
        FaceAgeConfig.FaceAgeSettings config = (FaceAgeConfig.FaceAgeSettings) ServiceLocator.getInstance().getConfig(146, FaceAgeConfig.class);
        if (config == null) {
            config = new FaceAgeConfig.FaceAgeSettings();
        }
        if (config.isAgeShow()) {
            // Every entry's item id (8 here) is the same id that isLocked, unlock and
            // resolveCampaignItemId work with.
            FaceScanBean scanBean = new FaceScanBean(R.string.age_camera, R.string.age_camera_desc, 8, R.drawable.ic_flow_age, 2);
            scanBean.setPosition(config.getAge());
            this.cachedScanBeans.add(scanBean);
        }
        if (config.isYouthShow()) {
            FaceScanBean scanBean2 = new FaceScanBean(R.string.youth, R.string.youth_desc, 18, R.drawable.ic_flow_youth, 2);
            scanBean2.setPosition(config.getYouth());
            this.cachedScanBeans.add(scanBean2);
        }
        if (config.isFaceScoreShow()) {
            FaceScanBean scanBean3 = new FaceScanBean(R.string.faceScore, R.string.faceScore_desc, 19, R.drawable.ic_flow_face_score, 2);
            scanBean3.setPosition(config.getFaceScore());
            this.cachedScanBeans.add(scanBean3);
        }
        if (config.isAnimalPredictShow()) {
            FaceScanBean scanBean4 = new FaceScanBean(R.string.animal_predict, R.string.animal_predict_desc, 13, R.drawable.ic_flow_animal_predict, 2);
            scanBean4.setPosition(config.getAnimalPredict());
            this.cachedScanBeans.add(scanBean4);
        }
        if (config.isAgingScannerShow()) {
            FaceScanBean scanBean5 = new FaceScanBean(R.string.aging_scanner, R.string.aging_scanner_desc, 14, R.drawable.ic_flow_age_scanner, 2);
            scanBean5.setPosition(config.getAgingScanner());
            this.cachedScanBeans.add(scanBean5);
        }
        if (config.isAiCartoonShow()) {
            FaceScanBean scanBean6 = new FaceScanBean(R.string.ai_cartoon, R.string.ai_cartoon_desc, 15, R.drawable.ic_flow_cartoon, 2);
            scanBean6.setPosition(config.getAiCartoon());
            this.cachedScanBeans.add(scanBean6);
        }
        if (config.isPhotoFixShow()) {
            FaceScanBean scanBean7 = new FaceScanBean(R.string.photo_fix, R.string.photo_fix_desc, 20, R.drawable.ic_flow_photo_fix, 2);
            scanBean7.setPosition(config.getPhotoFix());
            this.cachedScanBeans.add(scanBean7);
        }
        if (config.isYoungYouShow()) {
            FaceScanBean scanBean8 = new FaceScanBean(R.string.young_you, R.string.young_you_desc, 3, R.drawable.ic_flow_rejuvenation, 2);
            scanBean8.setPosition(config.getYoungYou());
            this.cachedScanBeans.add(scanBean8);
        }
        if (config.isGenderSwapShow()) {
            FaceScanBean scanBean9 = new FaceScanBean(R.string.gender_swap, R.string.gender_swap_desc, 2, R.drawable.ic_flow_gender, 2);
            scanBean9.setPosition(config.getGenderSwap());
            this.cachedScanBeans.add(scanBean9);
        }
        if (config.isCutoutShow()) {
            FaceScanBean scanBean10 = new FaceScanBean(R.string.cutout, R.string.cutout_desc, 16, R.drawable.ic_flow_cutout, 2);
            scanBean10.setPosition(config.getCutout());
            this.cachedScanBeans.add(scanBean10);
        }
        if (config.isChangeClothShow()) {
            FaceScanBean scanBean11 = new FaceScanBean(R.string.change_cloth, R.string.change_cloth_desc, 9, R.drawable.ic_flow_clothing, 2);
            scanBean11.setPosition(config.getChangeCloth());
            this.cachedScanBeans.add(scanBean11);
        }
        if (config.isPhotoFrameShow()) {
            FaceScanBean scanBean12 = new FaceScanBean(R.string.photo_frame, R.string.photo_frame_desc, 21, R.drawable.ic_flow_frame, 2);
            scanBean12.setPosition(config.getPhotoFrame());
            this.cachedScanBeans.add(scanBean12);
        }
        if (config.isFutureBabyShow()) {
            FaceScanBean scanBean13 = new FaceScanBean(R.string.future_baby, R.string.future_baby_desc, 0, R.drawable.ic_flow_baby, 2);
            scanBean13.setPosition(config.getFutureBaby());
            this.cachedScanBeans.add(scanBean13);
        }
        if (config.isBeautyContestShow()) {
            FaceScanBean scanBean14 = new FaceScanBean(R.string.beauty_contest, R.string.beauty_contest_desc, 5, R.drawable.ic_flow_beauty, 2);
            scanBean14.setPosition(config.getBeautyContest());
            this.cachedScanBeans.add(scanBean14);
        }
        if (config.isChangeHairShow()) {
            FaceScanBean scanBean15 = new FaceScanBean(R.string.change_hair, R.string.change_hair_desc, 10, R.drawable.ic_flow_hair, 2);
            scanBean15.setPosition(config.getChangeHair());
            this.cachedScanBeans.add(scanBean15);
        }
        if (config.isPreviousLifeShow()) {
            FaceScanBean scanBean16 = new FaceScanBean(R.string.previous_life, R.string.previous_life_desc, 4, R.drawable.ic_flow_life, 2);
            scanBean16.setPosition(config.getPreviousLife());
            this.cachedScanBeans.add(scanBean16);
        }
        if (config.isExoticBlendShow()) {
            FaceScanBean scanBean17 = new FaceScanBean(R.string.exotic_blend, R.string.exotic_blend_desc, 1, R.drawable.ic_flow_exotic, 2);
            scanBean17.setPosition(config.getExoticBlend());
            this.cachedScanBeans.add(scanBean17);
        }
        // Ascending by position; Collections.sort is stable, so entries sharing a position keep
        // the order in which they were added above. Example: positions age 3, youth 1, cutout 3
        // sort to youth, age, cutout.
        Collections.sort(this.cachedScanBeans, new Comparator<FaceScanBean>() {
            @Override
            public int compare(FaceScanBean bean1, FaceScanBean bean2) {
                return bean1.getPosition() - bean2.getPosition();
            }
        });
        // The first entry gets the full-width layout for the age and cutout items
        if (this.cachedScanBeans.isEmpty()) {
            // Nothing was enabled, so there is no first entry to promote.
            return new ArrayList(this.cachedScanBeans);
        }
        FaceScanBean firstBean = this.cachedScanBeans.get(0);
        // Only ids 8 and 16 are promoted; the change to layout type 1 and the full icon is made on
        // the cached object, so it persists until the next rebuild. Any other item in first place
        // keeps layout type 2.
        if (firstBean.getItemId() == 8) {
            firstBean.setLayoutType(1);
            firstBean.setIconResId(R.drawable.ic_flow_age_full);
        } else if (firstBean.getItemId() == 16) {
            firstBean.setLayoutType(1);
            firstBean.setIconResId(R.drawable.ic_flow_cutout_full);
        }
        List<FaceScanBean> faceScanBeans = new ArrayList(this.cachedScanBeans);
        return faceScanBeans;
    }

    /**
     * Both branches build the same eight entries, each pairing an action string with an icon and a
     * title; the action strings are what isLockedAction and unlockAction take.
     */
    public List<SlotItem> getSlots( boolean useAltSlots) {
        // The alternative list is kept apart from the main one, so each list is built once on its
        // own first request and the two are never mixed.
        if (useAltSlots) {
            if (this.altSlots.isEmpty()) {
                SlotItem slotItem = new SlotItem("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict);
                this.altSlots.add(slotItem);
                slotItem = new SlotItem("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner);
                this.altSlots.add(slotItem);
            }
            return new ArrayList(this.altSlots);
        }
        if (this.slots.isEmpty()) {
            SlotItem slotItem2 = new SlotItem("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict);
            this.slots.add(slotItem2);
            slotItem2 = new SlotItem("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner);
            this.slots.add(slotItem2);
        }
        return new ArrayList(this.slots);
    }

    /**
     * Rebuilds the lock map from scratch on each call, so unlocks made since the last load are
     * dropped from the map and come back only through their stored preference flags. With no
     * config result or an empty freemium string the map stays empty and nothing is locked.
     */
    public void loadLockedItems() {
        this.lockedItems = new SparseBooleanArray();
        FaceAttributeService.FaceAttributeResult result = (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().getConfig(139, FaceAttributeService.class);
        if (result != null) {
            String freemium = result.getFreemium();
            if (!TextUtils.isEmpty(freemium)) {
                // Listed functions stay locked until they were unlocked once
                String insertName = "," + freemium + ",";
                // An item is locked only when its token is listed and its "sp_unlock_fun_<id>"
                // preference, written by unlock, is not yet true.
                if (insertName.contains(",Ageing,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_8", false)) {
                    this.lockedItems.put(8, true);
                }
                if (insertName.contains(",GenderSwap,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_2", false)) {
                    this.lockedItems.put(2, true);
                }
                if (insertName.contains(",Rejuvenation,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_3", false)) {
                    this.lockedItems.put(3, true);
                }
                if (insertName.contains(",ClothesChanging,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_9", false)) {
                    this.lockedItems.put(9, true);
                }
                if (insertName.contains(",FutureBaby,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_0", false)) {
                    this.lockedItems.put(0, true);
                }
                if (insertName.contains(",ExoticBlend,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_1", false)) {
                    this.lockedItems.put(1, true);
                }
                if (insertName.contains(",Hairstyle,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_10", false)) {
                    this.lockedItems.put(10, true);
                }
                if (insertName.contains(",beautycontest,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_5", false)) {
                    this.lockedItems.put(5, true);
                }
                if (insertName.contains(",previousLife,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_4", false)) {
                    this.lockedItems.put(4, true);
                }
                if (insertName.contains(",AnimalFace,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_12", false)) {
                    this.lockedItems.put(12, true);
                }
                if (insertName.contains(",AnimalPredict,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_13", false)) {
                    this.lockedItems.put(13, true);
                }
                if (insertName.contains(",AgeRecognition,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_14", false)) {
                    this.lockedItems.put(14, true);
                }
                if (insertName.contains(",PS,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_16", false)) {
                    this.lockedItems.put(16, true);
                }
                if (insertName.contains(",Filter,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_15", false)) {
                    this.lockedItems.put(15, true);
                }
                if (insertName.contains(",Youth,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_18", false)) {
                    this.lockedItems.put(18, true);
                }
                if (insertName.contains(",FaceScore,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_19", false)) {
                    this.lockedItems.put(19, true);
                }
                if (insertName.contains(",picFix,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_20", false)) {
                    this.lockedItems.put(20, true);
                }
                if (insertName.contains(",Template,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_21", false)) {
                    this.lockedItems.put(21, true);
                }
                if (insertName.contains(",picFix,") && !PreferenceHelper.getInstance().getBoolean("sp_unlock_fun_20", false)) {
                    this.lockedItems.put(20, true);
                }
            }
        }
    }

    /**
     * Order of checks: ad-free users see nothing locked and the lock map is never loaded for them;
     * otherwise the map is loaded once, ids above 100 are always unlocked, and any other id is
     * locked only if it was put as true. SparseBooleanArray.get returns false for a missing key.
     */
    public boolean isLocked(int itemId) {
        if (AdController.isAdFree()) {
            return false;
        }
        if (this.lockedItems == null) {
            loadLockedItems();
        }
        if (itemId > 100) {
            return false;
        }
        return this.lockedItems.get(itemId);
    }

    /**
     * Converts the action string with actionToItemId, so an action that has no case there is
     * checked as item 0.
     */
    public boolean isLockedAction(String action) {
        return isLocked(actionToItemId(action));
    }

    /**
     * Plain flag with a getter and setter; nothing in this class reads it.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts at 13 so "ACTION_ANIMAL_PREDICT", whose case only breaks, keeps 13. Both
     * beauty-contest actions share 5, and the two baby actions fall through into default with
     * every unlisted action, giving 0. Example: "ACTION_HAIR_STYLE" gives 10,
     * "ACTION_PREDICT_BABY_YOU" gives 0.
     */
    private int actionToItemId(String action) {
        int itemId = 13;
        switch (action) {
            case "ACTION_AGE_CAMERA":
                itemId = 8;
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                itemId = 5;
                break;
            case "ACTION_GENDER_SWITCH":
                itemId = 2;
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                itemId = 3;
                break;
            case "ACTION_CHANGE_CLOTHING":
                itemId = 9;
                break;
            case "ACTION_EXOTIC_BLEND":
                itemId = 1;
                break;
            case "ACTION_HAIR_STYLE":
                itemId = 10;
                break;
            case "ACTION_PREVIOUS_LIFE":
                itemId = 4;
                break;
            case "ACTION_ANIMAL_FACE":
                itemId = 12;
                break;
            case "ACTION_ANIMAL_PREDICT":
                break;
            case "ACTION_AGING_SCANNER":
                itemId = 14;
                break;
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
            default:
                itemId = 0;
                break;
        }
        return itemId;
    }

    /**
     * Does nothing while the lock map has not been loaded, so no preference is written either.
     * Once loaded, it clears the lock in memory and stores "sp_unlock_fun_<id>" as true, which
     * keeps the item unlocked on later loadLockedItems calls.
     */
    public void unlock(int itemId) {
        if (this.lockedItems != null) {
            this.lockedItems.put(itemId, false);
            PreferenceHelper.getInstance().putBoolean("sp_unlock_fun_" + itemId, true);
        }
    }

    public void unlockAction(String action) {
        unlock(actionToItemId(action));
    }

    /**
     * Same as resolveCampaignItemId with countMismatch true, so missing or unrecognised campaigns
     * are always logged.
     */
    public static int getCampaignItemId(String campaign) {
        return resolveCampaignItemId(campaign, true);
    }

    /**
     * Maps a campaign name to an item id by substring tests in a fixed order; the first match
     * wins, so a name containing both the keyword mapped to 2 and the one mapped to 9 gives 2.
     * Each match also sets the "campaign_name" user property. When no keyword matches, or the name
     * is null or empty, the result is 8, the property is "unknown", and an "AdKeyWordMissMatch"
     * event is logged only when countMismatch is true.
     */
    public static int resolveCampaignItemId(String campaign, boolean countMismatch) {
        int itemId;
        if (TextUtils.isEmpty(campaign)) {
            itemId = 8;
            Analytics.setUserProperty("campaign_name", "unknown");
            if (countMismatch) {
                // Logs "none" instead of the campaign because there is no name to report.
                Analytics.logEvent("AdKeyWordMissMatch", new String[]{"Campaign", "none"});
            }
            return 8;
        }
        itemId = 8;
        if (campaign.contains("变老")) {
            itemId = 8;
            Analytics.setUserProperty("campaign_name", "变老");
        } else if (campaign.contains("变性")) {
            Analytics.setUserProperty("campaign_name", "变性");
            itemId = 2;
        } else if (campaign.contains("童颜")) {
            Analytics.setUserProperty("campaign_name", "童颜");
            itemId = 3;
        } else if (campaign.contains("漫画脸")) {
            Analytics.setUserProperty("campaign_name", "漫画脸");
            // This keyword and the one mapped to 16 give their own id only when NewFunHelper
            // reports new functions enabled; otherwise they fall back to 8, but the property still
            // records the matched keyword.
            if (NewFunHelper.getInstance().isNewFunEnabled()) {
                itemId = 15;
            } else {
                itemId = 8;
            }
        } else if (campaign.contains("动物预测")) {
            Analytics.setUserProperty("campaign_name", "动物预测");
            itemId = 13;
        } else if (campaign.contains("换背景")) {
            Analytics.setUserProperty("campaign_name", "换背景");
            if (NewFunHelper.getInstance().isNewFunEnabled()) {
                itemId = 16;
            } else {
                itemId = 8;
            }
        } else if (campaign.contains("宝宝")) {
            // The property value recorded here differs from the keyword tested; any name
            // containing that keyword maps to 0.
            Analytics.setUserProperty("campaign_name", "宝宝预测");
            itemId = 0;
        } else if (campaign.contains("年龄检测")) {
            Analytics.setUserProperty("campaign_name", "年龄检测");
            itemId = 14;
        } else if (campaign.contains("前世今生")) {
            Analytics.setUserProperty("campaign_name", "前世今生");
            itemId = 4;
        } else if (campaign.contains("换装")) {
            Analytics.setUserProperty("campaign_name", "一键换装");
            itemId = 9;
        } else if (campaign.contains("比美")) {
            Analytics.setUserProperty("campaign_name", "比美");
            itemId = 5;
        } else if (campaign.contains("换发型")) {
            Analytics.setUserProperty("campaign_name", "换发型");
            itemId = 10;
        } else if (campaign.contains("异国风情")) {
            Analytics.setUserProperty("campaign_name", "异国风情");
            itemId = 1;
        } else if (campaign.contains("壁纸")) {
            Analytics.setUserProperty("campaign_name", "壁纸");
            itemId = 7;
        } else {
            Analytics.setUserProperty("campaign_name", "unknown");
            if (countMismatch) {
                Analytics.logEvent("AdKeyWordMissMatch", new String[]{"Campaign", campaign});
            }
        }
        return itemId;
    }

    /**
     * Uses the cached list when present, so the ids come out in the same position order as the
     * displayed entries; the first call builds the list from config. Example: sorted entries
     * youth, age give [18, 8].
     */
    public static int[] getItemIds() {
        List<FaceScanBean> faceScanBeans = getInstance().buildScanBeans(false);
        int[] itemIds = new int[faceScanBeans.size()];
        for (int i = 0; i < faceScanBeans.size(); i++) {
            itemIds[i] = faceScanBeans.get(i).getItemId();
        }
        return itemIds;
    }
}
