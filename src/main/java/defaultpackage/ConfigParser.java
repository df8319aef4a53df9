package defaultpackage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Turns the JSON of one remote config id into its settings object; ServiceLocator creates the
 * parser named by the caller and keeps the JSON.
 */
public abstract class ConfigParser {

    protected abstract ParserSettings buildSettings(@NonNull JSONObject source);

    /**
     * Splits a config list such as "a;b"; null for an empty text.
     */
    public static String[] split(String source, String symbol) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        return source.split(Pattern.quote(symbol));
    }

    public static class ParserSettings {

        private boolean showEnabled = true;

        /**
         * Reads the keys every config shares: "show" (0 switches the config's feature off).
         */
        protected void parseFields(@NonNull JSONObject source) {
            showEnabled = source.optInt("show", 1) == 1;
        }

        public boolean isShowEnabled() {
            return showEnabled;
        }

        /**
         * Event names of the config with their bit; none here.
         */
        protected Map<String, Long> getEventFlags() {
            return Collections.emptyMap();
        }
    }
}
