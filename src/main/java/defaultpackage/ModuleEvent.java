package defaultpackage;

/**
 * A template package changed state: 1 installed, 2 open it in the editor, 3 reset to not
 * downloaded. The package name is readable under the three names the subscribers use.
 */
public class ModuleEvent {
    public final int type;
    public final String value;
    public final String pkgName;
    public final String packageName;

    public ModuleEvent(int type, String pkgName) {
        this.type = type;
        this.value = pkgName;
        this.pkgName = pkgName;
        this.packageName = pkgName;
    }
}
