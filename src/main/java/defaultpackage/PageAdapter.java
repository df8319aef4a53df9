package defaultpackage;

import com.evvemex.camera.template.widget.IStorePage;

import java.util.ArrayList;

/**
 * Store pages of a StoreContentView; the list is shared with the view, which adds to it.
 */
public class PageAdapter extends ViewPagerAdapter {

    public PageAdapter(ArrayList<IStorePage> pages) {
        super(pages);
    }
}
