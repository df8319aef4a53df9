/*
 * Reads and writes bitmaps and reads the device's MediaStore for the gallery. Every table read
 * goes through query, which turns cursor rows into Row records, newest modified first. inBucket
 * filters those rows by folder, and toThumbnails, toBitmapBeans and toFolders turn them into grid,
 * preview and folder-tab models. Deletion runs deleteMedia on each item and reports each result,
 * then the overall outcome, through callbacks that deleteFiles and deleteFolder adapt. The size
 * fields are read from DensityUtils once, when the class loads.
 */
package defaultpackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.image.model.ThumbnailBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/** Bitmaps from and to files. decode, decodeFile and load are one read; save and saveBitmap one write. */
public final class BitmapDecoder {

    /** Width that previews are decoded and laid out at: the screen width. */
    public static int targetWidth = DensityUtils.getScreenWidth();

    /** Widest bitmap the collage builds, and the width the gallery's tab line spans: the screen width. */
    public static int maxSize = DensityUtils.getScreenWidth();
    /**
     * Copied from maxSize when the class loads; a later change to maxSize does not carry over
     * here.
     */
    public static int defaultSize = maxSize;

    /** The screen height, under both names the gallery uses. */
    public static int screenHeight = DensityUtils.getScreenHeight();
    /**
     * Copied from screenHeight when the class loads; the two fields can drift apart if either is
     * reassigned.
     */
    public static int HEIGHT = screenHeight;

    /**
     * Only static members, so no instances.
     */
    private BitmapDecoder() {
    }

