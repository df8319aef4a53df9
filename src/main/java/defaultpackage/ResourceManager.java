package defaultpackage;

import java.io.File;

/**
 * Makes the template resource folders that downloads are written to.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void init() {
        for (String dir : new String[]{MagazineCache.normalResDir, MagazineCache.muscleResDir, MagazineCache.eyeDecResDir}) {
            new File(dir).mkdirs();
        }
    }
}
