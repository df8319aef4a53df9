/*
 * Turns one remote config JSON object into a FaceAttributeResult: buildSettings creates the result
 * and parseFields fills it. Each value falls back to a default when its key is missing. Flags
 * compare an integer with 1, counts keep the integer as given, and freemium keeps the string.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Remote config id 139: start-up gates, wallpaper prompt switches, home guide and lock settings.
 */
public class FaceAttributeService extends ConfigParser {

    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        FaceAttributeResult result = new FaceAttributeResult();
        // parseFields calls the base class first, so its shared fields are read before the ones
        // here.
        result.parseFields(source);
        return result;
    }

    public static class FaceAttributeResult extends ParserSettings {

        private boolean mainBlocked;
        private boolean agreement;
        private boolean imei;
        private boolean camera;
        private boolean photo;
        private boolean effect;
        private boolean video;
        private boolean beauty;
        private int recPopupSet;
        private int lockedCount;
        private boolean suppressed;
        private int count;
        private int ageingGender;
        private int kidGender;
        private int gender;
        private String freemium;

        public boolean isMainBlocked() {
            return mainBlocked;
        }

        public boolean needsAgreement() {
            return agreement;
        }

        public boolean needsImeiPermission() {
            return imei;
        }

        public boolean isCameraEnabled() {
            return camera;
        }

        public boolean isPhotoEnabled() {
            return photo;
        }

        public boolean isEffectEnabled() {
            return effect;
        }

        public boolean isVideoEnabled() {
            return video;
        }

        public boolean isBeautyEnabled() {
            return beauty;
        }

        public int getRecPopupSet() {
            return recPopupSet;
        }

        public int getLockedCount() {
            return lockedCount;
        }

        public boolean isSuppressed() {
            return suppressed;
        }

        public int getCount() {
            return count;
        }

        public int getAgeingGender() {
            return ageingGender;
        }

        public int getKidGender() {
            return kidGender;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Comma list of the features locked behind a rewarded ad, e.g. "Ageing,GenderSwap".
         */
        public String getFreemium() {
            return freemium;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            // Flags are true only for the value 1.
            mainBlocked = source.optInt("main_blocked", 0) == 1;
            // Agreement, camera, photo, effect, video and beauty default to on, so they turn off
            // only when config sends a value other than 1, e.g. "agreement": 2 gives false. optInt
            // also reads the string "1" as 1.
            agreement = source.optInt("agreement", 1) == 1;
            imei = source.optInt("imei", 0) == 1;
            camera = source.optInt("camera", 1) == 1;
            photo = source.optInt("photo", 1) == 1;
            effect = source.optInt("effect", 1) == 1;
            video = source.optInt("video", 1) == 1;
            beauty = source.optInt("beauty", 1) == 1;
            recPopupSet = source.optInt("rec_popup_set", 0);
            // Without the key, three is used; any integer sent, including zero or a negative one,
            // is kept as is.
            lockedCount = source.optInt("locked_count", 3);
            suppressed = source.optInt("suppressed", 0) == 1;
            // These counts and gender values are not range-checked, and each falls back to 0 when
            // its key is missing.
            count = source.optInt("count", 0);
            ageingGender = source.optInt("ageing_gender", 0);
            kidGender = source.optInt("kid_gender", 0);
            gender = source.optInt("gender", 0);
            // A missing key gives an empty string, so callers can split the list without a null
            // check.
            freemium = source.optString("freemium", "");
        }
    }
}
