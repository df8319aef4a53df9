package defaultpackage;

/**
 * Posted when a template package has been installed.
 */
public class PackageInstallEvent {
    public String packageName;

    public PackageInstallEvent(String packageName) {
        this.packageName = packageName;
    }
}
