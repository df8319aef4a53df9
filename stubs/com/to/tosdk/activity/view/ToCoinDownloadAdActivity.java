// Stand-in for the ad SDK's coin download screen (closed SDK): the host of CoinDownloadFragment, with the ads it shows.
package com.to.tosdk.activity.view;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.CoinAdRequest;

public class ToCoinDownloadAdActivity extends FragmentActivity {

    public static List<CoinAdRequest> adRequests = new ArrayList<>();

    /** The ad at this index has given all its rewards. */
    public void onCoinFinished(int index) {
        finish();
    }
}
