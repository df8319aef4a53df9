package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * One cartoon filter: its thumbnail, its pack address and whether it was unlocked (downloaded).
 */
public class FilterItem implements FaceTemplate {

    private final Context context;
    private final int id;
    private final String name;
    private final Bitmap thumbnail;
    private final String url;
    private boolean downloaded;

    public FilterItem(Context context, int id, String name, Bitmap thumbnail, String url, boolean downloaded) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.url = url;
        this.downloaded = downloaded;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The thumbnail, written once to the cache folder so that image loaders can read it.
     */
    public Uri getUri() {
        File file = new File(new File(context.getCacheDir(), "filter"), id + ".png");
        if (!file.isFile() && thumbnail != null) {
            BitmapDecoder.saveBitmap(file.getAbsolutePath(), thumbnail);
        }
        return Uri.fromFile(file);
    }

    @Override
    public boolean isUnlocked() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
