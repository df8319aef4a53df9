package defaultpackage;

import android.app.Activity;

import com.evvemex.camera.share.view.ShareImageItem;

import java.util.ArrayList;

/**
 * The share grid under the name the folder tab uses.
 */
public class ShareAdapter extends ShareItemAdapter {

    public ShareAdapter(Activity activity, ArrayList<ShareImageItem.ItemData> items) {
        super(activity, items);
    }
}
