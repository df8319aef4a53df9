/*
 * Reads the whole favourites list from ShowSettings on each call, changes it in memory and writes
 * it back under one key. Shows match by video URL, so a different bean with the same URL counts as
 * the same show. Adding puts a show at index 0 and skips duplicates; removing drops the first
 * match only.
 */
package defaultpackage;

import android.text.TextUtils;

import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;

import java.util.List;

/**
 * The liked call shows, newest first, kept with the call-show settings. A show is known by its
 * video.
 */
public class FavouriteManager {

    private static final String KEY = "call_show_favourites";
    private static final FavouriteManager INSTANCE = new FavouriteManager();

    public static FavouriteManager getInstance() {
        return INSTANCE;
    }

    public List<ShowListBean> getFavourites() {
        return ShowSettings.readList(KEY);
    }

    public boolean isFavourite(ShowListBean show) {
        return indexOf(getFavourites(), show) >= 0;
    }

    public void addFavourite(ShowListBean show) {
        List<ShowListBean> list = getFavourites();
        // A show already present causes no write, so its position stays the same.
        if (indexOf(list, show) < 0) {
            list.add(0, show);
            ShowSettings.writeList(KEY, list);
        }
    }

    public void removeFavourite(ShowListBean show) {
        List<ShowListBean> list = getFavourites();
        int index = indexOf(list, show);
        if (index >= 0) {
            list.remove(index);
            ShowSettings.writeList(KEY, list);
        }
    }

    private static int indexOf(List<ShowListBean> list, ShowListBean show) {
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals treats two null URLs as equal, so shows without a video match each
            // other.
            if (TextUtils.equals(list.get(i).getVideoUrl(), show.getVideoUrl())) {
                return i;
            }
        }
        return -1;
    }
}
