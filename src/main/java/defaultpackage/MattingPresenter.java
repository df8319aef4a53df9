package defaultpackage;

import android.content.Context;

/**
 * Loads the cut-out backgrounds for the grid: showPeople with the list, onEmpty when there is none
 * or the backend cannot be reached.
 */
public class MattingPresenter extends BasePresenter<BitmapCallbacks.Callback> {

    public MattingPresenter(Context context) {
        super(context);
    }

    public void loadData() {
        addDisposable(ModelManager.getInstance().loadModels()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(models -> {
                    if (getView() == null) {
                        return;
                    }
                    if (models.isEmpty()) {
                        getView().onEmpty();
                    } else {
                        getView().showPeople(models);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().onEmpty();
                    }
                }));
    }
}
