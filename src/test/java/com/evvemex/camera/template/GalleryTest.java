/*
 * Drives the gallery screen under Robolectric against a fake MediaStore provider whose rows point
 * at real PNG files in external storage. Each test calls photos() first, which registers the
 * provider, grants storage, resets the shared Media.rows list and writes one file per photo, so
 * GalleryActivity's first query sees exactly those rows. grid() waits until the first tab's
 * adapter exists, and cell() asks that adapter for a row and picks a column to click. waitFor()
 * advances the main looper until a condition holds, then asserts it. The other test classes reuse
 * assertInWindow.
 */
package com.evvemex.camera.template;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.view.PicturePreviewActivity;
import com.evvemex.camera.template.view.XFragment;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.view.gallery.ListGridAdapter;
import com.evvemex.camera.template.widget.BitmapImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import defaultpackage.AppContext;
import defaultpackage.QueryProvider;
import defaultpackage.StoreTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery over MediaStore rows of real image files: date groups, select, share, delete, preview. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** MediaStore's image table: {id, path, date taken}. */
    public static class Media extends QueryProvider {
        /**
         * Each row is {Long id, String path, Long date taken}; the list is static so the provider
         * instance Robolectric creates and the test's assertions read the same rows.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The mime_type column is filled with "image/png" for every row, since rows do not
            // store it.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "mime_type"});
            for (Object[] row : rows) {
                // Only URIs whose path contains "/images/" match. An all-digit last segment is
                // read as an id and selects that row alone, so ".../images/media/2" returns only
                // id 2, while ".../images/media" returns every row.
                if (uri.getPath().contains("/images/") && (!uri.getLastPathSegment().matches("\\d+")
                        || ContentUris.parseId(uri) == (long) row[0])) {
                    cursor.addRow(new Object[]{row[0], row[1], row[2], "image/png"});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is derived from the current row count: after photos(0, 0, 40) there are three
            // rows, so the first insert gets 103.
            long id = rows.size() + 100;
            rows.add(new Object[]{id, values.getAsString("_data"), values.getAsLong("datetaken")});
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are matched only by the id at the end of the URI; selection and args play no
            // part. It returns 1 when at least one row matched and 0 otherwise.
            return rows.removeIf(row -> ContentUris.parseId(uri) == (long) row[0]) ? 1 : 0;
        }
    }

    /** The colour of photo i's top left quarter; the rest is white. */
    public static int color(int i) {
        // Opaque with red 0x50 * (i + 1), so i = 0 gives 0xFF500000, i = 1 gives 0xFFA00000 and i
        // = 2 gives 0xFFF00000. From i = 3 the red value passes a byte and its high bit falls into
        // the alpha bits, which are already set: i = 3 gives 0xFF400000.
        return 0xFF000000 | (0x50 * (i + 1)) << 16;
    }

    /** Photos in DCIM/Camera, taken the given days ago; storage granted. */
    public static List<File> photos(int... daysAgo) throws Exception {
        // Registering under MediaStore's authority sends the app's MediaStore queries, inserts and
        // deletes to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rows are cleared here because the static list would otherwise keep an earlier test's
        // photos.
        Media.rows.clear();
        List<File> files = new ArrayList<>();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        for (int i = 0; i < daysAgo.length; i++) {
            File file = new File(dir, "p" + i + ".png");
            // The 20x15 block below fills the top left quarter of the 40x30 image, so pixel (0, 0)
            // carries color(i); the preview test reads back exactly that pixel.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            for (int x = 0; x < 20; x++) {
                for (int y = 0; y < 15; y++) {
                    bitmap.setPixel(x, y, color(i));
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the colour survives being written and decoded again.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Ids run from 1. Date taken is now minus the given days (86400000 ms each) minus i
            // seconds, so photos on the same day still differ: photos(0, 0, 40) gives now, now - 1
            // s, and now - 40 days - 2 s.
            Media.rows.add(new Object[]{(long) i + 1, file.getPath(), System.currentTimeMillis() - daysAgo[i] * 86400000L - i * 1000L});
            files.add(file);
        }
        return files;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds. Each round moves the main looper's clock 50 ms so posted work runs,
        // and sleeps 10 ms so background loaders can post their results.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.call());
    }

    /** The view has a size and lies inside its window (Robolectric's 320x470 screen). */
    public static void assertInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        String where = view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        // The message names the view, its place and size, so a failure shows how it misses the
        // window.
        assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** The grid of the gallery's first tab, once its photos are loaded. */
    public static ListGridAdapter grid(FragmentActivity gallery) throws Exception {
        // Yields null until a fragment is attached or until its adapter is set, so waitFor keeps
        // pumping the looper.
        Callable<ListGridAdapter> grid = () -> gallery.getSupportFragmentManager().getFragments().isEmpty() ? null
                : ((XFragment) gallery.getSupportFragmentManager().getFragments().get(0)).getGridAdapter();
        waitFor(() -> grid.call() != null);
        return grid.call();
    }

    /** The cell of the grid's row at that position and column. */
    public static ViewGroup cell(ListGridAdapter grid, int position, int column) {
        // Each call asks the adapter for the row with no view to reuse, then takes the child at
        // the column.
        return (ViewGroup) ((ViewGroup) grid.getView(position, null, null)).getChildAt(column);
    }

    @Test
    public void listsByDateSelectsSharesAndDeletes() throws Exception {
        // Frames are paused so they run only as the looper's clock is moved on.
        ShadowChoreographer.setPaused(true);
        // Two photos from today and one from 40 days ago make four grid items: the today header, a
        // row of two, the older date's header, and a row holding the old photo.
        List<File> files = photos(0, 0, 40);
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.chat";
        chat.activityInfo.name = "com.chat.Share";
        // The chat activity is both resolvable for ACTION_SEND_MULTIPLE on any type and present as
        // a component, so it becomes share target 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.chat", "com.chat.Share"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        ListGridAdapter grid = grid(gallery);
        assertInWindow(gallery.findViewById(R.id.viewpager));
        assertEquals(4, grid.getCount());
        assertEquals(gallery.getString(R.string.today), ((StoreTag) grid.getItem(0)).getName());
        assertEquals(2, ((List<?>) grid.getItem(1)).size());

        // The long click selects today's first photo and the click adds the second; "2/3" is
        // selected photos over all three.
        cell(grid, 1, 0).performLongClick();
        cell(grid, 1, 1).performClick();
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.num)).getText().toString());
        gallery.findViewById(R.id.share).performClick();
        GridView targets = gallery.findViewById(R.id.share_gridview);
        // Choosing target 0 must start the chat component with both selected photos as
        // EXTRA_STREAM.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        Intent sent = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.chat.Share", sent.getComponent().getClassName());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Butter Knife takes one click per frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Row 3 is the 40-day-old photo. Media.rows ending at 2 shows that only this photo was
        // deleted, not the two that were shared.
        cell(grid, 3, 0).performLongClick();
        gallery.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the old photo gone, its date header and row leave the grid, so the count drops from
        // 4 to 2.
        waitFor(() -> grid.getCount() == 2);
        // The file on disk is removed as well as its provider row.
        assertFalse(files.get(2).exists());
        assertEquals(2, Media.rows.size());
    }

    @Test
    public void aTappedPhotoOpensFullSize() throws Exception {
        ShadowChoreographer.setPaused(true);
        // One photo today and one yesterday give header, row, header, row, so cell (3, 0) is the
        // second of two photos and the preview title reads "2/2".
        photos(0, 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        cell(grid(gallery), 3, 0).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The preview is built from the intent the gallery started, so it gets whatever the click
        // put in it.
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, open).setup().get();
        TextView title = preview.findViewById(R.id.title);
        waitFor(() -> "2/2".contentEquals(title.getText()));
        ViewGroup pager = preview.findViewById(R.id.image_view);
        assertInWindow(pager);
        // Searches the pager's pages for position 1 once its drawable is a loaded bitmap, and
        // returns false until such a page exists.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                BitmapImageView page = (BitmapImageView) pager.getChildAt(i);
                if (page.getPosition() == 1 && page.getDisplayView().getDrawable() instanceof BitmapDrawable) {
                    // Pixel (0, 0) must equal color(1), 0xFFA00000, which ties the shown image to
                    // the file p1.png.
                    return ((BitmapDrawable) page.getDisplayView().getDrawable()).getBitmap().getPixel(0, 0) == color(1);
                }
            }
            return false;
        });
    }

    @Test
    public void anAppTargetingBelow23WithStorageGrantedKeepsTheGalleryOpen() throws Exception {
        // photos() grants the storage permission that the lowered target version relies on.
        photos(0);
        ApplicationInfo info = AppContext.getContext().getApplicationInfo();
        int target = info.targetSdkVersion;
        // This edits the shared ApplicationInfo in place, so the finally block puts the target
        // back even when building the activity fails.
        info.targetSdkVersion = 22;
        try {
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
            assertFalse(gallery.isFinishing());
        } finally {
            info.targetSdkVersion = target;
        }
    }
}
