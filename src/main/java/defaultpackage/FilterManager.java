/*
 * Builds a fixed list of remote filter items, each holding a decoded thumbnail, an archive URL and
 * a downloaded flag. The flag comes from a comma-separated id list kept in AppPreferences. The
 * list is cached per integer key in a SparseArray. While building it, the code records in
 * tabStarts the list index where each category begins, plus the final size. selectFilter saves an
 * id to preferences and then marks the matching item in the list returned by loadFilters, so a
 * cached list shows the new state without being rebuilt.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filter Manager
 * Builds the filter list, caches it per key and records where each category starts.
 */
public class FilterManager {

    private Context context;
    /**
     * Keyed by the tabType passed to loadFilters. Each key gets its own list built from the same
     * entries, with its own decoded bitmaps.
     */
    private SparseArray<List<FilterItem>> filterCache;
    /**
     * Values are appended on every uncached build, not once per key. One build adds 0, 9, 14, 21
     * and 27, and each further uncached build appends five more values to the same list.
     */
    private List<Integer> tabStarts = new ArrayList<>();

    /**
     * The cache starts empty, so the first loadFilters call for each key builds the list.
     */
    public FilterManager(Context context) {

        this.context = context;
        filterCache = new SparseArray<>();
    }

    /**
     * Load filter list for given tab type.
     * The list is built once per key and cached afterwards.
     * Checks download status from preferences for remote filters.
     *
     * @param tabType  cache key
     * @return filter items list
     */
    public List<FilterItem> loadFilters(int tabType) {

        // Check cache first
        List<FilterItem> cached = filterCache.get(tabType);
        // An empty cached list counts as missing and is rebuilt. A non-empty hit returns the same
        // list instance, so changes made to its items persist across calls.
        if (cached != null && !cached.isEmpty()) {
            return cached;
        }

        // Load download status from preferences

        String downloadStatusRaw = AppPreferences.getDownloadedFilterIds();
        Set<Integer> downloadedFilters = new HashSet<>();

        // For example, stored text "101,305" gives the set {101, 305}, so only those two items
        // start as downloaded. Null or empty text leaves the set empty and marks nothing.
        if (!TextUtils.isEmpty(downloadStatusRaw)) {
            String[] ids = downloadStatusRaw.split(",");
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    // Pieces that fail to parse are skipped without stopping the load. Examples
                    // are the empty piece in "101,,102" or a space-padded " 102".
                    try {
                        downloadedFilters.add(Integer.parseInt(id));
                    } catch (Throwable e) {
                        // ignore parse failure
                    }
                }
            }
        }

        // Build the full filter list
        List<FilterItem> filters = new ArrayList<>();
        // Every thumbnail is decoded through BitmapDecoder while the list is built, so an uncached
        // load performs all 27 decodes up front.
        Resources res = context.getResources();

        // Cartoon filters (ID range 101-109)
        tabStarts.add(filters.size());
        // The cartoon category always starts at index 0, because filters is new and empty when its
        // start is recorded.
        filters.add(new FilterItem(context, 101, "cartoon1",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_1),

                "https://res.filters.example/filter/cartoon/strawberry.zip",
                downloadedFilters.contains(101)));

        filters.add(new FilterItem(context, 102, "cartoon2",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_2),
                "https://res.filters.example/filter/gouache/82d73kfhfru.zip",
                downloadedFilters.contains(102)));

        filters.add(new FilterItem(context, 103, "cartoon8",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_3),

                "https://res.filters.example/filter/gouache/8212ueuyf867d.zip",
                downloadedFilters.contains(103)));

        filters.add(new FilterItem(context, 104, "cartoon4",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_4),
                "https://res.filters.example/filter/cartoon/7324201453014450.zip",
                downloadedFilters.contains(104)));

        filters.add(new FilterItem(context, 105, "cartoon4",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_5),

                "https://res.filters.example/filter/cartoon/585469422422qwwc5.zip",
                downloadedFilters.contains(105)));

        filters.add(new FilterItem(context, 106, "cartoon5",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_6),
                "https://res.filters.example/filter/cartoon/fashion.zip",
                downloadedFilters.contains(106)));

        filters.add(new FilterItem(context, 107, "cartoon6",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_7),

                "https://res.filters.example/filter/cartoon/ac5452222w22221c.zip",
                downloadedFilters.contains(107)));

        filters.add(new FilterItem(context, 108, "cartoon3",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_8),
                "https://res.filters.example/filter/cartoon/8255552212252222s2s52.zip",
                downloadedFilters.contains(108)));

        filters.add(new FilterItem(context, 109, "cartoon7",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_cartoon_9),
                "https://res.filters.example/filter/cartoon/4522453212d54d2d452w4.zip",
                downloadedFilters.contains(109)));

        // Gouache filters (ID range 301-305)
        tabStarts.add(filters.size());
        // The gouache start is recorded after the nine cartoon items, so it equals 9.
        filters.add(new FilterItem(context, 301, "gouache1",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_painting_1),
                "https://res.filters.example/filter/gouache/45621556g562p.zip",
                downloadedFilters.contains(301)));

        filters.add(new FilterItem(context, 302, "gouache3",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_painting_2),
                "https://res.filters.example/filter/gouache/123545dddt.zip",
                downloadedFilters.contains(302)));

        filters.add(new FilterItem(context, 303, "gouache5",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_painting_3),
                "https://res.filters.example/filter/gouache/iejf8f2f8e.zip",
                downloadedFilters.contains(303)));

        filters.add(new FilterItem(context, 304, "gouache6",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_painting_4),
                "https://res.filters.example/filter/gouache/524682iuem.zip",
                downloadedFilters.contains(304)));

        filters.add(new FilterItem(context, 305, "gouache7",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_painting_5),
                "https://res.filters.example/filter/gouache/45135522fff.zip",
                downloadedFilters.contains(305)));

        // Oil painting filters (ID range 201-207)
        tabStarts.add(filters.size());
        // The oil painting entries come after gouache in the list even though their ids are lower,
        // so list order and id order differ here. Their start index is 14.
        filters.add(new FilterItem(context, 201, "oilpainting1",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_1),
                "https://res.filters.example/filter/oilpainting/565se5e222f2c2s2w2f.zip",
                downloadedFilters.contains(201)));
        filters.add(new FilterItem(context, 202, "oilpainting2",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_2),
                "https://res.filters.example/filter/oilpainting/s2d5e2f1fmb3d5wf56878.zip",
                downloadedFilters.contains(202)));
        filters.add(new FilterItem(context, 203, "oilpainting3",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_3),
                "https://res.filters.example/filter/oilpainting/5s2ww212e2r5r2v2v2b5f.zip",
                downloadedFilters.contains(203)));
        filters.add(new FilterItem(context, 204, "oilpainting4",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_4),
                "https://res.filters.example/filter/oilpainting/5s2f5d3e5rkfmv.zip",
                downloadedFilters.contains(204)));
        filters.add(new FilterItem(context, 205, "oilpainting5",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_5),

                "https://res.filters.example/filter/oilpainting/8524624eee.zip",
                downloadedFilters.contains(205)));
        filters.add(new FilterItem(context, 206, "oilpainting6",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_6),
                "https://res.filters.example/filter/oilpainting/125se5e1f2e4e2f4e2e.zip",
                downloadedFilters.contains(206)));
        filters.add(new FilterItem(context, 207, "oilpainting7",

                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_gouache_7),

                "https://res.filters.example/filter/oilpainting/5s2eww2d5e2w.zip",
                downloadedFilters.contains(207)));

        // Sketch filters (ID range 401-406)
        tabStarts.add(filters.size());
        // The sketch start index is 21, after the seven oil painting items.
        filters.add(new FilterItem(context, 401, "sketch1",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_1),
                "https://res.filters.example/filter/sketch/ieknksioew5w2w5s523w.zip",
                downloadedFilters.contains(401)));

        filters.add(new FilterItem(context, 402, "sketch2",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_2),
                "https://res.filters.example/filter/sketch/56s3w5w32wsfjfjgmdk.zip",
                downloadedFilters.contains(402)));

        filters.add(new FilterItem(context, 403, "sketch3",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_3),
                "https://res.filters.example/filter/sketch/5s2w22f2ds2w2f2f.zip",
                downloadedFilters.contains(403)));

        filters.add(new FilterItem(context, 404, "sketch4",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_4),
                "https://res.filters.example/filter/sketch/opskkw5w3w21f2.zip",
                downloadedFilters.contains(404)));

        filters.add(new FilterItem(context, 405, "sketch5",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_5),
                "https://res.filters.example/filter/sketch/5s2w2w2f2w2f54wvmmf.zip",
                downloadedFilters.contains(405)));

        filters.add(new FilterItem(context, 406, "sketch6",
                BitmapDecoder.decodeBitmap(res, R.drawable.ic_filter_sketch_6),
                "https://res.filters.example/filter/sketch/5s2f25wekfjfhf52e2s.zip",
                downloadedFilters.contains(406)));

        // This closing value equals the total size, 27. A category's length is then the next start
        // minus its own start, so sketch has 27 - 21 = 6 items.
        tabStarts.add(filters.size());

        // Cache the loaded filters
        filterCache.put(tabType, filters);
        // Only the key passed in is cached. Loading another key builds and caches a separate list.
        return filters;
    }

    /**
     * Stores the filter id in preferences and flags the matching filter item.
     *
     * @param tabType   cache key of the list
     * @param filterId  filter ID
     */
    public void selectFilter(int tabType, int filterId) {
        // Save the id to preferences

        AppPreferences.addDownloadedFilterId(filterId);
        // Flag the matching item in the cached list
        List<FilterItem> filters = loadFilters(tabType);
        // Ids are unique in the built list, so the loop stops after its single match. If no item
        // has the id, nothing is marked, but the id stays saved in preferences. Lists cached under
        // other keys are not updated.
        for (FilterItem filter : filters) {
            if (filter.getId() == filterId) {
                filter.setDownloaded(true);
                break;
            }
        }
    }

    public List<Integer> getTabStarts() {
        // Returns the live list rather than a copy, so callers see later appends.
        return tabStarts;
    }
}
