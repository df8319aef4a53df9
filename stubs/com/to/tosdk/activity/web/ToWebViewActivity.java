// Stand-in for the ad SDK's landing-page screen (closed SDK): a WebView that opens the ad's link.
package com.to.tosdk.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ToWebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";

    /**
     * The context may be the application's, so the screen opens in a new task.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ToWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
