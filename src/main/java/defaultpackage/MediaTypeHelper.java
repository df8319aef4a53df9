package defaultpackage;

/**
 * Media kinds by MIME type, as stored in BitmapBean.mediaType.
 */
public class MediaTypeHelper {
    public static final int UNKNOWN = 0;
    public static final int IMAGE = 1;
    public static final int GIF = 2;
    /** An image too large to decode whole; shown tiled. */
    public static final int LARGE_IMAGE = 3;
    public static final int VIDEO = 4;

    public static int getMediaType(String mime) {
        if (mime == null) {
            return UNKNOWN;
        }
        if (mime.equalsIgnoreCase("image/gif")) {
            return GIF;
        }
        if (mime.startsWith("image/")) {
            return IMAGE;
        }
        return mime.startsWith("video/") ? VIDEO : UNKNOWN;
    }

    /**
     * Any still or animated image.
     */
    public static boolean isImage(int mediaType) {
        return mediaType == IMAGE || mediaType == GIF || mediaType == LARGE_IMAGE;
    }

    public static boolean isVideo(int mediaType) {
        return mediaType == VIDEO;
    }
}
