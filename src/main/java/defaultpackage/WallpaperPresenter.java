/*
 * Loads wallpaper catalog data for a guide view and forwards wallpaper actions to a shared
 * WallpaperManager. Each load method shows data at once when the manager is ready; otherwise
 * prepareData gets a data file from cache or by download, parses it on an io thread, and on the
 * main thread runs the given consumer, which reads the result back from the manager. Which data
 * set is used depends on whether interstitial ads are enabled: each has its own cache file and
 * URL, and only the ad-free set expires after two days. Download or parse failures call
 * onLoadFailed on the view.
 */
package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.evvemex.camera.bean.WallPaperBean;

import java.io.File;

public class WallpaperPresenter extends BasePresenter<GuideWallPaperCallbacks.Callback> {

    /**
     * Obtained with getInstance, so every presenter built with this context's lookup works on the
     * same manager state.
     */
    private final WallpaperManager wallpaperManager;

    public WallpaperPresenter(Context context) {
        super(context);
        wallpaperManager = WallpaperManager.getInstance(context);
    }

    public void loadWallpapers() {
        if (wallpaperManager.isReady()) {
            // 下载完成前管理器未就绪，故先判断；就绪时直接同步回调视图。
            getView().showGuides(wallpaperManager.getGuides());
        } else {
            // 下载，解析数据后回调
            prepareData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    getView().showGuides(wallpaperManager.getGuides());
                }
            });
        }
    }

    private void prepareData(final Consumer<Boolean> consumer) {
        String cacheFile;
        String url;
        // Chooses both the cache file and the URL; it is final because the download callback reads
        // it later.
        final boolean hasAd = AdController.isInterstitialEnabled();
        if (hasAd) {
            cacheFile = getContext().getCacheDir() + File.separator +"wallpaperdatac";
        } else {
            cacheFile = getContext().getCacheDir() + File.separator + "wallpaperdata";
        }
        final File file = new File(cacheFile);
        // Downloads when the ad-free data is expired or the cache file is missing or not a regular
        // file; a present ad-enabled cache is reused with no age check.
        if ((!hasAd && isDataExpired()) || !file.exists() || !file.isFile()) {
            if (hasAd) {
                url = "https://res.camera-assets.example/wallpaper/onekeydatac";
            } else {
                url = "https://res.camera-assets.example/wallpaper/onekeydata";
            }
            DownloadRequest request = new DownloadRequest();
            request.setFilePath(cacheFile);
            request.setUrl(url);
            DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
                @Override
                public void onProgress(long total, long current) {

                }

                @Override
                public void onSuccess(DownloadRequest result) {
                    // Only the ad-free data is checked for expiry, so only its download writes the
                    // timestamp. It is written before parsing.
                    if (!hasAd) {
                        WallpaperPresenter.this.saveDataTime();
                    }
                    // Parses the file at the path the download reports, not the local variable.
                    File dataFile = new File(result.getFilePath());
                    WallpaperPresenter.this.parseWallpaperData(dataFile, consumer);
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the consumer is never called, so the view only gets onLoadFailed.
                    getView().onLoadFailed();
                }
            });
        } else {
            this.parseWallpaperData(file, consumer);
        }
    }

    private void parseWallpaperData(File file, Consumer<Boolean> consumer) {
        // The subscription is passed to addDisposable, and the consumer runs on the main thread
        // because of observeOn.
        addDisposable(Observable.just(file)
                .subscribeOn(Schedulers.io())
                .map(new Function<File, Boolean>() {
                    @Override
                    public Boolean apply(File file) throws Exception {
                        // The Boolean from parseFile goes to the consumer, but the load callbacks
                        // in this class ignore it and read the manager directly.
                        return wallpaperManager.parseFile(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Deleting the bad file makes the next prepareData find it missing and
                        // download again instead of reparsing it.
                        file.delete();
                        getView().onLoadFailed();
                    }
                }));
    }

    private void saveDataTime(){
        PreferenceHelper.getInstance().putLong("wallpaper_data_time", System.currentTimeMillis());
    }

    private boolean isDataExpired(){
        long lastTime = PreferenceHelper.getInstance().getLong("wallpaper_data_time", 0);
        // A stored 0 is the default when no time was ever saved, so data never timestamped counts
        // as expired.
        if (lastTime == 0){
            return true;
        }
        long diff = System.currentTimeMillis() - lastTime;
        // 1000*60*60*24*2 is 172,800,000 ms, which is 48 hours and fits in an int; data exactly 48
        // hours old is expired.
        return diff >= (1000 * 60 * 60 * 24 * 2);
    }

    public void loadItem(final int index) {
        if (wallpaperManager.isReady()) {
            // The index is passed back with the list so the view knows which group it belongs to.
            getView().showWallPapers(index, wallpaperManager.getWallpapers(index));
        } else {
            prepareData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    getView().showWallPapers(index, wallpaperManager.getWallpapers(index));
                }
            });
        }
    }

    public void loadDefault() {
        if (wallpaperManager.isReady()) {
            // -1 as the index marks lists that belong to no numbered group, used here and for
            // favorites.
            getView().showWallPapers(-1, wallpaperManager.getDefaultWallpapers());
        } else {
            prepareData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    getView().showWallPapers(-1, wallpaperManager.getDefaultWallpapers());
                }
            });
        }
    }

    public int getStatus(int type, int position) {
        // Plain delegation; the status values are defined by WallpaperManager.
        return wallpaperManager.getStatus(type, position);
    }

    public void applyWallpaper(WallPaperBean bean) {
        wallpaperManager.applyWallpaper(bean);
    }

    public void saveWallpaper(WallPaperBean bean) {
        wallpaperManager.saveWallpaper(bean);
    }

    public void deleteWallpaper(WallPaperBean bean) {
        wallpaperManager.deleteWallpaper(bean);
    }

    public void loadFavorites() {
        if (wallpaperManager.isReady()) {
            getView().showWallPapers(-1, wallpaperManager.getFavorites());
        } else {
            prepareData(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    getView().showWallPapers(-1, wallpaperManager.getFavorites());
                }
            });
        }
    }
}
