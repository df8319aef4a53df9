package defaultpackage;

/**
 * What a host does once an app-download ad's task is done.
 */
public class AdActionStrategy {

    public interface Handler {
        void handle(CoinAdRequest request);
    }
}
