package defaultpackage;

/**
 * Stands where the maker's code unhides its hidden strings. This project decodes none of them:
 * decode answers its input unchanged.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text) {
        return text;
    }
}
