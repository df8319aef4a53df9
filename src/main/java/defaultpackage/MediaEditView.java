package defaultpackage;

/**
 * View side of the media edit screens (the collage).
 */
public interface MediaEditView extends MvpView {

    /**
     * Whether the edit flow stops before the page of this type.
     */
    boolean shouldIntercept(int pageType);

    /**
     * An ad shown before an edit action has finished.
     */
    void onAdFinished(boolean playback);
}
