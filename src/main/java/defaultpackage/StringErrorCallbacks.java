/*
 * View callback that receives an error message string to show.
 */
package defaultpackage;

public interface StringErrorCallbacks {

    interface Callback extends MvpView {

        void showError(String message);

    }
}
