/*
 * Sends one statistics upload and reports its outcome. execute picks the call from the body's
 * type: an ActiveUploadBean goes to dayAlive, and any other body is cast to AdUploadRequest and
 * routed by comparing kind with bean class simple names. Each call subscribes on the io scheduler.
 * On success every listener in ListenerRegistry is told. On failure the error is logged, and an
 * event batch is also handed back to UploadCache.
 */
package defaultpackage;

import com.money.common.service.bean.ActiveUploadBean;
import com.money.common.service.bean.AdEventUploadBean;
import com.money.common.service.bean.AdUploadRequest;
import com.money.common.service.bean.ClickUploadBean;
import com.money.common.service.bean.DownloadUploadBean;
import com.money.common.service.bean.FillUploadBean;
import com.money.common.service.bean.InstallUploadBean;
import com.money.common.service.bean.LogicRequestUploadBean;
import com.money.common.service.bean.RequestUploadBean;
import com.money.common.service.bean.ShowUploadBean;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * One statistics upload through AdUploadApi: the daily-active report ("active") or a batch of ad
 * events of one kind (named by its bean class). The registered listeners hear of each success.
 */
public class UploadTask<T> {

    /**
     * Compared with the simple class names in execute, so "ClickUploadBean" picks adClick; it also
     * prefixes error logs.
     */
    private final String kind;
    /**
     * Either an ActiveUploadBean or an AdUploadRequest; execute casts any non-active body to
     * AdUploadRequest.
     */
    private final T body;

    public UploadTask(String kind, T body) {
        this.kind = kind;
        this.body = body;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        AdUploadApi api = AdUploadServiceHolder.getInstance();
        // The body's type, not kind, selects the daily-active path, whatever kind holds.
        if (body instanceof ActiveUploadBean) {
            final ActiveUploadBean bean = (ActiveUploadBean) body;
            // A failed active report is only logged and is not put back into UploadCache, unlike
            // event batches.
            api.dayAlive(bean).subscribeOn(Schedulers.io()).subscribe(response -> {
                for (UploadEventManager.UploadCallback listener : ListenerRegistry.getInstance().getListeners()) {
                    listener.onActiveUploaded(bean, null);
                }
            }, error -> Logger.error("upload", kind + ": " + error));
            return;
        }
        final AdUploadRequest request = (AdUploadRequest) body;
        Observable<?> call;
        if (kind.equals(RequestUploadBean.class.getSimpleName())) {
            call = api.adRequest(request);
        } else if (kind.equals(FillUploadBean.class.getSimpleName())) {
            call = api.adFill(request);
        } else if (kind.equals(ShowUploadBean.class.getSimpleName())) {
            call = api.adShow(request);
        } else if (kind.equals(ClickUploadBean.class.getSimpleName())) {
            call = api.adClick(request);
        } else if (kind.equals(DownloadUploadBean.class.getSimpleName())) {
            call = api.adDownload(request);
        } else if (kind.equals(InstallUploadBean.class.getSimpleName())) {
            call = api.adInstall(request);
        } else {
            // Any unmatched kind lands here, including LogicRequestUploadBean's simple name, which
            // has no branch of its own.
            call = api.adFlow(request);
        }
        // On success the request's events go to notifyListeners. On error the same events go back
        // to UploadCache.putBack.
        call.subscribeOn(Schedulers.io()).subscribe(response -> notifyListeners(request.events),
                error -> {
                    Logger.error("upload", kind + ": " + error);
                    UploadCache.getInstance().putBack(request.events);
                });
    }

    /**
     * Chooses the callback from the type of the first event, treating the whole batch as one kind.
     * It reads events.get(0) once per listener, so it relies on a non-empty batch whenever a
     * listener is registered.
     */
    private void notifyListeners(List<AdEventUploadBean> events) {
        // The raw view lets the same list go to each typed callback without a generic cast; this
        // is what the unchecked suppression covers.
        List list = events;
        for (UploadEventManager.UploadCallback listener : ListenerRegistry.getInstance().getListeners()) {
            // A first event of none of the seven checked types notifies no callback at all.
            Object first = events.get(0);
            if (first instanceof RequestUploadBean) {
                listener.onRequestUploaded(list, null);
            } else if (first instanceof FillUploadBean) {
                listener.onFillUploaded(list, null);
            } else if (first instanceof ShowUploadBean) {
                listener.onShowUploaded(list, null);
            } else if (first instanceof ClickUploadBean) {
                listener.onClickUploaded(list, null);
            } else if (first instanceof DownloadUploadBean) {
                listener.onDownloadUploaded(list, null);
            } else if (first instanceof InstallUploadBean) {
                listener.onInstallUploaded(list, null);
            } else if (first instanceof LogicRequestUploadBean) {
                listener.onLogicRequestUploaded(list, null);
            }
        }
    }
}
