/*
 * View callback that receives a list of ThumbnailBean items to display.
 */
package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.List;

public interface ThumbnailCallbacks {

    interface Callback extends MvpView {

        void showThumbnails(final List<ThumbnailBean> beanList);

    }

}