    /** A file name from the time, e.g. 20240131_235959. */
    public static String timestampName(long time) {
        // A new formatter on each call avoids sharing a SimpleDateFormat across threads; Locale.US
        // keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    public static Bitmap decodeFile(String path) {
        // A null path gives null without touching the decoder; a file BitmapFactory cannot decode
        // gives null as well.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Same read as decodeFile, under another name.
     */
    public static Bitmap decode(String path) {
        return decodeFile(path);
    }

    /**
     * Same read as decodeFile, under another name.
     */
    public static Bitmap load(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Decodes at the largest power-of-two step down that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only measures the file into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 file with a request of 1000x1000. Sample 1 to 2 (2000x1500 still
        // covers it); at 4 the height would be 750, below 1000, so the loop stops and the file
        // decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes a JPEG (PNG for a .png path), creating the folder; false when it cannot. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Only a .png ending, in any case, gives PNG; every other extension is written as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream on success and on failure.
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the JPEG maximum; PNG is lossless and ignores it. The result is
            // compress's own success flag.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the image to imagePath, adds it to the media store and tells the callback. The video
     * path is where a moving collage would go; a still image does not use it.
     */
    public static Boolean saveBitmap(Context context, Bitmap bitmap, String videoPath, String imagePath,
                                     VideoFileUtil.SaveCallback callback) {
        // When the write fails, nothing is added to the media store and the callback is not
        // called.
        if (!saveBitmap(imagePath, bitmap)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        // The MIME type follows the same extension test saveBitmap uses to pick the format, so the
        // row matches the bytes.
        values.put(MediaStore.Images.Media.MIME_TYPE,
                imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // insert can return null; the callback receives whatever Uri comes back.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (callback != null) {
            callback.onSaved(imagePath, uri, 0);
        }
        return true;
    }

    public static boolean save(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    /*
     * The gallery's media: MediaStore rows as ThumbnailBean (grid), BitmapBean (preview, collage)
     * and ImageFolder (folder tab), newest first. A folder's bucket id is the hash of its lower-case
     * path, as MediaStore makes it; tables without that column are grouped by that rule.
     */

    /** ThumbnailBean/BitmapBean types: a still image, a video, and the folder tab's other files. */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_AUDIO = 5;
    public static final int TYPE_DOCUMENT = 6;
    public static final int TYPE_APK = 7;

    /** A side longer than this is shown tiled (MediaTypeHelper.LARGE_IMAGE). */
    public static final int LARGE_IMAGE_SIDE = 4096;

    /** Items of the last 30 days count as recent. */
    public static final long RECENT_TIME = 30L * 24 * 60 * 60 * 1000;

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIOS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final String DOCUMENTS = "(" + MediaStore.MediaColumns.MIME_TYPE + " LIKE ? OR "
            + MediaStore.MediaColumns.MIME_TYPE + " LIKE ? OR " + MediaStore.MediaColumns.MIME_TYPE + " IN (?,?))";
    private static final String[] DOCUMENT_ARGS = {"text/%", "application/vnd.%", "application/pdf", "application/msword"};
    /**
     * Selects rows whose file path ends in .apk.
     */
    private static final String APKS = MediaStore.MediaColumns.DATA + " LIKE ?";
    private static final String[] APK_ARGS = {"%.apk"};

    /** One row of any media table, read by column name (a table lacking a column gives 0/null). */
    private static class Row {
        long id;
        String path;
        String mime;
        long date;
        int degree;
        long duration;
        int width;
        int height;
    }

    public static String bucketId(String folderPath) {
        // Lower-casing under Locale.ROOT keeps the id independent of the device language, so the
        // same folder always hashes alike.
        return String.valueOf(folderPath.toLowerCase(Locale.ROOT).hashCode());
    }

    private static String parentPath(String path) {
        File parent = new File(path).getParentFile();
        // A path with no parent counts as being in the root folder.
        return parent == null ? "/" : parent.getPath();
    }

    private static boolean isHidden(String path) {
        // A dot at the start of any path segment, the file name included, counts as hidden; e.g.
        // /sdcard/.thumbs/a.jpg.
        return path.contains(File.separator + ".");
    }

    private static ArrayList<Row> query(Context context, Uri table, String selection, String[] args) {
        ArrayList<Row> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns every column, so getLong and getString can probe for
            // columns a table may lack.
            cursor = context.getContentResolver().query(table, null, selection, args,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                Row row = new Row();
                row.id = getLong(cursor, MediaStore.MediaColumns._ID);
                row.path = getString(cursor, MediaStore.MediaColumns.DATA);
                // Rows without a file path are skipped, because folder grouping and filtering work
                // from the path.
                if (row.path == null) {
                    continue;
                }
                row.mime = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                // DATE_TAKEN is in milliseconds; where it is missing or 0, DATE_MODIFIED (in
                // seconds) is used and scaled by 1000.
                row.date = getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN);
                if (row.date <= 0) {
                    row.date = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000;
                }
                // Only image rows carry an orientation; every other table gives 0, meaning
                // upright.
                row.degree = (int) getLong(cursor, MediaStore.Images.ImageColumns.ORIENTATION);
                row.duration = getLong(cursor, MediaStore.Video.VideoColumns.DURATION);
                row.width = (int) getLong(cursor, MediaStore.MediaColumns.WIDTH);
                row.height = (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT);
                rows.add(row);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column (index -1) or a SQL NULL reads as 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null, as does a NULL value.
        return index < 0 ? null : cursor.getString(index);
    }

    /** Rows of one folder (bucketId, or all when null), hidden folders only when asked. */
    private static ArrayList<Row> inBucket(ArrayList<Row> rows, String bucketId, boolean withHidden) {
        ArrayList<Row> result = new ArrayList<>();
        for (Row row : rows) {
            // A null bucketId keeps every folder; the id is recomputed from each row's parent
            // path.
            if ((bucketId == null || bucketId.equals(bucketId(parentPath(row.path))))
                    && (withHidden || !isHidden(row.path))) {
                result.add(row);
            }
        }
        return result;
    }

    private static ArrayList<ThumbnailBean> toThumbnails(ArrayList<Row> rows, Uri table, int type) {
        ArrayList<ThumbnailBean> beans = new ArrayList<>();
        for (Row row : rows) {
            ThumbnailBean bean = new ThumbnailBean(row.path, row.date, type == TYPE_IMAGE,
                    ContentUris.withAppendedId(table, row.id), row.degree, type);
            bean.setDuration(row.duration);
            beans.add(bean);
        }
        return beans;
    }

    /** Images and videos of a folder (null: all), newest first; with sinceTime, only newer ones. */
    private static ArrayList<ThumbnailBean> loadMedia(Context context, String bucketId, boolean images,
                                                      boolean videos, long sinceTime) {
        ArrayList<ThumbnailBean> beans = new ArrayList<>();
        if (images) {
            // Images and videos include hidden folders.
            beans.addAll(toThumbnails(inBucket(query(context, IMAGES, null, null), bucketId, true), IMAGES, TYPE_IMAGE));
        }
        if (videos) {
            beans.addAll(toThumbnails(inBucket(query(context, VIDEOS, null, null), bucketId, true), VIDEOS, TYPE_VIDEO));
        }
        ArrayList<ThumbnailBean> result = new ArrayList<>();
        for (ThumbnailBean bean : beans) {
            // A sinceTime of 0 keeps every item, since dates are never negative here.
            if (bean.getDate() >= sinceTime) {
                result.add(bean);
            }
        }
        // Each table came back sorted separately and by modification time, so the merged list is
        // sorted again, by the chosen date, newest first.
        Collections.sort(result, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return result;
    }

    public static ArrayList<ThumbnailBean> loadAllThumbnails(Context context, String bucketId) {
        return loadMedia(context, bucketId, true, true, 0);
    }

    public static ArrayList<ThumbnailBean> loadImageThumbnails(Context context, String bucketId) {
        return loadMedia(context, bucketId, true, false, 0);
    }

    public static ArrayList<ThumbnailBean> loadVideoThumbnails(Context context, String bucketId) {
        return loadMedia(context, bucketId, false, true, 0);
    }

    public static ArrayList<ThumbnailBean> loadRecentThumbnails(Context context, String bucketId) {
        return loadMedia(context, bucketId, true, true, System.currentTimeMillis() - RECENT_TIME);
    }

    /** Still images, no GIFs: what a collage cell or a template takes. */
    public static ArrayList<ThumbnailBean> loadOtherThumbnails(Context context, String bucketId) {
        ArrayList<ThumbnailBean> result = new ArrayList<>();
        // The .gif test ignores case.
        for (ThumbnailBean bean : loadMedia(context, bucketId, true, false, 0)) {
            if (!bean.getPath().toLowerCase(Locale.ROOT).endsWith(".gif")) {
                result.add(bean);
            }
        }
        return result;
    }

    public static ArrayList<ThumbnailBean> loadImages(Context context, String bucketId) {
        return loadImageThumbnails(context, bucketId);
    }

    public static ArrayList<ThumbnailBean> loadVideos(Context context, String bucketId) {
        return loadVideoThumbnails(context, bucketId);
    }

    public static ArrayList<ThumbnailBean> loadAudios(Context context, String bucketId) {
        return toThumbnails(inBucket(query(context, AUDIOS, null, null), bucketId, true), AUDIOS, TYPE_AUDIO);
    }

    /** Documents (text, PDF, Office) directly inside the folder at path. */
    public static ArrayList<ThumbnailBean> loadDocuments(Context context, String bucketId, String path) {
        ArrayList<Row> rows = new ArrayList<>();
        // Keeps documents whose parent folder equals path exactly, so files in subfolders are left
        // out; a null path keeps every document.
        for (Row row : query(context, FILES, DOCUMENTS, DOCUMENT_ARGS)) {
            if (path == null || path.equals(parentPath(row.path))) {
                rows.add(row);
            }
        }
        return toThumbnails(rows, FILES, TYPE_DOCUMENT);
    }

    public static ArrayList<ThumbnailBean> loadApks(Context context, String bucketId, boolean withHidden) {
        // APKs are the only kind where hidden folders can be left out.
        return toThumbnails(inBucket(query(context, FILES, APKS, APK_ARGS), bucketId, withHidden), FILES, TYPE_APK);
    }

    /** Folders of the rows, in the order of their newest item, with their item counts. */
    private static ArrayList<ImageFolder> toFolders(ArrayList<Row> rows) {
        // Insertion order is first-seen order, and rows arrive newest first, so folders are
        // ordered by their newest item. Example: rows in a, b, a give [a with 2, b with 1].
        LinkedHashMap<String, ImageFolder> folders = new LinkedHashMap<>();
        for (Row row : rows) {
            String path = parentPath(row.path);
            String id = bucketId(path);
            ImageFolder folder = folders.get(id);
            if (folder == null) {
                // The folder's name is the last segment of its path, and its count starts at 1 for
                // this row.
                folders.put(id, new ImageFolder(id, new File(path).getName(), path, 1));
            } else {
                folder.setCount(folder.getCount() + 1);
            }
        }
        return new ArrayList<>(folders.values());
    }

    public static ArrayList<ImageFolder> loadImageFolders(Context context) {
        return toFolders(query(context, IMAGES, null, null));
    }

    public static ArrayList<ImageFolder> loadVideoFolders(Context context) {
        return toFolders(query(context, VIDEOS, null, null));
    }

    public static ArrayList<ImageFolder> loadAudioFolders(Context context) {
        return toFolders(query(context, AUDIOS, null, null));
    }

    public static ArrayList<ImageFolder> loadApkFolders(Context context, boolean withHidden) {
        // Passing null as the bucket keeps every folder, so only the hidden filter applies here.
        return toFolders(inBucket(query(context, FILES, APKS, APK_ARGS), null, withHidden));
    }

    private static ArrayList<BitmapBean> toBitmapBeans(ArrayList<Row> rows, Uri table) {
        ArrayList<BitmapBean> beans = new ArrayList<>();
        for (Row row : rows) {
            beans.add(toBitmapBean(row, ContentUris.withAppendedId(table, row.id)));
        }
        return beans;
    }

    private static BitmapBean toBitmapBean(Row row, Uri uri) {
        BitmapBean bean = new BitmapBean();
        bean.uri = uri;
        bean.path = row.path;
        bean.date = row.date;
        bean.degree = row.degree;
        bean.duration = row.duration;
        bean.width = row.width;
        bean.height = row.height;
        bean.mediaType = MediaTypeHelper.getMediaType(row.mime);
        // Example: a 6000x4000 image has a longest side of 6000, over 4096, so it becomes
        // LARGE_IMAGE. A row without size (0x0) never does.
        if (bean.mediaType == MediaTypeHelper.IMAGE && Math.max(row.width, row.height) > LARGE_IMAGE_SIDE) {
            bean.mediaType = MediaTypeHelper.LARGE_IMAGE;
        }
        // Any non-video media type, large images included, maps to TYPE_IMAGE.
        bean.type = MediaTypeHelper.isVideo(bean.mediaType) ? TYPE_VIDEO : TYPE_IMAGE;
        return bean;
    }

    /** Images and videos of a folder (null: all) for the preview, newest first. */
    public static ArrayList<BitmapBean> queryAllMedia(Context context, String bucketId) {
        ArrayList<BitmapBean> beans = toBitmapBeans(inBucket(query(context, IMAGES, null, null), bucketId, true), IMAGES);
        beans.addAll(toBitmapBeans(inBucket(query(context, VIDEOS, null, null), bucketId, true), VIDEOS));
        // Images and videos are merged and sorted by date, newest first, because each table's
        // order was separate.
        Collections.sort(beans, (a, b) -> Long.compare(b.date, a.date));
        return beans;
    }

    public static ArrayList<BitmapBean> queryAllMediaLegacy(Context context, String bucketId) {
        return queryAllMedia(context, bucketId);
    }

    public static ArrayList<BitmapBean> queryBucketMedia(Context context, String bucketId) {
        return queryAllMedia(context, bucketId);
    }

    public static ArrayList<BitmapBean> queryBucketMediaLegacy(Context context, String bucketId) {
        return queryAllMedia(context, bucketId);
    }

    /** The media item behind a content or file Uri; null when it names nothing readable. */
    public static BitmapBean decodeUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A content Uri is queried directly; its first row is used, and the bean keeps the Uri it
        // was given.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ArrayList<Row> rows = query(context, uri, null, null);
            return rows.isEmpty() ? null : toBitmapBean(rows.get(0), uri);
        }
        String path = uri.getPath();
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Row row = new Row();
        row.path = path;
        row.date = new File(path).lastModified();
        // For a file Uri, a first MIME guess comes from VideoFileUtil; the bounds decode below
        // overrides it, and adds the size, only when the file decodes as an image.
        row.mime = VideoFileUtil.isVideoFile(path) ? "video/*" : "image/*";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outMimeType stays null for videos and unreadable files, so their width and height stay 0
        // and the degree stays 0.
        if (options.outMimeType != null) {
            row.mime = options.outMimeType;
            row.width = options.outWidth;
            row.height = options.outHeight;
        }
        return toBitmapBean(row, uri);
    }

    public static BitmapBean decode(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    public static BitmapBean decodeBitmapBean(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    /** Every item decoded for a collage of that many cells; null when one cannot be read. */
    public static ArrayList<Bitmap> decodeBeans(ArrayList<BitmapBean> beans) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (BitmapBean bean : beans) {
            // Each item is decoded at the cell size for the whole list's count. The first failure
            // discards the bitmaps already decoded and returns null.
            Bitmap bitmap = decodeBean(bean, beans.size());
            if (bitmap == null) {
                return null;
            }
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * One item (a video gives its first frame) at about the size of a cell when count items share
     * the collage (maxSize / ceil(sqrt(count)) wide), turned upright.
     */
    public static Bitmap decodeBean(BitmapBean bean, int count) {
        // Example: maxSize 1080 and 5 items give ceil(sqrt 5) = 3 cells per row, so a 360-pixel
        // side. Both max(1, …) guards keep a count of 0 or a tiny maxSize from dividing by zero or
        // giving 0.
        int side = Math.max(1, maxSize / (int) Math.ceil(Math.sqrt(Math.max(1, count))));
        Bitmap bitmap;
        if (bean.type == TYPE_VIDEO || bean.type == 1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(bean.path);
                // A video gives the frame at or near its start, at full size; side only limits
                // decoded images.
                bitmap = retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            bitmap = decodeSampled(bean.path, side, side);
        }
        // Degrees that are multiples of 360, 0 included, return the bitmap unchanged.
        if (bitmap == null || bean.degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(bean.degree);
        // Filtering smooths the rotated pixels; the result is a new bitmap, rotated clockwise by
        // degree.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The item's size fitted inside maxWidth x maxHeight; a square of the narrower side when unknown. */
    public static int[] computeSize(BitmapBean bean, int maxWidth, int maxHeight) {
        if (bean.width <= 0 || bean.height <= 0) {
            int side = Math.min(maxWidth, maxHeight);
            return new int[]{side, side};
        }
        // Example: 4000x3000 into 1080x1920 gives scales 0.27 and 0.64; the smaller one wins, so
        // the result is 1080x810.
        float scale = Math.min(maxWidth / (float) bean.width, maxHeight / (float) bean.height);
        return new int[]{Math.round(bean.width * scale), Math.round(bean.height * scale)};
    }

    /** Opens the video in the device's player. */
    public static void playVideo(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // The grant lets the player read a content Uri it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Removes the media row (uri) and the file (path); true when the file is gone. */
    public static boolean deleteMedia(Context context, Uri uri, String path) {
        try {
            // A content Uri deletes its own row; otherwise the row in the files table whose path
            // equals path is deleted.
            if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                context.getContentResolver().delete(uri, null, null);
            } else if (path != null) {
                context.getContentResolver().delete(FILES, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (path == null) {
            // Without a path there is no file to check, so the result is just whether a Uri was
            // given.
            return uri != null;
        }
        File file = new File(path);
        // True when the file was already missing, or when delete succeeded and the file is really
        // gone.
        return (!file.exists() || file.delete()) && !file.exists();
    }

    /**
     * Deletes each item and reports it. byUri deletes the row by its Uri (grid items); otherwise
     * the row is found by the file's path (files of the folder tab).
     */
    public static void deleteThumbnails(Context context, ThumbnailBean[] beans, ResultCallback<ThumbnailBean> callback,
                                        boolean byUri) {
        // Starts true, so an empty array reports completion as true.
        boolean all = true;
        for (ThumbnailBean bean : beans) {
            boolean ok = deleteMedia(context, byUri ? bean.getUri() : null, bean.getPath());
            // A failure does not stop the loop; every item is still tried and reported.
            all &= ok;
            callback.onResult(bean, ok);
        }
        callback.onComplete(all);
    }

    public static void deleteFiles(Context context, ThumbnailBean[] beans, final ThumbnailCallback<ThumbnailBean> callback,
                                   boolean byUri) {
        // Adapts the ResultCallback reports to the ThumbnailCallback the caller passed.
        deleteThumbnails(context, beans, new ResultCallback<ThumbnailBean>() {
            @Override
            public void onResult(ThumbnailBean data, boolean ok) {
                callback.onItemProcessed(data, ok);
            }

            @Override
            public void onComplete(boolean completed) {
                callback.onFinished(completed);
            }
        }, byUri);
    }

    /** Deletes the folder's media (its loaded items, else every media file directly in it); the count deleted. */
    public static int deleteFolder(Context context, ImageFolder folder, ThumbnailCallback<ThumbnailBean> callback) {
        // Items already loaded for the folder are deleted as they are; only when none are loaded
        // is the folder read from the files table.
        ArrayList<ThumbnailBean> items = folder.getImages();
        if (items == null) {
            ArrayList<Row> rows = new ArrayList<>();
            // LIKE also matches nested files, and any % or _ in the folder path acts as a
            // wildcard; the parent-path check below keeps only the folder's direct children.
            for (Row row : query(context, FILES, MediaStore.MediaColumns.DATA + " LIKE ?",
                    new String[]{folder.getPath() + File.separator + "%"})) {
                if (folder.getPath().equals(parentPath(row.path))) {
                    rows.add(row);
                }
            }
            // Every found file is typed TYPE_IMAGE, whatever its real kind; only the path and Uri
            // matter for deleting.
            items = toThumbnails(rows, FILES, TYPE_IMAGE);
        }
        // A one-element array lets the anonymous callback update the count. The count is complete
        // at return because deleteThumbnails runs every delete before returning.
        final int[] deleted = {0};
        deleteFiles(context, items.toArray(new ThumbnailBean[0]), new ThumbnailCallback<ThumbnailBean>() {
            @Override
            public void onItemProcessed(ThumbnailBean item, boolean result) {
                if (result) {
                    deleted[0]++;
                }
                callback.onItemProcessed(item, result);
            }

            @Override
            public void onFinished(boolean result) {
                callback.onFinished(result);
            }
        }, true);
        return deleted[0];
    }
}
