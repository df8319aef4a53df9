/*
 * View callbacks for a list of guide items, a load failure, and wallpapers delivered together with
 * their page number.
 */
package defaultpackage;

import com.telderix.show.bean.GuideBean;
import com.evvemex.camera.bean.WallPaperBean;

import java.util.List;

public interface GuideWallPaperCallbacks {

    interface Callback extends MvpView {

        void showGuides(List<GuideBean> data);

        void onLoadFailed();

        void showWallPapers(int page, List<WallPaperBean> beans);

    }

}
