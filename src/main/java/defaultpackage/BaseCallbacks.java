/*
 * Marker interface that extends MvpView without adding any members of its own.
 */
package defaultpackage;

public interface BaseCallbacks extends MvpView {

}
