package defaultpackage;

/**
 * Splits an ad source name such as "to_reward" into its network ("to") and ad type ("reward").
 */
public class AdSourceParser {

    public static String parseSource(String adSource) {
        int split = adSource.indexOf('_');
        return split < 0 ? adSource : adSource.substring(0, split);
    }

    public static String parseType(String adSource) {
        int split = adSource.indexOf('_');
        return split < 0 ? "" : adSource.substring(split + 1);
    }
}
