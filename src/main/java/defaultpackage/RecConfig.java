/*
 * Parses the recommendation popup's JSON into a Result. The Result holds the popup type and the ad
 * timeout on top of the fields ParserSettings reads.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Remote config of the recommendation popup (id AppState.Config.REC_CONFIG_ID).
 */
public class RecConfig extends ConfigParser {

    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        Result result = new Result();
        result.parseFields(source);
        return result;
    }

    public static class Result extends ParserSettings {

        private int popupType;
        private int adTimeout;

        public int getPopupType() {
            return popupType;
        }

        public boolean hasAdTimeout() {
            // Zero or a negative value means no timeout, and zero is also the default when the key
            // is missing.
            return adTimeout > 0;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            // The base class's fields are read first, then this class's own two.
            super.parseFields(source);
            // The optInt call falls back to the default when the key is missing or cannot be
            // converted to an int, giving popup_type 1 and ad_timeout 0.
            popupType = source.optInt("popup_type", 1);
            adTimeout = source.optInt("ad_timeout", 0);
        }
    }
}
