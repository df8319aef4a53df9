/*
 * Parses per-feature settings for the face tools from JSON: for each feature, an integer from its
 * own key and a show flag from the matching _show key. As in the other ConfigParser subclasses,
 * buildSettings goes through createSettings and parse to parseFields. parseFields overwrites every
 * field, so values set in the declarations are replaced by the optInt defaults whenever settings
 * come from parse. Two sets of getters read the same fields: a short set named after the JSON keys
 * and a longer set of feature names.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class FaceAgeConfig extends ConfigParser {


    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        return createSettings(source);
    }

    protected FaceAgeSettings createSettings(@NonNull JSONObject source) {
        return FaceAgeSettings.parse(source);
    }

    public static class FaceAgeSettings extends ParserSettings {

        /**
         * These initializers apply only to an instance whose parseFields has not run. Through
         * parse, age ends as 0, young as 1, sex as 2 and so on, taken from the fallbacks in
         * parseFields.
         */
        private int age = 0;
        private int young = 9;
        private int sex = 10;
        private int cartoon = 5;
        private int animalPre = 3;
        private int ps = 11;
        private int agePre = 4;
        private int changeClose = 7;
        private int youth = 1;
        private int face = 2;
        private int fix = 13;
        private int frame = 12;
        private int baby = 6;
        private int preLife = 14;
        private int beauty = 15;
        private int hairStyle = 16;
        private int exotic = 17;

        /**
         * These are likewise replaced in parseFields, where every flag defaults to true. So psShow
         * starting true and ageShow starting false make no difference once the settings are
         * parsed.
         */
        private boolean ageShow = false;
        private boolean youngShow = false;
        private boolean sexShow = false;
        private boolean cartoonShow = false;
        private boolean animalPreShow = false;
        private boolean psShow = true;
        private boolean agePreShow = false;
        private boolean changeCloseShow = false;
        private boolean youthShow = false;
        private boolean faceShow = false;
        private boolean fixShow = true;
        private boolean frameShow = true;
        private boolean babyShow = false;
        private boolean preLifeShow = false;
        private boolean beautyShow = false;
        private boolean hairStyleShow = false;
        private boolean exoticShow = false;


        /**
         * The only path shown that fills an instance. parseFields calls super before reading its
         * own keys, so the base class fields are read first.
         */
        public static FaceAgeSettings parse(@NonNull JSONObject source) {
            FaceAgeSettings settings = new FaceAgeSettings();
            settings.parseFields(source);
            return settings;
        }

        public int getYoung() {
            return this.young;
        }

        public int getSex() {
            return this.sex;
        }

        public int getAge() {
            return this.age;
        }

        public boolean isAgeShow() {
            return ageShow;
        }

        public boolean isYoungShow() {
            return youngShow;
        }

        public boolean isSexShow() {
            return sexShow;
        }

        public int getAnimalPre() {
            return animalPre;
        }

        public int getCartoon() {
            return cartoon;
        }

        public int getPs() {
            return ps;
        }

        public int getChangeClose() {
            return changeClose;
        }

        public int getAgePre() {
            return agePre;
        }

        public int getYouth() {
            return youth;
        }

        public int getFace() {
            return face;
        }

        public boolean isCartoonShow() {
            return cartoonShow;
        }

        public boolean isAnimalPreShow() {
            return animalPreShow;
        }

        public boolean isPsShow() {
            return psShow;
        }

        public boolean isAgePreShow() {
            return agePreShow;
        }

        public boolean isChangeCloseShow() {
            return changeCloseShow;
        }

        public boolean isYouthShow() {
            return youthShow;
        }

        public boolean isFaceShow() {
            return faceShow;
        }

        public int getFix() {
            return fix;
        }

        public int getFrame() {
            return frame;
        }

        public int getBaby() {
            return baby;
        }

        public boolean isFixShow() {
            return fixShow;
        }

        public boolean isFrameShow() {
            return frameShow;
        }

        public boolean isBabyShow() {
            return babyShow;
        }

        public int getBeauty() {
            return beauty;
        }

        public boolean isBeautyShow() {
            return beautyShow;
        }

        public boolean isPreLifeShow() {
            return preLifeShow;
        }

        public int getPreLife() {
            return preLife;
        }

        public int getExotic() {
            return exotic;
        }

        public int getHairStyle() {
            return hairStyle;
        }

        public boolean isExoticShow() {
            return exoticShow;
        }

        public boolean isHairStyleShow() {
            return hairStyleShow;
        }

        // The names FaceScanManager reads, one per feature, on the fields above.
        public boolean isFaceScoreShow() {
            // Reads face_show, as isFaceShow does: {"face_show": 0} makes both false.
            return faceShow;
        }

        public int getFaceScore() {
            return face;
        }

        public boolean isAnimalPredictShow() {
            return animalPreShow;
        }

        public int getAnimalPredict() {
            return animalPre;
        }

        /**
         * Aging scanner names read agepre and agepre_show, not age or youth.
         */
        public boolean isAgingScannerShow() {
            return agePreShow;
        }

        public int getAgingScanner() {
            return agePre;
        }

        public boolean isAiCartoonShow() {
            return cartoonShow;
        }

        public int getAiCartoon() {
            return cartoon;
        }

        public boolean isPhotoFixShow() {
            return fixShow;
        }

        public int getPhotoFix() {
            return fix;
        }

        /**
         * Young-you names read the young keys. youth and youth_show have only the short getters
         * getYouth and isYouthShow.
         */
        public boolean isYoungYouShow() {
            return youngShow;
        }

        public int getYoungYou() {
            return young;
        }

        public boolean isGenderSwapShow() {
            return sexShow;
        }

        public int getGenderSwap() {
            return sex;
        }

        /**
         * Cutout is the ps feature: both names read the values from ps and ps_show.
         */
        public boolean isCutoutShow() {
            return psShow;
        }

        public int getCutout() {
            return ps;
        }

        /**
         * Cloth names read the changeclose and changeclose_show keys.
         */
        public boolean isChangeClothShow() {
            return changeCloseShow;
        }

        public int getChangeCloth() {
            return changeClose;
        }

        public boolean isPhotoFrameShow() {
            return frameShow;
        }

        public int getPhotoFrame() {
            return frame;
        }

        public boolean isFutureBabyShow() {
            return babyShow;
        }

        public int getFutureBaby() {
            return baby;
        }

        public boolean isBeautyContestShow() {
            return beautyShow;
        }

        public int getBeautyContest() {
            return beauty;
        }

        /**
         * Change-hair names read hairstyle and hairstyle_show.
         */
        public boolean isChangeHairShow() {
            return hairStyleShow;
        }

        public int getChangeHair() {
            return hairStyle;
        }

        /**
         * Previous-life names read prelife and prelife_show.
         */
        public boolean isPreviousLifeShow() {
            return preLifeShow;
        }

        public int getPreviousLife() {
            return preLife;
        }

        public boolean isExoticBlendShow() {
            return exoticShow;
        }

        public int getExoticBlend() {
            return exotic;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            // age defaults to 0, and each later key defaults to one more than the one before, up
            // to exotic at 16.
            this.age = source.optInt("age", 0);
            // Each number falls back when its key is missing or holds something optInt cannot read
            // as a number: {"young": 7} gives 7, and {} gives 1.
            this.young = source.optInt("young", 1);
            this.sex = source.optInt("sex", 2);
            this.cartoon = source.optInt("cartoon", 3);
            this.animalPre = source.optInt("animalpre", 4);
            this.ps = source.optInt("ps", 5);
            this.agePre = source.optInt("agepre", 6);
            this.changeClose = source.optInt("changeclose", 7);
            this.youth = source.optInt("youth", 8);
            this.face = source.optInt("face", 9);
            this.fix = source.optInt("fix", 10);
            this.frame = source.optInt("frame", 11);
            this.baby = source.optInt("baby", 12);
            this.preLife = source.optInt("prelife", 13);
            this.beauty = source.optInt("beauty", 14);
            this.hairStyle = source.optInt("hairstyle", 15);
            this.exotic = source.optInt("exotic", 16);

            // A flag is true only for exactly 1. A missing key takes the fallback 1 and so gives
            // true; 0 gives false, and so does any other number, such as 2.
            this.ageShow = source.optInt("age_show", 1) == 1;
            this.youngShow = source.optInt("young_show", 1) == 1;
            this.sexShow = source.optInt("sex_show", 1) == 1;
            this.cartoonShow = source.optInt("cartoon_show", 1) == 1;
            this.animalPreShow = source.optInt("animalpre_show", 1) == 1;
            this.psShow = source.optInt("ps_show", 1) == 1;
            this.agePreShow = source.optInt("agepre_show", 1) == 1;
            this.changeCloseShow = source.optInt("changeclose_show", 1) == 1;
            this.youthShow = source.optInt("youth_show", 1) == 1;
            this.faceShow = source.optInt("face_show", 1) == 1;
            this.fixShow = source.optInt("fix_show", 1) == 1;
            this.frameShow = source.optInt("frame_show", 1) == 1;
            this.babyShow = source.optInt("baby_show", 1) == 1;
            this.preLifeShow = source.optInt("prelife_show", 1) == 1;
            this.beautyShow = source.optInt("beauty_show", 1) == 1;
            this.hairStyleShow = source.optInt("hairstyle_show", 1) == 1;
            this.exoticShow = source.optInt("exotic_show", 1) == 1;
        }
    }


}
