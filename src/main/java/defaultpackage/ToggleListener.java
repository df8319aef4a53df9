package defaultpackage;

public interface ToggleListener {

    /**
     * editMode tells the receiver whether edit mode is on.
     */
    void onToggle(boolean editMode);

}
