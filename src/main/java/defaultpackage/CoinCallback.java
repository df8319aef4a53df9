package defaultpackage;

/**
 * Answer of a coin claim: the server's JSON, or the reason it failed.
 */
public interface CoinCallback {

    void onSuccess(String json);

    void onFailure(String reason);
}
