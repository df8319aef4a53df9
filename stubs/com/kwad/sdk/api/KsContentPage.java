// Stand-in for the Kuaishou SDK's short-video content page (closed SDK): its page holds no videos.
package com.kwad.sdk.api;

import android.support.v4.app.Fragment;

public interface KsContentPage {

    Fragment getFragment();
}
