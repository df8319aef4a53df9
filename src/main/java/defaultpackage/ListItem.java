/*
 * Pairs a data payload with an integer view type code.
 */
package defaultpackage;

public interface ListItem<T> {
    T getData();

    int getViewType();
}
