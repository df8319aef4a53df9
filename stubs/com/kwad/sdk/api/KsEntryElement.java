// Stand-in for the Kuaishou ad SDK's feed entry element (closed SDK); the load manager never hands one out.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface KsEntryElement {

    View getEntryView(Context context, OnFeedClickListener listener);

    void refresh();

    @Retention(RetentionPolicy.SOURCE)
    @interface EntranceType {
    }

    interface OnFeedClickListener {

        void handleFeedClick(@EntranceType int entranceType, int position, View view);
    }
}
