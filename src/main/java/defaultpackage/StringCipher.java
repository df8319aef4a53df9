package defaultpackage;

/**
 * Stands for the cipher behind StringDecoder. This project decodes no hidden string: decrypt
 * answers its input unchanged and ignores the key.
 */
public final class StringCipher {

    public String decrypt(String text, String key) {
        return text;
    }
}
