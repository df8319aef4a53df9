/*
 * Checks BitmapDecoder's MediaStore queries against a fake provider registered under the
 * MediaStore authority. It covers the list of all media, the list filtered by a folder's bucket
 * id, and the image folder list with counts.
 */
package defaultpackage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvemex.camera.image.model.ThumbnailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The gallery's MediaStore loaders: images and videos merged newest first, folders by bucket. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMediaTest {

    /**
     * Answers every query from fixed rows chosen by the URI path: two images, one video, and an
     * empty cursor for anything else. It ignores projection, selection and sort, so the ordering
     * and bucket filtering this test sees come from the loader.
     */
    public static class Media extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "mime_type"});
            if (uri.getPath().contains("/images/")) {
                cursor.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", 3000L, "image/jpeg"});
                cursor.addRow(new Object[]{2, "/sdcard/DCIM/Camera/b.jpg", 1000L, "image/jpeg"});
            } else if (uri.getPath().contains("/video/")) {
                cursor.addRow(new Object[]{3, "/sdcard/Movies/v.mp4", 2000L, "video/mp4"});
            }
            return cursor;
        }
    }

    @Test
    public void loadsNewestFirstAndGroupsFolders() {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        ArrayList<ThumbnailBean> all = BitmapDecoder.loadAllThumbnails(RuntimeEnvironment.getApplication(), null);
        assertEquals(3, all.size());
        // The dates taken are 3000 for a.jpg, 2000 for the video and 1000 for b.jpg, so newest
        // first gives a.jpg, then the video, then b.jpg.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", all.get(0).getPath());
        assertEquals(BitmapDecoder.TYPE_VIDEO, all.get(1).getType());
        assertEquals(1, BitmapDecoder.loadAllThumbnails(RuntimeEnvironment.getApplication(),
                BitmapDecoder.bucketId("/sdcard/Movies")).size());
        ArrayList<ImageFolder> folders = BitmapDecoder.loadImageFolders(RuntimeEnvironment.getApplication());
        assertEquals(1, folders.size());
        // Only the two Camera images form a folder; the video's Movies folder is not listed.
        assertEquals("Camera", folders.get(0).getName());
        assertEquals(2, folders.get(0).getCount());
    }
}
