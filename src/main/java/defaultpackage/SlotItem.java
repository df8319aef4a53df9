package defaultpackage;

/**
 * One function slot: the camera action it opens, its icon and its title.
 */
public class SlotItem {

    public final String action;
    public final int drawableRes;
    public final int titleRes;

    public SlotItem(String action, int drawableRes, int titleRes) {
        this.action = action;
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
    }
}
