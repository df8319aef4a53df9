/*
 * Turns the hair_api_ab key of a JSON object into a single flag in HairApiSettings, following the
 * shared chain of buildSettings, createSettings, parse and parseFields.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class HairApiConfig extends ConfigParser {

    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        return createSettings(source);
    }

    protected HairApiSettings createSettings(@NonNull JSONObject source) {
        return HairApiSettings.parse(source);
    }

    public static class HairApiSettings extends ParserSettings {

        private boolean hairApiEnabled = true;

        public static HairApiSettings parse(@NonNull JSONObject source) {
            HairApiSettings settings = new HairApiSettings();
            settings.parseFields(source);
            return settings;
        }

        public boolean isHairApiEnabled() {
            return this.hairApiEnabled;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            // The test is inverted: 0 or a missing key enables the hair API, and any other number,
            // for example 1, disables it.
            this.hairApiEnabled = source.optInt("hair_api_ab", 0) == 0;
        }
    }
}
