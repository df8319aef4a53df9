package defaultpackage;

public interface StateListener {

    void onChecked(boolean allChecked);

    void onSelected(boolean empty);

    /**
     * The At variants report one item's state by its position.
     */
    void onCheckedAt(boolean checked, int position);


    void onSelectedAt(boolean selected, int position);

}
