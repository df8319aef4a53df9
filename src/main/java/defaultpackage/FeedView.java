package defaultpackage;

/**
 * A page of the home pager: its tab id and its position in the pager.
 */
public interface FeedView {

    int getTabId();

    int getPosition();
}
