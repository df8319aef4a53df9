package defaultpackage;

/**
 * Values of the coin claims.
 */
public class CoinConstants {

    /** Coin type of the app-download rewards. */
    public static final String COIN_TYPE = "DOWNLOAD_COIN";
}
