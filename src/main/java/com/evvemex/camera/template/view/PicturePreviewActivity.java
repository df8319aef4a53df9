/*
 * Full-screen preview of pictures and videos whose ImagePreviewView is built from how the activity
 * was started. A view or motion-share intent decodes its single URI into a one-item list, the
 * my-album action opens at a given position, a saved state restores the list or the position, and
 * otherwise the entrance extra picks the constructor. On finishing, entrances 2 and 4 return
 * RESULT_OK with need_refresh, which results from child activities update. The lifecycle callbacks
 * play, pause and release the view's videos.
 */
package com.evvemex.camera.template.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.template.widget.ImagePreviewView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.app.BaseActivity;

import defaultpackage.ActivityUtils;
import defaultpackage.BitmapDecoder;
import defaultpackage.PictureAdapter;

import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity {
    /**
     * Public and static, and written on every onCreate from DisplayMetrics, so they hold the size
     * in the orientation of the most recently created instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    private ImagePreviewView previewView;
    /**
     * Launch source taken from the "entrance" extra, default 0; 2 and 4 enable slide transitions
     * on a fresh launch, transition-aware back handling and a refresh result.
     */
    private int entrance;

    /**
     * Refresh mark sent back to the caller on finish for entrances 2 and 4; onActivityResult sets
     * it to 3 or 4, and it is kept across recreation.
     */
    private int needRefresh = 0;
    private PictureAdapter pictureAdapter;
    private boolean showMyAlbum = false;
    private boolean motionShare = false;
    private boolean needShare = false;
    private String mainBtnEntrance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entrance = intent.getIntExtra("entrance", 0);
        needShare = intent.getBooleanExtra("is_need_share", false);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        pictureAdapter = new PictureAdapter(this);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int orientation = getResources().getConfiguration().orientation;
        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        ActivityUtils.init();
        boolean enableAnimation = false;
        String action = intent.getAction();
        // The motion-share action is handled like ACTION_VIEW and only also sets motionShare.
        if (action != null && (action.equals(Intent.ACTION_VIEW)
                || "com.photolab.camera.action.MOTION_VIEW_AND_SHARE".equals(action))) {
            if ("com.photolab.camera.action.MOTION_VIEW_AND_SHARE".equals(action)) {
                motionShare = true;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                // Finishing inside onCreate leads straight to onDestroy, which checks previewView
                // for null.
                finish();
                return;
            }
            ArrayList<BitmapBean> list = new ArrayList<>(1);
            BitmapBean sfb = BitmapDecoder.decode(this, uri);
            if (sfb == null) {
                finish();
                return;
            } else {
                list.add(sfb);
            }
            previewView = new ImagePreviewView(this,false, landscape, false);
            previewView.setData(list);
        } else if (action != null && "action_show_my_album".equals(action)) {

            showMyAlbum = true;
            int position = intent.getIntExtra("position", 0);
            previewView = new ImagePreviewView(this, landscape, position);
        } else if (savedInstanceState != null) {
            ArrayList<BitmapBean> bitmapBeanList = savedInstanceState.getParcelableArrayList("uri");

            if (bitmapBeanList == null || bitmapBeanList.size() == 0) {
                entrance = savedInstanceState.getInt("entrance");
                int position = savedInstanceState.getInt("position");

                if (entrance == 2) {
                    previewView = new ImagePreviewView(this, landscape, position);
                } else {
                    previewView = new ImagePreviewView(this, landscape, position);
                }

            } else {
                // In this branch entrance is still the intent extra, because the saved value is
                // read only when the list is empty.
                previewView = new ImagePreviewView(this, false, landscape, entrance == 4);
                previewView.updateBitmapList(bitmapBeanList,
                                             savedInstanceState.getInt("position"),
                                             savedInstanceState.getInt("hasAd"),
                                             savedInstanceState.getInt("adPosition"));
                // The restored mark is returned again on finish if entrance is 2 or 4.
                needRefresh = savedInstanceState.getInt("need_refresh");
            }
        } else {
            // Fresh launch: entrances 2 and 4 open at the "position" extra with slide transitions,
            // 4 through the four-argument constructor; every other entrance uses the list
            // constructor.
            if (entrance == 2) {
                enableAnimation = true;
                int position = intent.getIntExtra("position", 0);
                previewView = new ImagePreviewView(this, landscape, position);

            } else if (entrance != 4) {

                previewView = new ImagePreviewView(this, true, landscape, false);

            } else {
                enableAnimation = true;
                int position = intent.getIntExtra("position", 0);
                previewView = new ImagePreviewView(this, landscape, position, true);
            }
        }

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        setContentView(previewView);
        // Slide transitions are set only on a fresh launch with entrance 2 or 4.
        if (enableAnimation) {
            setTransitions();
        }
    }

    private void setTransitions() {
        // Window transitions exist only from Lollipop on, so older versions keep the default
        // animation; entry slides from the bottom and exit toward the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Slide slideTransition = new Slide();
            slideTransition.setSlideEdge(Gravity.BOTTOM);
            getWindow().setEnterTransition(slideTransition);

            Slide slideTransition2 = new Slide();
            slideTransition2.setSlideEdge(Gravity.TOP);
            getWindow().setExitTransition(slideTransition2);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from the framework's state restore are printed and swallowed, so a failed
        // restore does not stop the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // previewView is set here, because onCreate either builds it or finishes, and an activity
        // finished in onCreate never reaches onStart.
        previewView.playCurrentVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (previewView != null) {
            previewView.pauseAllVideos();
        }
        // Asks, but does not force, the runtime to collect garbage once the videos are paused.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the share request on the first resume and writes false back into the intent, so
        // later reads of "is_need_share" from getIntent() see false.
        if (previewView != null && needShare) {
            needShare = false;
            this.getIntent().putExtra("is_need_share", needShare);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (previewView != null) {
            previewView.releaseResources();
        }
        super.onDestroy();

        System.gc();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The preview view gets the key first; if it handles it, nothing below runs.
        if (previewView.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In camera mode the back key is consumed without finishing.
            if (previewView.isCameraMode()) {
                return true;
            }
            // Entrances 2 and 4 exit with the reverse transition on Lollipop and later; both
            // finish paths are overridden to set the refresh result.
            if (entrance != 2
                && entrance != 4) {
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            previewView.toggleControls();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 256 with RESULT_OK: entrance 4 reloads from index 0 and marks refresh 3, other
        // entrances insert the returned URI and entrance 2 marks refresh 4; a "finish" extra equal
        // to "finish" then closes the activity.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            Uri extraUri = data.getData();
            if (entrance == 4) {
                previewView.startLoading(0, false);
                setNeedRefresh(3);
            } else {
                previewView.insertBitmapFromUri(extraUri);
                if (entrance == 2) {
                    setNeedRefresh(4);
                }
            }
            handleIntentResult(data);
            if ("finish".equals(data
                    .getStringExtra("finish"))) {
                finish();
            }
        } else if (requestCode == 257) {
            if (getEntrance() == 4) {
                previewView.loadBucketBitmaps(
                        previewView.galleryPosition,
                        previewView.getOtherBucketId());
            } else {
                previewView.startLoading(previewView.galleryPosition,
                                         false);
            }
            handleIntentResult(data);
        } else if (requestCode == 258
                   && resultCode == RESULT_OK) {
            previewView.startLoading(0, false);
            handleIntentResult(data);
        }
    }

    public void refreshPreview() {

    }

    public void onBitmapReady(Bitmap orgBitmap, BitmapBean bean) {

    }

    private void handleIntentResult(Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the list, position, refresh mark and entrance under the keys that onCreate reads
        // back.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelableArrayList("uri", previewView.getData());
            savedInstanceState.putInt("position", previewView.getPosition());
            savedInstanceState.putInt("need_refresh", needRefresh);
            savedInstanceState.putInt("entrance", entrance);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    public int getEntrance() {
        return entrance;
    }

    public void setNeedRefresh(int mark) {
        this.needRefresh = mark;
    }

    @Override
    public void finish() {
        // The result is set before super.finish(), so a caller that used entrance 2 or 4 gets
        // need_refresh; other entrances leave the result unset.
        if (entrance == 2 || entrance == 4) {
            Intent intent = new Intent();
            intent.putExtra("need_refresh", needRefresh);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void finishAfterTransition() {
        // Sets the same result as finish() for exits that run the exit transition.
        if (entrance == 2 || entrance == 4) {
            Intent intent = new Intent();
            intent.putExtra("need_refresh", needRefresh);
            setResult(RESULT_OK, intent);
        }
        super.finishAfterTransition();
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        // Reports the new intent to the analytics agent; setIntent is not called, so getIntent()
        // keeps returning the launch intent.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }


}
