/*
 * View callbacks that show a message string and signal completion.
 */
package defaultpackage;

public interface StringCallbacks {

    interface Callback extends MvpView {

        void showMessage(String message);

        void onFinish();

    }

}
