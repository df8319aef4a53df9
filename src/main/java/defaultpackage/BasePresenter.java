package defaultpackage;

import android.content.Context;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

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

    /**
     * Asks the backend for an effect of the photo; the answer (the image as base64, or null when
     * the request fails) goes to onResult on the main thread while a view is attached.
     */
    protected void requestEffect(Map<String, String> body, BiConsumer<Boolean, String> onResult) {
        addDisposable(ApiProvider.getInstance().applyEffect(body)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        onResult.accept(true, response.getData());
                    }
                }, e -> {
                    if (view != null) {
                        onResult.accept(false, null);
                    }
                }));
    }

    public void onDestroy() {
        disposables.clear();
    }
}
