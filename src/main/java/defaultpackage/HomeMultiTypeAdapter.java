/*
 * Renders a mixed home feed in which each item's view type picks a layout: type 3 a title bar with
 * a settings button, 1 a function icon, 4 a short-video entry, 5 a news section title and 6 a news
 * card. convert switches on the holder's view type to fill the matching layout. The entry element
 * of the last bound type-4 item is kept for refresh, and one CpuLoader made from the application
 * context serves every news card.
 */
package defaultpackage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.components.KSEmptyActivity;
import com.components.NativeCPUView;
import com.components.SettingActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.kwad.sdk.api.KsEntryElement;

import java.util.List;

public class HomeMultiTypeAdapter extends BaseMultiItemAdapter<FaceScanBean, BaseViewHolder> {

    /**
     * Only the last bound entry element is held, so binding another type-4 item replaces it; it
     * stays null until one is bound, which refresh checks.
     */
    private KsEntryElement entryElement;

    private CpuLoader cpuLoader;

    public HomeMultiTypeAdapter(List<FaceScanBean> dataList) {
        super(dataList);
        cpuLoader = new CpuLoader(AppContext.getContext());
        addItemType(3, R.layout.item_home_title);
        addItemType(1, R.layout.item_home_fun);
        addItemType(4, R.layout.item_ks_video);
        addItemType(5, R.layout.item_bd_news_title);
        addItemType(6, R.layout.item_bd_news);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FaceScanBean item) {
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 1:
                // Same rule as a standalone icon cell: layout type 1 gets the wide 336:86 shape,
                // any other value 163:86.
                View iv_icon = holder.findView(com.money.xy.R.id.iv_icon);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                if (item.getLayoutType() == 1) {
                    layoutParams.dimensionRatio = "h,336:86";
                } else {
                    layoutParams.dimensionRatio = "h,163:86";
                }
                iv_icon.setLayoutParams(layoutParams);
                holder.setImageResource(com.money.xy.R.id.iv_icon, item.getIconResId());
                break;
            case 3:
                // Opens the settings screen from the adapter's context; a new listener replaces
                // the old one on each bind.
                holder.findView(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        SettingActivity.start(context);
                    }
                });
                break;
            case 4:
                View adView = createEntryView(item);
                FrameLayout fl_ad_container = (FrameLayout) holder.findView(R.id.fl_ad_container_ks);
                // Clearing first keeps a recycled container from holding the previous item's entry
                // view next to the new one.
                fl_ad_container.removeAllViews();
                fl_ad_container.addView(adView);
                break;
            case 5:
                holder.setText(com.money.xy.R.id.tv_title, item.getTitle());
                break;
            case 6:
                View item_view = holder.itemView;
                if (item_view instanceof RelativeLayout) {
                    ((RelativeLayout) item_view).removeAllViews();
                    NativeCPUView nativeCPUView = new NativeCPUView(AppContext.getContext());
                    if (nativeCPUView.getParent() != null) {
                        ((ViewGroup) nativeCPUView.getParent()).removeView(nativeCPUView);
                    }
                    nativeCPUView.bind(item.getBasicCPUData(), cpuLoader);
                    ((ViewGroup) item_view).addView(nativeCPUView);
                    // The impression is reported right after the view is attached, so rebinding a
                    // row that scrolls back reports it again.
                    item.getBasicCPUData().onImpression(nativeCPUView);
                    nativeCPUView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            item.getBasicCPUData().handleClick(view);
                        }
                    });
                }
                break;
        }
    }

    private View createEntryView(FaceScanBean item) {
        entryElement = item.getEntryElement();
        // A feed tap casts the adapter's context to Activity, so this adapter needs an Activity
        // context; the tap routes to KSEmptyActivity with the tapped view and logs a video event.
        return entryElement.getEntryView(context, new KsEntryElement.OnFeedClickListener() {
            @Override
            public void handleFeedClick(@KsEntryElement.EntranceType int entranceType, int position, View view) {
                Router.RouteOptions options = new Router.RouteOptions();
                options.activity = (Activity) context;
                options.targetClass = KSEmptyActivity.class;
                options.view = view;
                Router.navigate(0, options);
                Analytics.onEvent("VideoPlayShow", new String[]{"FunctionEntrance", "ResultBottom"});
            }
        });
    }

    public void refresh() {
        if (entryElement != null) {
            entryElement.refresh();
        }
    }
}
