// Stand-in for the ad SDK's coin download screen (closed SDK): the host of CoinDownloadFragment, with the ads it shows.
package com.to.tosdk.activity.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.coin.download.CoinDownloadFragment;
import defaultpackage.CoinAdRequest;

public class ToCoinDownloadAdActivity extends FragmentActivity {

    public static List<CoinAdRequest> adRequests = new ArrayList<>();

    /**
     * Shows the coin download steps of the ad that the Intent's extras name: they are the
     * fragment's arguments (args_index into adRequests, args_coin, args_need_commit_coin).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        if (savedInstanceState == null && args != null) {
            CoinDownloadFragment fragment = new CoinDownloadFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** The ad at this index has given all its rewards. */
    public void onCoinFinished(int index) {
        finish();
    }
}
