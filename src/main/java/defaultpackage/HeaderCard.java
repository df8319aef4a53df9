package defaultpackage;

import android.content.Context;

/**
 * Home-page presenter that hands the function cards, in their configured order, to the view.
 */
public class HeaderCard extends BasePresenter<FaceScanListCallbacks.Callback> {

    public HeaderCard(Context context) {
        super(context);
    }

    public void loadData() {
        if (getView() != null) {
            getView().showFaceScans(FaceScanManager.getInstance().buildScanBeans(false));
        }
    }
}
