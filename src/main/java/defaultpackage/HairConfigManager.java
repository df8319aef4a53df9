package defaultpackage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the hairstyle list (asset hair_config: a JSON array of objects with the keys
 * hairImageURL, groupName (male or female), left/rightEyebrowX/Y, smallImage and isHot) into
 * string maps, and lists them hot first, then the gender asked for, then the other.
 */
public class HairConfigManager {

    private static HairConfigManager instance;

    /** Where the male and the female group start in the last list made. */
    public int firstGroupStart;
    public int secondGroupStart;
    public final List<Map<String, String>> maleStyles = new ArrayList<>();
    public final List<Map<String, String>> femaleStyles = new ArrayList<>();
    public final List<Map<String, String>> hotStyles = new ArrayList<>();

    public static synchronized HairConfigManager getInstance() {
        if (instance == null) {
            instance = new HairConfigManager();
        }
        return instance;
    }

    public List<Map<String, String>> parseConfig(InputStream in, boolean includeHot, boolean male) {
        maleStyles.clear();
        femaleStyles.clear();
        hotStyles.clear();
        InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
            Map<String, String> style = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                style.put(entry.getKey(), entry.getValue().getAsString());
            }
            ("male".equals(style.get("groupName")) ? maleStyles : femaleStyles).add(style);
            if ("true".equals(style.get("isHot"))) {
                hotStyles.add(style);
            }
        }
        List<Map<String, String>> list = new ArrayList<>(includeHot ? hotStyles : new ArrayList<>());
        int first = list.size();
        list.addAll(male ? maleStyles : femaleStyles);
        int second = list.size();
        list.addAll(male ? femaleStyles : maleStyles);
        firstGroupStart = male ? first : second;
        secondGroupStart = male ? second : first;
        return list;
    }
}
