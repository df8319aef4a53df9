/*
 * Callback for collage events: a placeholder selected, an item changed with its index, angle and
 * template, or a page change.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.MagazineBean;

/**
 * 拼图切换接口
 */
public interface MagazineActionListener {

    void onItemSelected(int placeholderId);

    void onItemChanged(Object data, int index, float angle, MagazineBean templateBean);

    void onPageChanged();
}
