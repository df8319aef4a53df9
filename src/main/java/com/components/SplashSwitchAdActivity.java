/*
 * Shows the "switch" ad presenter at full screen width and closes the activity after 3 seconds
 * unless the ad reports user interaction. The presenter created in addPresenters is the one
 * initData later shows, and the close timer is the only state shared between initData, the ad
 * callback and onDestroy.
 */
package com.components;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.money.xy.R;

import defaultpackage.AdContainerHost;
import defaultpackage.AdInstanceFactory;
import defaultpackage.BasePresenter;
import defaultpackage.DensityUtils;
import defaultpackage.SwitchAdPresenter;

import java.util.List;

/**
 * Full-screen interstitial ad activity for the switch ad placement.
 *
 * <p>This activity displays an ad within the interstitial container and
 * closes itself after 3 seconds unless the ad reports that the user is
 * interacting with it, in which case the timer is cancelled.
 */
public class SplashSwitchAdActivity extends BaseMvpActivity implements AdContainerHost.AdContainerCallback {
    private SwitchAdPresenter switchAdView;
    private boolean adInteracting;
    private CountDownTimer closeTimer;

    @Override
    protected void addPresenters(List<BasePresenter> presenterList) {
        // initData uses this field, so the presenter must be created here before initData runs.
        switchAdView = AdInstanceFactory.getInstance().createAd("switch");
        presenterList.add(switchAdView);
    }

    @Override
    public void initData() {
        int adWidth = DensityUtils.getScreenWidth();
        // Screen width is passed for both dimensions, so the ad is requested as a square as wide
        // as the screen.
        switchAdView.show(this, adWidth, adWidth);

        // Runs 3000 ms with 1000 ms ticks; the ticks do nothing and only onFinish matters.
        closeTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Skips finishing when the activity is already destroyed or the user is
                // interacting with the ad.
                if (!isDestroyed() && !adInteracting) {
                    finish();
                }
            }
        };
        closeTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_switch_splash;
    }

    @Override
    public ViewGroup getContainer() {
        return findViewById(R.id.interstitialContainer);
    }

    @Override
    public int getAdLayoutId() {
        return com.evvemex.base.R.layout.commercialize_ad_full_screen;
    }

    @Override
    public int[] getAdSize() {
        return new int[]{8388693, 0, 120, 0, 16};
    }

    @Override
    public void onAdStateChanged(boolean isActive, boolean isInteracting) {
        adInteracting = isInteracting;
        // Interaction cancels the timer for good; it is not restarted when interaction ends, so
        // the activity then stays open.
        if (adInteracting && closeTimer != null) {
            closeTimer.cancel();
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }
}
