package defaultpackage;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the context and the attached view, and disposes its subscriptions in
 * onDestroy.
 */
public class BasePresenter<V> {

    private final Context context;
    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void onDestroy() {
        disposables.clear();
    }
}
