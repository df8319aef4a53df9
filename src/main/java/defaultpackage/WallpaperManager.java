/*
 * Holds the parsed wallpaper catalogue for one application and answers lists, favourite state,
 * saving and applying. parseFile must run before the getters return anything but empty lists. It
 * reads the JSON with Gson, groups wallpapers by type in file order, numbers each wallpaper's
 * position within its group and rewrites image URLs through BackendHost. Favourite state lives
 * separately in shared preferences and is read fresh on each query. saveWallpaper and
 * applyWallpaper both go through download, which caches the large image under a name built from
 * type and position.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.evvemex.camera.bean.WallPaperBean;
import com.google.gson.Gson;
import com.telderix.show.bean.GuideBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallpaper data: guides (the categories), the wallpapers of each category, the defaults and
 * the favourites, parsed from the downloaded data file. The data file is JSON:
 * {"guides": [{"type", "title"}], "wallpapers": [WallPaperBean...], "defaults": [WallPaperBean...]}.
 * A wallpaper's position is its index in its category. Favourites are kept as "type/position" keys.
 */
public class WallpaperManager {

    /**
     * The two values getStatus returns; STATUS_LIKE means the wallpaper's key is in the favourite
     * set.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LIKE = 1;

    private static final String PREFS = "wallpaper_favorites";
    private static final String KEY_FAVORITES = "favorites";

    /**
     * Replaced in getInstance whenever the application context differs from the one it was built
     * with.
     */
    private static WallpaperManager instance;

    private final Context context;
    /**
     * Written last in parseFile, after the three fields are assigned; being volatile, a thread
     * that sees it true also sees those fields.
     */
    private volatile boolean ready;
    private List<GuideBean> guides = new ArrayList<>();
    /**
     * Insertion order keeps categories in the order their type first appears in the file, which
     * gives getFavorites its file order.
     */
    private Map<Integer, List<WallPaperBean>> categories = new LinkedHashMap<>();
    private List<WallPaperBean> defaults = new ArrayList<>();

    private WallpaperManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One manager per application, so a new application (as in each test) starts unparsed.
     */
    public static synchronized WallpaperManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WallpaperManager(context);
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Gson target whose field names match the JSON keys "guides", "wallpapers" and "defaults".
     */
    private static class WallpaperData {
        List<GuideBean> guides;
        List<WallPaperBean> wallpapers;
        List<WallPaperBean> defaults;
    }

    public Boolean parseFile(File file) throws Exception {
        WallpaperData data;
        try (Reader reader = new FileReader(file)) {
            data = new Gson().fromJson(reader, WallpaperData.class);
        }
        // Built in a local map and swapped in only at the end, so a read or parse exception leaves
        // the previous catalogue in place.
        Map<Integer, List<WallPaperBean>> parsed = new LinkedHashMap<>();
        for (WallPaperBean bean : data.wallpapers) {
            List<WallPaperBean> list = parsed.get(bean.getType());
            if (list == null) {
                list = new ArrayList<>();
                parsed.put(bean.getType(), list);
            }
            // Position is the count already in the wallpaper's type. For types in file order 2, 5,
            // 2, the positions are 0, 0, 1. Favourite keys use these positions, so reordering the
            // file changes which wallpapers count as liked.
            bean.setPosition(list.size());
            list.add(resolve(bean));
        }
        // Defaults get their URLs resolved but are not grouped, so no position is assigned to them
        // here.
        for (WallPaperBean bean : data.defaults) {
            resolve(bean);
        }
        guides = data.guides;
        categories = parsed;
        defaults = data.defaults;
        ready = true;
        return true;
    }

    /**
     * Changes the bean in place and returns the same instance, so the category lists hold the
     * resolved beans.
     */
    private static WallPaperBean resolve(WallPaperBean bean) {
        bean.setPreviewUrl(BackendHost.resolve(bean.getPreviewUrl()));
        bean.setLargeUrl(BackendHost.resolve(bean.getLargeUrl()));
        return bean;
    }

    public List<GuideBean> getGuides() {
        // A new list each call, so callers can't change the stored list; the beans themselves are
        // shared.
        return new ArrayList<>(guides);
    }

