/*
 * Answers the preview's media-kind checks against the MediaTypeHelper constants; isImage also
 * counts GIF and large images, while the other two match one kind each.
 */
package defaultpackage;

/**
 * The preview's questions about a BitmapBean.mediaType.
 */
public class MediaTypeUtil {

    public static boolean isImage(int mediaType) {
        return MediaTypeHelper.isImage(mediaType);
    }

    public static boolean isGif(int mediaType) {
        return mediaType == MediaTypeHelper.GIF;
    }

    public static boolean isLargeImage(int mediaType) {
        return mediaType == MediaTypeHelper.LARGE_IMAGE;
    }
}
