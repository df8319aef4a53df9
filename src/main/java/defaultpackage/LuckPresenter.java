package defaultpackage;

import android.content.Context;

/**
 * Presenter of the daily luck screen; the draw itself is local, so it only holds the view.
 */
public class LuckPresenter extends BasePresenter<BaseCallbacks> {

    public LuckPresenter(BaseCallbacks view) {
        super((Context) view);
        attachView(view);
    }
}
