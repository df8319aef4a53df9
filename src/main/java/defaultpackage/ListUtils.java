package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.List;

/**
 * A list of thumbnails as an array, so the caller's list can change while a job runs.
 */
public class ListUtils {

    public static ThumbnailBean[] toArray(List<ThumbnailBean> list) {
        return list.toArray(new ThumbnailBean[0]);
    }
}
