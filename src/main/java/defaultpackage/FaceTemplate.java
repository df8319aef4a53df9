package defaultpackage;

/**
 * A face effect the user can pick: its id, and whether it is unlocked.
 */
public interface FaceTemplate {

    int getId();

    boolean isUnlocked();
}
