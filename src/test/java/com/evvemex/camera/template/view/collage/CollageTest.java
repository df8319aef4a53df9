/*
 * Drives the collage flows end to end under Robolectric. The store's template list loads before
 * each test, and template() installs or removes packages in MagazineCache. Photos are picked in
 * GalleryActivity, and each CollageActivity is built from the Intent the previous activity
 * started. GalleryTest supplies photo files whose top-left quarter has a known colour, so a cell's
 * photo is recognised by pixel colour. Outcomes are read from started intents, toasts, the
 * template cache and the media rows GalleryTest records.
 */
package com.evvemex.camera.template.view.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.template.GalleryTest;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.view.gallery.ListGridAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import defaultpackage.BitmapDecoder;
import defaultpackage.MagazineAdapter2;
import defaultpackage.MagazineCache;
import defaultpackage.PhotoStorage;
import defaultpackage.StoreManager;

import static com.evvemex.camera.template.GalleryTest.cell;
import static com.evvemex.camera.template.GalleryTest.color;
import static com.evvemex.camera.template.GalleryTest.grid;
import static com.evvemex.camera.template.GalleryTest.photos;
import static com.evvemex.camera.template.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvemex.camera.template.GalleryTest.assertInWindow;

/** Templates from the replacement server laid over picked photos: pick, edit cells, switch, save, share. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * A plain Activity that only starts the screens under test; its started-activity record is
     * where each flow's next Intent is read.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Paused, Choreographer frame callbacks do not advance the clock by themselves and wait
        // for the looper clock to move.
        ShadowChoreographer.setPaused(true);
        StoreManager.getInstance().startLoad();
        // template() resolves ids through the store, so the asynchronous load must have delivered
        // module "401" before any test runs.
        waitFor(() -> StoreManager.getInstance().findModuleById("401") != null);
        host = Robolectric.setupActivity(Activity.class);
    }

    /** The store's template of that id, installed or not. */
    private static StoreOnlineBean template(String id, boolean installed) throws Exception {
        // The id must exist in the loaded store, or getPkgName has no bean to act on.
        StoreOnlineBean bean = StoreManager.getInstance().findBean(id);
        File file = new File(MagazineCache.getInstance().getResPath(bean.getPkgName()));
        // The cache entry and the file are both removed first, so an install from an earlier test
        // never leaks in and installed=false really means absent.
        MagazineCache.getInstance().deleteByPackage(bean.getPkgName());
        file.delete();
        if (installed) {
            file.getParentFile().mkdirs();
            // Copies the stub backend's apk to the path the cache expects, then records it, so the
            // collage finds the template without a download. The delete above also matters here,
            // since Files.copy throws if the target already exists.
            Files.copy(Paths.get("stubs/backend/data/files/store/templates", bean.getPkgName() + ".apk"), file.toPath());
            MagazineCache.getInstance().saveMagazine(StoreManager.toMagazineBean(bean, file.getPath()));
        }
        return bean;
    }

    /** Opens the screen the activity started, once its collage is laid out. */
    private static CollageActivity collage(Activity from) throws Exception {
        // Taking the record removes it, so each started collage is opened once.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // The template loads asynchronously, so the test polls until the collage layout exists and
        // has children.
        waitFor(() -> collage.getCollageLayout() != null && !collage.getCollageLayout().isEmpty());
        assertInWindow(collage.getCollageLayout());
        return collage;
    }

    /** The colour of the top left corner of the photo in that cell. */
    private static int photo(CollageActivity collage, int cell) {
        // Pixel (0, 0) of the cell's own bitmap, not of the screen; it lies in the coloured
        // top-left quarter, so it is compared with color(i) of the photo's index.
        return ((MagazineChildRectfView) collage.getCollageLayout().getChildAt(cell)).getImageBitmap().getPixel(0, 0);
    }

    /** Where the top left quarter of the first cell's photo shows. */
    private static String corner(CollageActivity collage) {
        MagazineChildRectfView cell = (MagazineChildRectfView) collage.getCollageLayout().getChildAt(0);
        // Maps the centre of the photo's top-left quarter through the matrix for a nominal 100x100
        // cell and names the quadrant it lands in. For example, a 90 degree turn moves it from
        // "top left" to "top right".
        float[] point = {cell.getImageBitmap().getWidth() / 4f, cell.getImageBitmap().getHeight() / 4f};
        cell.getImageMatrix(100, 100).mapPoints(point);
        return (point[1] < 50 ? "top " : "bottom ") + (point[0] < 50 ? "left" : "right");
    }

    /** Share opens the system chooser (tapped again while a save still runs). */
    private static void shares(CollageActivity collage) throws Exception {
        // Older records are cleared so only this share's chooser counts.
        shadowOf(collage).clearNextStartedActivities();
        // The click is repeated while nothing has started, since a tap during a running save may
        // not share yet; peek leaves the record in place for the assertion below.
        waitFor(() -> {
            if (shadowOf(collage).peekNextStartedActivity() == null) {
                collage.findViewById(R.id.tv_share).performClick();
            }
            return shadowOf(collage).peekNextStartedActivity() != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(collage).getNextStartedActivity().getAction());
    }

    /**
     * The picture shows photo i's colour (a saved JPEG's within a few steps), not the template's,
     * in the photo's coloured quarter (near the middle, which the cell's crop keeps), where its
     * cell lies at left, top, width x height.
     */
    private static void showsPhoto(Bitmap picture, CollageActivity collage, int i, float left, float top, float width, float height) {
        MagazineChildRectfView cell = (MagazineChildRectfView) collage.getCollageLayout().getChildAt(i);
        // A point 2 pixels left of the middle column and a quarter of the way down stays in the
        // coloured quarter and in the part the crop keeps.
        float[] point = {cell.getImageBitmap().getWidth() / 2f - 2, cell.getImageBitmap().getHeight() / 4f};
        cell.getImageMatrix(width, height).mapPoints(point);
        // The mapped point is relative to the cell, so the cell's left and top offsets turn it
        // into a pixel of the whole picture.
        int pixel = picture.getPixel(Math.round(left + point[0]), Math.round(top + point[1]));
        String what = Integer.toHexString(pixel) + " for photo " + i;
        // Red must match within 8, and green and blue must stay under 8, which allows for JPEG
        // rounding; the check passes only for colours with near-zero green and blue, so photos are
        // told apart by red.
        assertEquals(what, color(i) >> 16 & 0xFF, pixel >> 16 & 0xFF, 8);
        assertTrue(what, (pixel >> 8 & 0xFF) < 8 && (pixel & 0xFF) < 8);
    }

    private static void tap(View view) {
        // A down then an up at (5, 5) in the view's coordinates, with one timestamp, gives the
        // view a full tap through its touch handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Two photos in the installed two-photo template. */
    private CollageActivity twoPhotoCollage() throws Exception {
        ArrayList<BitmapBean> beans = new ArrayList<>();
        // Only the first two prepared photos are decoded, and the two-photo template 40111 is
        // installed first, so the collage opens without a download.
        for (File file : photos(0, 0, 0).subList(0, 2)) {
            beans.add(BitmapDecoder.decodeUri(host, Uri.fromFile(file)));
        }
        CollageActivity.startWithTemplate(host, beans, template("40111", true).getPkgName(), 108, "test");
        return collage(host);
    }

    /** Opens the gallery for the template as the store does, picks the first two photos and taps next. */
    private GalleryActivity pickTwoFor(StoreOnlineBean template) throws Exception {
        // Starts the gallery from host the way the store does, then builds the gallery from the
        // Intent host recorded.
        GalleryActivity.launchTemplateEdit(host, template, "home");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListGridAdapter grid = grid(gallery);
        // Row 1, columns 0 and 1 hold the first two photos.
        cell(grid, 1, 0).performClick();
        cell(grid, 1, 1).performClick();
        gallery.findViewById(R.id.select_next).performClick();
        // A finishing gallery marks the hand-off: by then it has started the next screen, which
        // collage() reads.
        waitFor(gallery::isFinishing);
        return gallery;
    }

    @Test
    public void aTemplateCollageWithoutPhotosJustCloses() throws Exception {
        // An empty photo list together with an installed template.
        CollageActivity.startWithTemplate(host, new ArrayList<>(), template("40111", true).getPkgName(), 108, "test");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Finishing in onCreate, it is never resumed.
        assertTrue(Robolectric.buildActivity(CollageActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void picksForATemplateDownloadItAndOpenTheCollage() throws Exception {
        photos(0, 0);
        // 40112 is uninstalled, so opening its collage must download it, as the hasPackage check
        // below confirms.
        GalleryActivity gallery = pickTwoFor(template("40112", false));
        CollageActivity collage = collage(gallery);
        // Three cells for the three-photo template: the two picks, then the first again.
        assertEquals(3, collage.getCollageLayout().getChildCount());
        assertTrue(MagazineCache.getInstance().hasPackage("com.evvemex.camera.template.threeframes"));
        assertEquals(color(0), photo(collage, 0));
        assertEquals(color(1), photo(collage, 1));
        assertEquals(color(0), photo(collage, 2));
    }

    @Test
    public void twoPicksForAFourPhotoTemplateRepeatInTurn() throws Exception {
        List<File> files = photos(0, 0);
        // Built from JSON with the installed template's package but param "4", so the gallery
        // needs four photos for it.
        StoreOnlineBean four = StoreOnlineBean.parse(new JSONObject()
                .put("pkgName", template("40111", true).getPkgName()).put("param", "4"), null);
        GalleryActivity gallery = pickTwoFor(four);
        // The gallery hands the photos on in a bundle under "images". Two picks for four slots
        // repeat in turn: a, b, a, b.
        ArrayList<BitmapBean> beans = shadowOf(gallery).getNextStartedActivityForResult().intent
                .getBundleExtra("images").getParcelableArrayList("images");
        String a = beans.get(0).path;
        String b = beans.get(1).path;
        assertEquals(files.get(0).getPath(), a);
        assertEquals(files.get(1).getPath(), b);
        assertEquals(4, beans.size());
        assertEquals(a, beans.get(2).path);
        assertEquals(b, beans.get(3).path);
    }

    @Test
    public void picksForACollageOpenTheCollage() throws Exception {
        photos(0);
        // An explicit Intent carrying the collage selection action and an image type, as an
        // outside caller would send it.
        Intent pick = new Intent("com.photolab.camera.action.SELECT_IMAGE_TO_COLLAGE")
                .setClass(host, GalleryActivity.class).setType("image/*");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        cell(grid(gallery), 1, 0).performClick();
        gallery.findViewById(R.id.select_next).performClick();
        // The next screen starts only after the selection is processed, so the test polls for it.
        waitFor(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        assertEquals(CollageActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cellsTurnFlipMirrorSwapAndAreReplaced() throws Exception {
        CollageActivity collage = twoPhotoCollage();
        // Each button acts on cell 0, selected by the tap. The corner check traces the quarter:
        // rotate moves it to top right, flip brings it back to top left, and mirror sends it to
        // bottom left.
        assertEquals("top left", corner(collage));
        tap(collage.getCollageLayout().getChildAt(0));
        collage.findViewById(R.id.rotate_layout).performClick();
        assertEquals("top right", corner(collage));
        collage.findViewById(R.id.flip_layout).performClick();
        assertEquals("top left", corner(collage));
        collage.findViewById(R.id.mirror_layout).performClick();
        assertEquals("bottom left", corner(collage));
        // change_layout swaps the two cells' photos, as their colours show.
        collage.findViewById(R.id.change_layout).performClick();
        assertEquals(color(1), photo(collage, 0));
        assertEquals(color(0), photo(collage, 1));

        // Replace opens the gallery for a result. The gallery's result is fed back to the collage
        // by hand, and photo 2 lands in cell 1, which holds the selection after the swap, while
        // cell 0 is untouched.
        collage.findViewById(R.id.replace_layout).performClick();
        ShadowActivity.IntentForResult replace = shadowOf(collage).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, replace.intent).setup().get();
        cell(grid(gallery), 1, 2).performClick();
        shadowOf(collage).receiveResult(replace.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        waitFor(() -> photo(collage, 1) == color(2));
        assertEquals(color(1), photo(collage, 0));
    }

    @Test
    public void theStripSwitchesTemplatesAndDownloadsOneNotInstalled() throws Exception {
        // Uninstalled before the collage opens, so its strip entry must download when chosen.
        StoreOnlineBean holiday = template("40121", false);
        CollageActivity collage = twoPhotoCollage();
        RecyclerView strip = collage.findViewById(R.id.collage_magazine_listview);
        // The strip fills asynchronously; position 0, selected at first, is the template the
        // collage opened with.
        waitFor(() -> strip.getChildCount() == 2);
        MagazineAdapter2 templates = (MagazineAdapter2) strip.getAdapter();
        assertEquals(0, templates.getSelectedPosition());
        strip.getChildAt(1).performClick();
        // Not installed: a video unlocks it, then it downloads and is laid in.
        DialogFragment unlock = (DialogFragment) collage.getSupportFragmentManager()
                .findFragmentByTag(VideoAdConfirmDialog.class.getName());
        ((ViewGroup) unlock.getView()).getChildAt(2).performClick();
        // Selection reaches 1 only once the download has finished; returning to 0 is immediate
        // because that template is installed.
        waitFor(() -> templates.getSelectedPosition() == 1);
        assertTrue(MagazineCache.getInstance().hasPackage(holiday.getPkgName()));
        strip.getChildAt(0).performClick();
        assertEquals(0, templates.getSelectedPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesAnImageAndSharesItThroughTheChooser() throws Exception {
        CollageActivity collage = twoPhotoCollage();
        collage.findViewById(R.id.save).performClick();
        // The save is done once a fourth media row appears; that row's second column holds the
        // saved file's path.
        waitFor(() -> GalleryTest.Media.rows.size() == 4);
        View window = collage.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap, so what the screen shows can be read pixel by
        // pixel.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        Bitmap saved = BitmapFactory.decodeFile((String) GalleryTest.Media.rows.get(3)[1]);
        for (int i = 0; i < 2; i++) {
            View cell = collage.getCollageLayout().getChildAt(i);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            showsPhoto(screen, collage, i, at[0], at[1], cell.getWidth(), cell.getHeight());
            // The saved file's cells are recomputed from its own aspect ratio and scaled by its
            // pixel size. For example, a left of 0.5 in a 1080-wide picture is x 540.
            RectF rect = MagazineCollageRelativeLayout.computeCellRects(2, saved.getWidth() / (float) saved.getHeight()).get(i);
            showsPhoto(saved, collage, i, rect.left * saved.getWidth(), rect.top * saved.getHeight(),
                    rect.width() * saved.getWidth(), rect.height() * saved.getHeight());
        }
        // After a successful save, share must still open the chooser.
        shares(collage);
    }

    @Test
    public void aFailedSaveLeavesSaveAndShareWorking() throws Exception {
        CollageActivity collage = twoPhotoCollage();
        // Replaces the photo folder with a plain file of the same name, so the save cannot write
        // there and fails.
        File folder = new File(PhotoStorage.directoryPath);
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        folder.createNewFile();
        collage.findViewById(R.id.save).performClick();
        // The failure shows as the save-failed toast; share must still open the chooser
        // afterwards.
        waitFor(() -> collage.getString(R.string.image_edit_save_fail).equals(ShadowToast.getTextOfLatestToast()));
        shares(collage);
    }
}
