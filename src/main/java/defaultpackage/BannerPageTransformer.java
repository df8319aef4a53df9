package defaultpackage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner pages shrink and fade as they move away from the centre.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85F;
    private static final float MIN_ALPHA = 0.6F;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1F, Math.abs(position));
        float scale = 1F - (1F - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1F - (1F - MIN_ALPHA) * offset);
    }
}
