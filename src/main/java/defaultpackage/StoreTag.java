/*
 * Id and display name of a tag, plus a selected flag that starts false and is the only field that
 * can change.
 */
package defaultpackage;

public class StoreTag {
    private String id;
    private String name;
    private boolean selected = false;

    public StoreTag() {
    }

    /**
     * With one argument, the id doubles as the name.
     */
    public StoreTag(String id) {
        this.id = id;
        this.name = id;
    }

    public StoreTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
