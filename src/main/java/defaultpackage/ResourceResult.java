package defaultpackage;

/**
 * A loaded resource: the local file, or null when the model has no such resource.
 */
public class ResourceResult {

    private final String path;

    public ResourceResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
