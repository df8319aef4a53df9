package defaultpackage;

import com.to.tosdk.widget.CoinBottomAdView;

/**
 * The coin ad bar's countdown: at the end the coin button is enabled and its glow starts.
 */
public class AdCountdown extends Countdown {

    private final CoinBottomAdView view;

    public AdCountdown(CoinBottomAdView view, int total, int interval) {
        super(total, interval);
        this.view = view;
    }

    @Override
    protected void onTick(long remaining) {
    }

    @Override
    protected void onFinish() {
        CoinBottomAdView.getCoinImage(view).setEnabled(true);
        CoinBottomAdView.triggerOverlayAnimation(view);
    }
}
