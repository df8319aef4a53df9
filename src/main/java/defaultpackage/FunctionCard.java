package defaultpackage;

import android.content.Context;

import com.evvemex.camera.bean.FaceScanBean;

/**
 * Home-page presenter over FaceScanPicker's flag scheme: records which functions were opened and
 * picks the function to recommend next from the others.
 */
public class FunctionCard extends BasePresenter<Object> {

    public FunctionCard(Context context) {
        super(context);
    }

    public void addFlag(int flagBit) {
        FaceScanPicker.getInstance().addFlag(flagBit);
    }

    /**
     * The function to recommend now, or null when every one has been opened.
     */
    public FaceScanBean getCurrentBean() {
        return FaceScanPicker.getInstance().nextFaceScan();
    }
}
