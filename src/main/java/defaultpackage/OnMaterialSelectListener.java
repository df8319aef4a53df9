package defaultpackage;

import android.view.View;

/**
 * Told when another item of a material list is selected.
 */
public interface OnMaterialSelectListener {

    void onSelected(View view, int position, long id);
}
