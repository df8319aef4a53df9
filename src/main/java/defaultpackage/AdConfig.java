/*
 * Parses one JSON object into AdSettings, the display and frequency rules of an ad placement.
 * buildSettings hands off to createSettings, which calls AdSettings.parse; parse creates an
 * instance and fills it through parseFields, after the ConfigParser base has read its own fields.
 * Each key falls back to a default when it is absent or not a number, so even an empty object
 * yields a full set of values. The static eventFlags table is shared by every instance and reaches
 * the base class through getEventFlags.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfig extends ConfigParser {



    @Override
    protected ConfigParser.ParserSettings buildSettings(@NonNull JSONObject source) {
        return createSettings(source);
    }

    /**
     * Kept apart from buildSettings so the result is typed as AdSettings; a subclass can override
     * it to return its own AdSettings subtype.
     */
    protected AdSettings createSettings(@NonNull JSONObject source) {
        return AdSettings.parse(source);
    }

    public static class AdSettings extends ParserSettings {

        /**
         * Static and filled once in the static block, so every AdSettings hands out this same map.
         * Values repeat across the three groups below: 2L, for example, is held by resultIn,
         * wallpaperPre and nativeResultad. A value alone therefore does not identify a key.
         */
        private static HashMap<String, Long> eventFlags = new HashMap<>();

        private int adStyle;
        private int cancelBtnStyle;
        private int backgroundAnim;
        private int adShowDelay;

        private int showCountInterval;
        private int showAdRate;
        private int timeInterval;
        private String[] adIds;
        private List<Integer> adPositions;
        private int showInterval;
        private int firstBack;

        private int installShowStyle;
        private int installFirstShow;


        static {
            eventFlags.put("resultIn", 2L);
            eventFlags.put("resultClick", 4L);
            eventFlags.put("templateSave", 8L);
            eventFlags.put("templateUnlock", 16L);
            eventFlags.put("insCameraback", 32L);
            eventFlags.put("insOtherBack", 64L);
            eventFlags.put("frontSwitchad", 128L);
            eventFlags.put("detail_exit", 256L);
            eventFlags.put("success_dialog", 512L);
            eventFlags.put("unlock_fun", 1024L);
            eventFlags.put("unlock_wallpaper", 4096L);
            eventFlags.put("report_back", 2048L);

            eventFlags.put("wallpaperPre", 2L);
            eventFlags.put("templatePre", 4L);
            eventFlags.put("video_detail", 8L);

            eventFlags.put("nativeResultad", 2L);
            eventFlags.put("install", 4L);
            eventFlags.put("uninstall", 8L);
            eventFlags.put("cutout_bottom", 16L);
            eventFlags.put("install_uninstall_sure_dialog", 32L);
        }

        public static AdSettings parse(@NonNull JSONObject source) {
            AdSettings settings = new AdSettings();
            settings.parseFields(source);
            return settings;
        }


        public int getShowAdRate() {
            return showAdRate;
        }

        /**
         * Stored in seconds. The long literal makes the product long, so 90 becomes 90000 and
         * large values do not overflow int.
         */
        public long getTimeIntervalMillis() {
            return timeInterval * 1000L;
        }

        public String[] getAdIds() {
            return adIds;
        }

        public List<Integer> getAdPositions() {
            return adPositions;
        }

        public int getShowInterval() {
            return showInterval;
        }

        /**
         * Only exactly 1 counts as true. The default is 1, so a missing firstback key gives true,
         * while 0 or 2 gives false.
         */
        public boolean isFirstBack() {
            return firstBack == 1;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            adStyle = source.optInt("ad_style", 0);
            cancelBtnStyle = source.optInt("cancel_btn_style", 0);
            backgroundAnim = source.optInt("background_anim", 1);
            adShowDelay = source.optInt("ad_show_delay", 2);

            showCountInterval = source.optInt("show_count_interval", 5);
            showAdRate = source.optInt("show_ad_rate", 30);
            timeInterval = source.optInt("time_interval", 0);
            adIds = AdConfig.split(source.optString("ad_id_2", ""), ";");
            // Positions end in ascending order. With "5;2;x", parseIntList drops the entry that
            // fails to parse and returns [5, 2], and the sort then gives [2, 5]. The null check
            // covers split returning no array.
            adPositions = parseIntList(source.optString("ad_position", ""), ";");
            if (adPositions != null) {
                Collections.sort(adPositions);
            }
            showInterval = source.optInt("showinterval", 0);
            firstBack = source.optInt("firstback", 1);

            installShowStyle = source.optInt("install_show_style", 1);
            installFirstShow = source.optInt("install_first_show", 0);
        }

        /**
         * Each piece that Integer.parseInt rejects is skipped rather than failing the whole parse.
         * The method returns null only when split returns null; otherwise it returns a new list,
         * which may be empty.
         */
        private List<Integer> parseIntList(String source, String symbol) {
            String[] src = AdConfig.split(source, symbol);
            if (src != null) {
                int length = src.length;
                List<Integer> result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    try {
                        result.add(Integer.parseInt(src[i]));
                    } catch (Exception ignore) {

                    }
                }
                return result;
            }
            return null;
        }

        @Override
        protected Map<String, Long> getEventFlags() {
            return eventFlags;
        }
    }
}
