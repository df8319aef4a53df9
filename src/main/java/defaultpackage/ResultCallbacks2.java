/*
 * The same single success-and-message callback as ResultCallbacks, declared as a separate type.
 */
package defaultpackage;

public interface ResultCallbacks2 {

    interface Callback extends MvpView {

        void onResult(boolean success, String message);

    }

}
