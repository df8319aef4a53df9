/*
 * Parses the integer api from a JSON object into ApiVersionSettings, defaulting to 0 when the key
 * is absent or not a number; getApi and getApiVersion return the same field.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class ApiVersionConfig extends ConfigParser {

    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        return createSettings(source);
    }

    protected ApiVersionSettings createSettings(@NonNull JSONObject source) {
        return ApiVersionSettings.parse(source);
    }

    public static class ApiVersionSettings extends ParserSettings {

        private int  api = 0;

        /**
         * Creates the settings and fills them at once, so the returned instance already holds the
         * parsed value and the base class fields.
         */
        public static ApiVersionSettings parse(@NonNull JSONObject source) {
            ApiVersionSettings settings = new ApiVersionSettings();
            settings.parseFields(source);
            return settings;
        }

        public int getApi(){
            return this.api;
        }

        public int getApiVersion() {
            return api;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            this.api = source.optInt("api", 0);
        }
    }
}
