/*
 * Supplies a ViewPager with banner image pages over a list of items, using a long virtual page
 * range so the banner can be swiped either way and wrap around. computeCounts sizes that range
 * from the item count, and getRealPosition folds each virtual page back onto a list index, centred
 * on getMiddlePosition, the page that maps to the first item. instantiateItem builds a
 * SketchImageView per page and tags it with its item for the shared click listener. setData swaps
 * the list and arms pendingNotifyCount so that getItemPosition forces the held pages to be
 * rebuilt.
 */
package defaultpackage;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.money.xy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.panpf.sketch.SketchImageView;

public class BannerPagerAdapter extends PagerAdapter {
    private List<ListItem> items;
    private Context context;
    private int selectedPosition;
    private CopyOnWriteArrayList<View> viewCache = new CopyOnWriteArrayList<>();
    private int totalCount = 0;
    private int middlePosition = 0;
    private View.OnClickListener clickListener;
    private int pendingNotifyCount;
    /**
     * Cached size of items; computeCounts and getRealPosition read it instead of the list, so it
     * has to be reset whenever items is replaced.
     */
    private int dataSize;

    public BannerPagerAdapter(Context context, List<ListItem> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.dataSize = this.items.size();
        clickListener = listener;
        computeCounts();
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Virtual positions run far past the list size, so they are folded back onto the list
        // before the lookup.
        int realPosition = getRealPosition(position);
        final ListItem item = items.get(realPosition);
        String banner = null;
        SketchImageView imageView = null;
        // Only StoreBeanWrapper items get a page; for any other item no view is added and null is
        // returned.
        if (item instanceof StoreBeanWrapper) {
            StoreOnlineBean onlineBean = ((StoreBeanWrapper) item).getBean();
            if (TextUtils.isEmpty(onlineBean.getBanner())) {
                // Fall back to the first child module's banner
                ArrayList<StoreOnlineBean> storeOnlineBeens = onlineBean.getChildModules();
                if (storeOnlineBeens != null && storeOnlineBeens.size() > 0) {
                    StoreOnlineBean sb = storeOnlineBeens.get(0);
                    if (sb != null) {
                        banner = sb.getBanner();
                    }
                }
            } else {
                banner = onlineBean.getBanner();
            }

            imageView = new SketchImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Items without data, without a usable banner URL or whose bean type is -1 show the
            // default image and get no click listener.
            if (item.getData() == null || TextUtils.isEmpty(banner) || ((StoreOnlineBean) item.getData()).getType() == -1) {
                imageView.setImageResource(R.drawable.default_image);
            } else {
                String removeQueryString = StoreOnlineBean.removeQueryString(banner);
                // The extension check runs on the URL that StoreOnlineBean.removeQueryString
                // returns, while the full banner URL is what gets loaded.
                if (!TextUtils.isEmpty(removeQueryString) && removeQueryString.endsWith(".gif")) {
                    // The GIF decode flag lives on the view's options, so both branches set it
                    // explicitly.
                    imageView.getOptions().setDecodeGifImage(true);
                    imageView.setBackgroundResource(R.drawable.default_image);
                    imageView.displayImage(banner);
                } else {
                    imageView.getOptions().setDecodeGifImage(false);
                    ImageLoader.load(banner, R.drawable.default_image, imageView);
                }
                imageView.setOnClickListener(clickListener);
            }
            // The tag lets the shared click listener find which item a clicked page shows.
            imageView.setTag(item);
            ((ViewPager) container).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Force the current pages to be recreated after a data change
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setData(List<ListItem> items) {
        this.items = items;
        this.dataSize = this.items.size();
        // Each later getItemPosition call returns POSITION_NONE until dataSize calls have been
        // answered, so the ViewPager drops and re-instantiates the pages it holds.
        this.pendingNotifyCount = this.dataSize;
        computeCounts();
        notifyDataSetChanged();

    }

    private void computeCounts() {
        if (dataSize == 1) {
            middlePosition = 0;
            totalCount = 1;
        } else if (dataSize != 0) {
            // For 3 items this gives (1 + 3 / 20) * 1000 = 1000 pages with middle 500; for 25
            // items it gives 2000 pages with middle 1000. A single item gets one page, so nothing
            // wraps, and an empty list leaves the previous counts in place.
            totalCount = (1 + dataSize / 20) * 1000;
            middlePosition = totalCount / 2;
        }
    }

    public int getMiddlePosition() {
        return middlePosition;
    }

    public int getRealPosition(int position) {
        if (dataSize == 0) {
            return 0;
        }
        // Pages left of the middle give a negative difference, and Java's % keeps the sign, so the
        // remainder is shifted up. With 3 items and middle 500, page 498 gives -2 % 3 = -2, plus 3
        // = 1, while page 502 gives 2 % 3 = 2.
        if (position < middlePosition) {
            int m = (position - middlePosition) % dataSize;
            if (m < 0) {
                m += dataSize;
            }
            return m;
        } else {
            return (position - middlePosition) % dataSize;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
