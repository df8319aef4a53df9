package defaultpackage;

/**
 * Coordinates the preview with a load of the media list running ahead of it. Nothing in the app
 * starts such a load, so the preview always queries the media itself.
 */
public class PreviewManager {
    private static final PreviewManager instance = new PreviewManager();
    private Callback callback;

    public static PreviewManager getInstance() {
        return instance;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * The preview waiting for a running load; null when it closes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }
}
