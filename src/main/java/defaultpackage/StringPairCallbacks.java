/*
 * View callbacks that take either an error string or a result string to show.
 */
package defaultpackage;

public interface StringPairCallbacks {

    interface Callback extends MvpView {

        void showError(String error);

        void showMessage(String result);

    }

}
