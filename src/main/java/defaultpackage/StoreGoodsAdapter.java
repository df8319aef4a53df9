/*
 * Lays out the store's goods list in a RecyclerView as section titles, spacers and rows of one to
 * three goods tiles. getItemViewType encodes each item into an integer, onCreateItemHolder decodes
 * it to pick a holder and tile width, and onBindItemHolder fills that holder from the item at the
 * same position. Title rows carry the store type on their more button so its click can report both
 * the bean and the type to the StoreClickListener. setData2 keeps its own copy of the given list.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.widget.GoodsContentItem;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsAdapter extends BaseStoreAdapter<ListItem> {

    /**
     * 140 dp converted to pixels once, when the class is loaded.
     */
    public static final int DEFAULT_ITEM_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 140.0F);

    private boolean sectionEnabled = true;

    private Interpolator interpolator = new DecelerateInterpolator();
    private boolean labelsHidden = true;

    private StoreClickListener clickListener;
    private RecyclerView recyclerView;
    private int headerCount = 0;
    private ScrollListener scrollListener;
    private int firstItemIndex = 0;
    private boolean footerHidden = true;
    /**
     * Gap in pixels between tiles and at the screen edges, set to 8 dp in the constructor.
     */
    private int itemSpacing;
    private int spanCount;

    public StoreGoodsAdapter(StoreClickListener clickListener, int spanCount) {
        itemSpacing = DensityUtils.dpToPx(AppContext.getContext(), 8.0F);
        this.clickListener = clickListener;
        this.spanCount = spanCount;
        scrollListener = new ScrollListener();
    }

    public void setLabelsHidden(boolean labelsHidden) {
        this.labelsHidden = !labelsHidden;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }


    // View types: 7 is a spacer, otherwise store type * 10 plus 0 for a title or 1..3 for the column count
    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Any view type outside these cases, such as 0 for an item of an unrecognised class, gets
        // no holder and null is returned.
        switch (viewType) {
            case 7:
                View placeholder = new View(parent.getContext());
                placeholder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxDefault(36.0F)));
                return new PlaceholderViewHolder(placeholder);
            case 10:
            case 30:
            case 70:
            case 80:
                RelativeLayout root = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category, parent, false);
                return new CategoryViewHolder(root);
            case 11:
            case 31:
            case 71:
            case 81: {
                int storeType = (viewType - 1) / 10;
                int width = calculateItemWidth(1);
                GoodsContentItem goodsItem = new GoodsContentItem(parent.getContext(), 1, width, width, itemSpacing, storeType, clickListener);
                return new ContentViewHolder(goodsItem);
            }
            case 12:
            case 32:
            case 72:
            case 82: {
                // For view type 32 this gives (32 - 2) / 10 = 3, the store type passed to every
                // tile in the row.
                int storeType = (viewType - 2) / 10;
                int width = calculateItemWidth(2);
                GoodsContentItem goodsItem = new GoodsContentItem(parent.getContext(), 2, width, width, itemSpacing, storeType, clickListener);
                return new ContentViewHolder(goodsItem);
            }
            case 13:
            case 33:
            case 73:
            case 83: {
                int storeType = (viewType - 3) / 10;
                int width = calculateItemWidth(3);
                GoodsContentItem goodsItem = new GoodsContentItem(parent.getContext(), 3, width, width, itemSpacing, storeType, clickListener);
                return new ContentViewHolder(goodsItem);
            }
        }
        return null;
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        final int viewType = getItemViewType(position);
        ListItem item = getItems().get(position);
        // Every bound row, titles and spacers included, is shown only while footerHidden is false,
        // and it starts out true.
        holder.itemView.setVisibility(footerHidden ? View.INVISIBLE : View.VISIBLE);
        switch (viewType) {
            case 7:
                StoreTypeItem sectionItem = (StoreTypeItem) item;
                // The spacer's bottom padding is the section item's type minus one.
                holder.itemView.setPadding(0, 0, 0, sectionItem.getType() - 1);
                break;
            case 10:
            case 30:
            case 70:
            case 80:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                StoreBeanItem storeBeanItem = (StoreBeanItem) item;
                final StoreOnlineBean bean = storeBeanItem.getBean();

                if (bean != null) {
                    // Items of view type 8 get their bean name followed by Backgrounds as the
                    // title.
                    if (item.getViewType() == 8) {
                        categoryViewHolder.titleView.setText(String.format("%s Backgrounds", bean.getName()));
                    } else {
                        categoryViewHolder.titleView.setText(bean.getName());
                    }
                    categoryViewHolder.moreView.setTag(bean);
                    categoryViewHolder.moreView.setVisibility(View.VISIBLE);
                    // Stores the store type (view type / 10, so 80 gives 8) under a second key,
                    // since the plain tag already holds the bean.
                    categoryViewHolder.moreView.setTag(R.id.title_more, viewType / 10);
                    categoryViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // Both values are read back from the clicked view, so the listener
                                // gets what the latest bind stored there.
                                clickListener.onMoreClick((StoreOnlineBean) v.getTag(), (Integer) v.getTag(R.id.title_more));
                            }
                        }
                    });
                } else {
                    // Without a bean the title falls back to the item's own name and the more
                    // button is removed from the layout.
                    categoryViewHolder.titleView.setText(storeBeanItem.getName());
                    categoryViewHolder.moreView.setVisibility(View.GONE);
                }

                break;
            default:
                // Every remaining type is a content row built from a StoreModuleItem.
                StoreModuleItem moduleItem = (StoreModuleItem) item;
                GoodsContentItem goodsItem = (GoodsContentItem) holder.itemView;
                goodsItem.setData(moduleItem);
                break;
        }
    }

    private int calculateItemWidth(int spanCount) {
        // Takes one gap on each side and between each pair of columns off the screen width and
        // splits the rest evenly; with a 1080 px screen, 24 px spacing and 3 columns this is (1080
        // - 4 * 24) / 3 = 328 px.
        return (DensityUtils.getScreenWidth() - (spanCount + 1) * itemSpacing) / spanCount;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItems().get(position);
        int type = 0;
        if (item instanceof StoreBeanItem) {
            // Title items use their view type times ten; module items add their position, which
            // has to be 1 to 3 to get a content holder. A module item with view type 7 and
            // position 1 becomes 71.
            type = item.getViewType() * 10;
        } else if (item instanceof StoreModuleItem) {
            type = item.getViewType() * 10;
            type += ((StoreModuleItem) item).getPosition();
        } else if (item instanceof StoreTypeItem) {
            type = 7;
        }
        return type;
    }


    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Scroll events go to ScrollListener, which records the latest scroll state.
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setFooterHidden(boolean footerHidden) {
        this.footerHidden = footerHidden;
    }

    @Override
    public void setData2(@NonNull List<ListItem> data) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setData2 is called again.
        super.setData2(new ArrayList<>(data));
    }

    @Override
    public long getStableId(int position) {
        return position;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView moreView;
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.title_more);
            titleView = itemView.findViewById(R.id.title_name);
        }
    }

    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }


    class ScrollListener extends RecyclerView.OnScrollListener {
        private int scrollState;

        private ScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the state is kept; onScrolled just defers to the base class.
            scrollState = newState;
        }
    }

}
