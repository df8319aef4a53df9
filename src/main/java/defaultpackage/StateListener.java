/*
 * Callback for list check mode: mode toggling, the all-checked state, the checked count and
 * position changes.
 */
package defaultpackage;

public interface StateListener {

    void onAllCheckedChanged(boolean allChecked);

    void onCheckModeChanged(boolean checkMode);

    void onCheckedCountChanged(boolean changed, int count);


    void onPositionChanged(boolean changed, int position);

}
