// Stand-in for the ad SDK's base ad activity (closed SDK): sets the layout and runs the subclass hooks in order.
package tosdk.base.ad.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tmsdk.module.ad.StyleAdEntity;

public abstract class BaseAdActivity extends Activity {

    /** Key of the ad this screen shows, from the launch intent. */
    protected String cacheKey;
    /** Views a subclass may set: the padded ad frame, a view hidden when the ad is cached, the bottom bar. */
    protected View paddingView;
    protected View hideView;
    protected View bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId(getIntent());
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initData();
        if (isFinishing()) {
            return;
        }
        initViews();
        if (!handleIntent(getIntent())) {
            finish();
        }
    }

    protected int getLayoutId(Intent intent) {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public void initData() {
        cacheKey = getIntent().getStringExtra("cacheKey");
    }

    public void initViews() {
    }

    /**
     * Returns false when the intent cannot be shown, which closes the screen.
     */
    protected boolean handleIntent(Intent intent) {
        return true;
    }

    public void onClick(View view) {
    }

    public void closeActivity() {
        finish();
    }

    public void closeTask() {
        finish();
    }

    /**
     * Called by the SDK when the user skips a reward; nothing in this build skips one.
     */
    public void onRewardSkipped() {
    }

    /**
     * Reports an ad event to the SDK's statistics; this build has no ad statistics server.
     */
    protected void trackEvent(StyleAdEntity entity, String event, int pageType) {
    }
}
