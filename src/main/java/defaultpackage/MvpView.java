package defaultpackage;

/**
 * View side of the MVP screens. Activities and fragments each implement the members they need.
 */
public interface MvpView {

    void checkNetwork();

    default void showToast(String message) {
    }

    default void showToast2(String message) {
    }

    default void showLoading() {
    }

    default void showError(String message) {
    }

    default void hideLoading() {
    }

    default void onFragmentShow() {
    }

    default void onFragmentHide() {
    }
}
