/*
 * View callback that reports an outcome as a success flag and a message.
 */
package defaultpackage;

public interface ResultCallbacks {

    interface Callback extends MvpView {

        void onResult(boolean success, String message);

    }

}
