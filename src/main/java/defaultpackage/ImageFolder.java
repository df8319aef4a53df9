package defaultpackage;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.ArrayList;

/**
 * One media folder (a MediaStore bucket): its name, path, item count and, once opened, items.
 */
public class ImageFolder {
    private final String bucketId;
    private final String name;
    private final String path;
    private int count;
    private ArrayList<ThumbnailBean> images;
    private boolean needRefresh;

    public ImageFolder(String bucketId, String name, String path, int count) {
        this.bucketId = bucketId;
        this.name = name;
        this.path = path;
        this.count = count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ThumbnailBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<ThumbnailBean> images) {
        this.images = images;
    }

    /**
     * Set when some of its items were deleted, so they load again when it is opened.
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
