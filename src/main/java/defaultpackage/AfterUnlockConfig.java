/*
 * Reads one switch, after_unlock, into AfterUnlockSettings through the same chain as the other
 * ConfigParser subclasses: buildSettings, then createSettings, parse and parseFields. All three
 * getters report that single value.
 */
package defaultpackage;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class AfterUnlockConfig extends ConfigParser {

    @Override
    protected ParserSettings buildSettings(@NonNull JSONObject source) {
        return createSettings(source);
    }

    protected AfterUnlockSettings createSettings(@NonNull JSONObject source) {
        return AfterUnlockSettings.parse(source);
    }

    public static class AfterUnlockSettings extends ParserSettings {

        /**
         * The initial true holds only until parseFields, which sets the field from the JSON.
         */
        private boolean afterUnlock = true;

        public static AfterUnlockConfig.AfterUnlockSettings parse(@NonNull JSONObject source) {
            AfterUnlockSettings settings = new AfterUnlockSettings();
            settings.parseFields(source);
            return settings;
        }

        public boolean isAfterUnlock() {
            return afterUnlock;
        }

        // The names the hairstyle reports read: hot styles first after an unlock.
        public boolean isIncludeHotStyles() {
            return afterUnlock;
        }

        public boolean isDefaultGender() {
            return afterUnlock;
        }

        @Override
        protected void parseFields(@NonNull JSONObject source) {
            super.parseFields(source);
            // True for exactly 1 or for a missing key; false for any other number, such as 0 or 2.
            this.afterUnlock = source.optInt("after_unlock", 1) == 1;
        }
    }


}
