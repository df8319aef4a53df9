/*
 * Binds a FaceScanBean to a grid cell by setting the icon image and its shape: wide for layout
 * type 1, narrow for any other value.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.evvemex.camera.bean.FaceScanBean;
import com.money.xy.R;

public class FaceScanIconAdapter extends QuickAdapter<FaceScanBean, BaseViewHolder> {

    protected FaceScanIconAdapter() {
        super(null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FaceScanBean item) {
        View iv_icon = holder.findView(R.id.iv_icon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
        if (item.getLayoutType() == 1) {
            // Width to height is 336:86 here against 163:86 otherwise, so a type 1 cell is about
            // twice as wide, and the "h," prefix makes ConstraintLayout derive height from width.
            layoutParams.dimensionRatio = "h,336:86";
        } else {
            layoutParams.dimensionRatio = "h,163:86";
        }
        iv_icon.setLayoutParams(layoutParams);
        holder.setImageResource(R.id.iv_icon, item.getIconResId());
    }
}
