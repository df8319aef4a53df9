package defaultpackage;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of video output files, and the callback a media save reports to.
 */
public class VideoFileUtil {

    /**
     * A new file path under DCIM/Camera named from the current time.
     */
    public static String createVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "VID_" + name + ".mp4").getAbsolutePath();
    }

    /**
     * True when the extension's MIME type is a video type.
     */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return false;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null && mime.startsWith("video/");
    }

    public interface SaveCallback {
        /**
         * path is the written file, uri its media store entry, type 0 for an image.
         */
        void onSaved(String path, Uri uri, int type);
    }
}
