/*
 * Pages through wallpapers, giving ad entries a video feed fragment and all others a photo page
 * fragment. Video fragments are cached by position, so the same instance comes back for that
 * position and getVideoFragment can fetch it; photo fragments are made anew on each request.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.components.VideoFlowFragment;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.fragment.wallpaper.PhotoPageFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallPaperPagerAdapter extends FragmentStatePagerAdapter {

    private List<WallPaperBean> wallPapers;
    private Context context;
    /**
     * Keyed by adapter position, not by wallpaper, so an entry matches its wallpaper only while
     * the list order stays the same.
     */
    private Map<Integer, VideoFlowFragment> videoFragments;

    public WallPaperPagerAdapter(FragmentManager fm, Context context, List<WallPaperBean> wallPapers) {
        super(fm);
        this.context = context;
        this.wallPapers = wallPapers;
        videoFragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        WallPaperBean item = wallPapers.get(position);
        if (item.isAd()) {
            if (videoFragments.get(position) == null) {
                VideoFlowFragment videoFlowFragment = VideoFlowFragment.newInstance(position, item.getAdUnitPosition(), item.getAdCacheKey());
                videoFragments.put(position, videoFlowFragment);
                return videoFlowFragment;
            } else {
                return videoFragments.get(position);
            }
        } else {
            return PhotoPageFragment.newInstance(this.wallPapers.get(position), position);
        }
    }

    /**
     * Returns null for a position that is not an ad or whose fragment getItem has not yet created.
     */
    public VideoFlowFragment getVideoFragment(int position) {
        if (videoFragments != null) {
            return videoFragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return wallPapers == null ? 0 : wallPapers.size();
    }

    public WallPaperBean getWallPaper(int position) {
        return wallPapers.get(position);
    }
}
