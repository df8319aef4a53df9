package defaultpackage;

import android.media.MediaMetadataRetriever;

import com.evvemex.camera.image.model.BitmapBean;

/**
 * Fills in a video item's size and duration from the file's metadata.
 */
public class BeanLoader {

    /**
     * Reads width, height (as displayed, after rotation) and duration; leaves them 0 when the
     * file can't be read.
     */
    public static void loadBean(BitmapBean bean) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bean.width = rotation % 180 == 0 ? width : height;
            bean.height = rotation % 180 == 0 ? height : width;
            bean.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the duration, for items that lack one.
     */
    public static void checkBean(BitmapBean bean) {
        if (bean.duration <= 0) {
            loadBean(bean);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
