package defaultpackage;

/**
 * Callbacks of a screen that shows ads loaded by a presenter.
 */
public interface AdContract {

    interface AdEventCallback {
        /**
         * No ad could be loaded; errCode names why.
         */
        void onLoadError(String errCode);
    }
}
