package defaultpackage;

import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Clicks in the store lists. The tiles call it under their own names, which lead to the five
 * callbacks a screen implements.
 */
public interface StoreClickListener {
    void onItemToggled(StoreOnlineBean bean, ImageView imageView, int position, boolean isOn);

    void onItemClicked(StoreOnlineBean bean, ImageView imageView, View root, int position);

    void onItemSelect(StoreOnlineBean bean, int position);

    void onItemTagSelected(StoreOnlineBean bean, String name, int tag);

    void onCategorySelect(String storeId, String categoryId, String categoryName, int position);

    default void onItemAction(StoreOnlineBean bean, ImageView imageView, int position, boolean isOn) {
        onItemToggled(bean, imageView, position, isOn);
    }

    default void onItemAction(StoreOnlineBean bean, ImageView imageView, View root, int position) {
        onItemClicked(bean, imageView, root, position);
    }

    default void onDownloadClick(StoreOnlineBean bean, ImageView imageView, View root, int position) {
        onItemClicked(bean, imageView, root, position);
    }

    /**
     * The "more" of a section title opens the section.
     */
    default void onMoreClick(StoreOnlineBean bean, int storeType) {
        onItemSelect(bean, storeType);
    }
}
