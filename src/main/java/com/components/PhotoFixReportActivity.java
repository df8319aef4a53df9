/*
 * Shows a photo-fix result screen: it displays the image at the given path, asks a presenter to
 * process it, and then shows the returned image with save and share buttons. initData sends the
 * request at once when the lock flag is set or AdController.canShowAd2 is true. Otherwise it shows
 * a blurred copy under a mask whose watch-ad button runs onWatchAd, which plays a reward ad and
 * then sends the request. showError handles a returned result by decoding it off the main thread
 * into mergedImage and the effect view, while showMessage reports failure and closes the screen.
 * The shared isLoading flag blocks saving while a request is pending.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.request.PhotoFixRequest;

import defaultpackage.AdController;
import defaultpackage.Analytics;
import defaultpackage.BasePresenter;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.HairstyleCatalogBase;
import defaultpackage.ImageDecoder;
import defaultpackage.Logger;
import defaultpackage.NetworkUtils;
import defaultpackage.StringPairCallbacks;
import defaultpackage.PhotoFixPresenter;
import defaultpackage.ToastUtils;
import com.bumptech.glide.Glide;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PhotoFixReportActivity extends BaseReportActivity<AgeCameraResultBean> implements
    StringPairCallbacks.Callback {

  @BindView(R.id.root_view)
  View mRootView;
  @BindView(com.money.xy.R.id.tv_title)
  FontTextView tvTitle;
  @BindView(R.id.cl_content)
  ConstraintLayout container;
  @BindView(R.id.effect_img)
  ImageView mIvEffect;
  @BindView(R.id.animal_img)
  ImageView animalImg;
  @BindView(com.money.xy.R.id.iv_loading)
  View mLoadingView;
  @BindView(R.id.layout_mask)
  ReportMaskLayout mReportMaskLayout;
  @BindView(R.id.tv_save)
  TextView mSaveBtn;
  @BindView(R.id.tv_share)
  TextView mShareBtn;

  private String imagePath;
  private PhotoFixPresenter presenter;
  private Bitmap mergedImage;


  /**
   * Passes the image path, an entrance label, a prefix for analytics event names and the lock flag
   * that lets the request skip the ad gate; in this class parseIntent reads only the path, and the
   * flag and prefix are read from the intent later.
   */
  public static void start(Activity from, String imagePath, String fromAction,String statPrefix,boolean isLock) {
    Intent intent = new Intent(from, PhotoFixReportActivity.class);
    intent.putExtra("EXTRA_IMG_PATH", imagePath);
    intent.putExtra("EXTRA_FROM", fromAction);
    intent.putExtra("EXTRA_STATISTIC_PREFIX", statPrefix);
    intent.putExtra("EXTRA_LOCK_FUN", isLock);
    from.startActivity(intent);
  }

  @Override
  protected void addPresenters(List<BasePresenter> list) {
    super.addPresenters(list);
    // Kept in a field so requestPhotoFix and onDestroy can reach the same presenter that is added
    // to the list.
    presenter = new PhotoFixPresenter(this);
    list.add(presenter);
  }

  @Override
  protected void parseIntent() {
    super.parseIntent();
    imagePath = getIntent().getStringExtra("EXTRA_IMG_PATH");
  }

  @Override
  public void initData() {
    super.initData();
    tvTitle.setText(getResources().getString(R.string.photo_fix));
    // The original image is shown first; showError later replaces it with the processed one.
    mIvEffect.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    mReportMaskLayout.setFixedDesc(true);
    mReportMaskLayout.setWatchAdBtnOnClickListener(this::onWatchAd);

    // getShowEventName tests the same condition to pick its event name, so the two checks must
    // change together.
    if (getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) || AdController.canShowAd2()) {
      adjustScrollMargin();
      requestPhotoFix();
    } else {
      mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(imagePath));
      setMaskVisible(mReportMaskLayout, true);
    }
  }

  /**
   * Logs the watch event, then stops with a toast and a failure event if offline; otherwise the
   * fix request runs only from the task handed to showRewardAd.
   */
  private void onWatchAd(View watchBtn) {
    Analytics.onEvent("picFixredictWatched", new String[]{"FunctionEntrance", entrance});
    if (!NetworkUtils.isConnected()) {
      showToast(getString(R.string.net_connect_error));
      Analytics.onEvent("picFixRequFail", new String[]{"FunctionEntrance", entrance,
          "failReasons", "network"});
      return; // network error.
    }

    showRewardAd(new DelayedTask(1) {
            @Override public void run() {
                requestPhotoFix();
            }
        });
  }

  public void requestPhotoFix() {
    // The image at imagePath is encoded into the request body, and loading is shown after the
    // request has been handed to the presenter.
    presenter.requestFix(new PhotoFixRequest(HairstyleCatalogBase.encodeImage(imagePath)));
    showLoading();
    Analytics.onEvent("picFixRequest", new String[]{"FunctionEntrance", entrance});
  }

  @Override public void showLoading() {
    setLoading(true);
  }

  @Override public void hideLoading() {
    super.hideLoading();
    setLoading(false);
  }

  /**
   * Writes the inherited isLoading flag that onSaveClick checks, and toggles the loading view,
   * doing nothing to it if it is null.
   */
  private void setLoading(boolean isLoading) {
    this.isLoading = isLoading;
    if (isLoading && mLoadingView != null) {
      mLoadingView.setVisibility(View.VISIBLE);
    } else if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.tv_save)
  public void onSaveClick() {
    // Saving is ignored while a request is pending; sharing has no such check.
    if (isLoading) return;
    saveReport();
  }

  @OnClick(R.id.tv_share)
  public void onShareClick() {
    shareReport();
  }

  @Override
  protected Bitmap getShareBitmap() {
    // Returns the processed bitmap once it has loaded; before that, the content layout is rendered
    // through its drawing cache and cropped to its size, and null is returned if creating the
    // bitmap throws.
    if (mergedImage != null) return mergedImage;
    container.setDrawingCacheEnabled(true);
    container.buildDrawingCache();
    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(),
          container.getHeight());
    } catch (Exception e) {
    }
    // The cache is destroyed and disabled again, so the rendered copy is not held after the bitmap
    // is made.
    container.destroyDrawingCache();
    container.setDrawingCacheEnabled(false);
    return bitmap;
  }

  @Override
  protected String getTitleText() {
    return getResources().getString(R.string.photo_fix);
  }

  @Override
  protected String getSaveEventName() {
    return "picFixSave";
  }

  @Override
  protected String getShareEventName() {
    return "picFixShare";
  }

  @Override
  protected String getShowEventName() {
    if (getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false) || AdController.canShowAd2()) {
      return "picFixGetResult";
    }
    return "picFixResult";
  }

  @Override
  String getFunctionName() {
    return "picFix";
  }

  @Override
  protected String getStatisticName() {
    return "picFix";
  }

  private void adjustScrollMargin() {
    // Moves the scroll view down by 88 dp, converted to pixels for the screen density; called when
    // a request starts and again when a result arrives.
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(com.kwad.sdk.R.id.scrollView).getLayoutParams();
    params.topMargin = DensityUtils.dp2px(88.0F);
    findViewById(com.kwad.sdk.R.id.scrollView).setLayoutParams(params);
  }

  @Override
  protected int getReportType() {
    return 2;
  }

  @Override protected void onPrepare() {
  }

  /**
   * Ends loading, loads the returned image if a path is given, lifts the mask, shows the save and
   * share buttons and logs success; with a null path the original image stays, but every other
   * step still runs.
   */
  @Override public void showError(String mergedUrl) {
    hideLoading();
    if (mergedUrl != null) {
      loadMergedImage(mergedUrl);
    }
    setMaskVisible(mReportMaskLayout, false);
    this.mSaveBtn.setVisibility(View.VISIBLE);
    this.mShareBtn.setVisibility(View.VISIBLE);
    adjustScrollMargin();

    Analytics.onEvent("picFixRequSucc", new String[]{"FunctionEntrance", entrance});
  }

  @Override public void showMessage(String message) {
    // Logs the message as the failure reason, shows a generic load-failed toast and closes the
    // screen.
    hideLoading();
    Analytics.onEvent("picFixRequFail", new String[]{"FunctionEntrance", entrance,
        "failReasons", message});
    ToastUtils.show(getResources().getString(R.string.toast_data_load_failed));
    finish();
  }

  private void loadMergedImage(final String path) {
    // ImageDecoder runs on an io thread, and the bitmap is stored and drawn on the main thread; a
    // decode error is only logged, which leaves mergedImage null so sharing falls back to the
    // rendered layout.
    Observable.just(path)
        .map(new Function<String, Bitmap>() {
          @Override public Bitmap apply(String path) throws Exception {
            return ImageDecoder.decode(path);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
          @Override public void accept(Bitmap bitmap) throws Exception {
            mergedImage = bitmap;
            Logger.debug("->>", "accept: glide加载合并后图片");
            // Disk caching, animation and transforms are turned off, so the in-memory bitmap is
            // drawn as decoded and nothing is written to the disk cache.
            Glide.with(PhotoFixReportActivity.this)
                .load(bitmap)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .dontTransform()
                .into(mIvEffect);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable e) throws Exception {
            Logger.error("->>", "accept: " + e.toString());
          }
        });
  }

  @Override protected String getActionName() {
    return "ACTION_PHOTO_FIX";
  }

  @Override protected String getSelectedTemplateId() {
    return "";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the presenter after the base teardown; the null check covers a screen destroyed
    // before addPresenters ran.
    if (presenter != null) {
      presenter.release();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_report_photo_fix;
  }

  @Override
  protected void setMaskVisible(View resultView, boolean isMasking) {
    super.setMaskVisible(resultView, isMasking);
    String prefix = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
    // The event name is the prefix followed by Result when masking or by GetResult when unmasking;
    // with prefix picFix that gives picFixResult or picFixGetResult.
    Analytics.onEvent((prefix +(isMasking?"":"Get") + "Result"), new String[]{"FunctionEntrance", entrance});
  }
}
