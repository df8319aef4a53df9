// Stand-in for the ad SDK's coin reward-video screen (closed SDK): the activation callback types its ad bar uses.
package com.to.tosdk.activity.view;

import android.app.Activity;

public class ToCoinVideoAdActivity extends Activity {

    /** Told when the user opens the advertised app. */
    public interface ActivatedListener {

        void onActivated();
    }

    /** The screen's own listener; a host supplies onActivated. */
    public abstract static class ActivatedHandler implements ActivatedListener {
    }
}
