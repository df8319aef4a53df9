package defaultpackage;

import android.view.View;

/**
 * The selection listener under the name the cartoon screen gives it.
 */
public interface OnMaterialClickListener extends OnMaterialSelectListener {

    void onItemClick(View view, int position, long id);

    @Override
    default void onSelected(View view, int position, long id) {
        onItemClick(view, position, id);
    }
}
