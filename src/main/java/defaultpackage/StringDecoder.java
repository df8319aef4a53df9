/*
 * Decrypts embedded strings with one shared StringCipher and a fixed key.
 */
package defaultpackage;

public final class StringDecoder {
    private static final StringCipher cipher = new StringCipher();

    public static String decode(String encrypted) {
        return cipher.decrypt(encrypted, "OIudCGkd");
    }
}
