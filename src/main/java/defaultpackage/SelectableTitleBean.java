package defaultpackage;

/**
 * One entry of a selectable title list: its id (selection is matched by it) and its title.
 */
public class SelectableTitleBean {
    private final int id;
    private final String title;

    public SelectableTitleBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