    public List<WallPaperBean> getWallpapers(int type) {
        List<WallPaperBean> list = categories.get(type);
        List<WallPaperBean> result = new ArrayList<>();
        if (list != null) {
            for (WallPaperBean bean : list) {
                // Refreshes the like flag on the shared bean instances on every call, so a
                // returned bean reflects the favourites at the time of the call.
                bean.setLike(getStatus(bean.getType(), bean.getPosition()) == STATUS_LIKE);
                result.add(bean);
            }
        }
        return result;
    }

    public List<WallPaperBean> getDefaultWallpapers() {
        return new ArrayList<>(defaults);
    }

    /**
     * The liked wallpapers, in the order of the data file.
     */
    public List<WallPaperBean> getFavorites() {
        List<WallPaperBean> result = new ArrayList<>();
        for (List<WallPaperBean> list : categories.values()) {
            for (WallPaperBean bean : list) {
                if (getStatus(bean.getType(), bean.getPosition()) == STATUS_LIKE) {
                    bean.setLike(true);
                    result.add(bean);
                }
            }
        }
        return result;
    }

    public int getStatus(int type, int position) {
        // Each call reads preferences again; getWallpapers and getFavorites call this once per
        // bean.
        return favoriteKeys().contains(key(type, position)) ? STATUS_LIKE : STATUS_NONE;
    }

    public void addFavorite(WallPaperBean bean) {
        // Works on a copy, because the set getStringSet returns must not be modified. The whole
        // set is then written back.
        Set<String> keys = favoriteKeys();
        keys.add(key(bean.getType(), bean.getPosition()));
        // apply writes asynchronously, but a later favoriteKeys in this process already sees the
        // new set.
        prefs().edit().putStringSet(KEY_FAVORITES, keys).apply();
        bean.setLike(true);
    }

    public void deleteWallpaper(WallPaperBean bean) {
        Set<String> keys = favoriteKeys();
        // Removing a key that is absent leaves the set unchanged but still writes it.
        keys.remove(key(bean.getType(), bean.getPosition()));
        prefs().edit().putStringSet(KEY_FAVORITES, keys).apply();
        bean.setLike(false);
    }

    /**
     * Downloads the large image and copies it into the public "Wallpaper" photo folder.
     */
    public void saveWallpaper(final WallPaperBean bean) {
        download(bean, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onSuccess(DownloadRequest result) {
                try {
                    File source = new File(result.getFilePath());
                    // Keeps the cached file's name, so saving the same wallpaper again overwrites
                    // the earlier copy.
                    File target = new File(PhotoStorage.getDirectory(context, "Wallpaper"), source.getName());
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The scan registers the copied file with the media store so photo apps can
                    // list it.
                    MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
                    ToastUtils.show(context.getString(com.evvemex.camera.R.string.saved));
                } catch (Exception e) {
                    // A copy or scan error ends in the same failure toast as a failed download.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.show(context.getString(com.evvemex.camera.R.string.wallpaper_failed));
            }
        });
    }

    /**
     * Downloads the large image and sets it as the system wallpaper.
     */
    public void applyWallpaper(final WallPaperBean bean) {
        download(bean, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onSuccess(DownloadRequest result) {
                try (InputStream in = new FileInputStream(result.getFilePath())) {
                    // The platform WallpaperManager is named in full because this class shares its
                    // simple name.
                    android.app.WallpaperManager.getInstance(context).setStream(in);
                    ToastUtils.show(context.getString(com.evvemex.camera.R.string.wallpaper_set_done));
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.show(context.getString(com.evvemex.camera.R.string.wallpaper_failed));
            }
        });
    }

    private void download(WallPaperBean bean, DownloadCallback<DownloadRequest> callback) {
        String url = bean.getLargeUrl();
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        // A large URL ending in "a.jpg", for type 3 at position 4, gives "wallpaper_3_4.jpg". A
        // last segment without a dot gives "wallpaper_3_4".
        String name = "wallpaper_" + bean.getType() + "_" + bean.getPosition() + (dot < 0 ? "" : segment.substring(dot));
        DownloadRequest request = new DownloadRequest(url);
        request.setFilePath(new File(PhotoStorage.getCachePath(context, "wallpaper"), name).getPath());
        DownloadManager.getInstance().download(request, callback);
    }

    private Set<String> favoriteKeys() {
        // A copy, so callers may change it freely; an absent preference gives an empty set.
        return new HashSet<>(prefs().getStringSet(KEY_FAVORITES, new HashSet<String>()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int type, int position) {
        // Type 3 at position 4 gives "3/4"; the slash keeps 1/23 and 12/3 apart.
        return type + "/" + position;
    }
}
