package defaultpackage;

import com.bumptech.glide.Glide;

/**
 * Image memory held while media are picked for a template; freed when the picker closes.
 */
public class TemplateCache {
    private static final TemplateCache instance = new TemplateCache();

    public static TemplateCache getInstance() {
        return instance;
    }

    /**
     * Drops the decoded thumbnails kept in memory. Main thread only.
     */
    public void release() {
        Glide.get(AppContext.getContext()).clearMemory();
    }
}
