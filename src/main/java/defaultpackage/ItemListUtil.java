package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.List;

/**
 * The folder tab's name for ListUtils.toArray.
 */
public class ItemListUtil {

    public static ThumbnailBean[] copyOf(List<ThumbnailBean> list) {
        return ListUtils.toArray(list);
    }
}
