/*
 * Shows an update screen with the version name and change description taken from intent extras.
 * Tapping the button registers a download listener with Beta and starts the download. When the
 * download completes, the saved package goes to the system installer. If it fails, a toast is
 * shown and the screen closes. The back key is swallowed, and the listener is unregistered when
 * the activity is destroyed.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import defaultpackage.AppContext;

import java.io.File;

/**
 * 显示更新详情界面
 */
public class AppUpdateActivity extends Activity {
    /**
     * Intent extra keys that callers use to pass the version name and the description. A missing
     * extra yields null, which the TextViews show as empty text.
     */
    public static String vnameExtra = "vname";
    public static String descExtra = "desc";

    private TextView updateButton;
    //下载监听
    private DownloadListener downloadListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        String vname = getIntent().getStringExtra(vnameExtra);
        TextView contentVnameTV = findViewById(R.id.tv_content_vname);
        contentVnameTV.setText(vname);
        String desc = getIntent().getStringExtra(descExtra);
        TextView contentDescTV = findViewById(R.id.tv_content_desc);
        contentDescTV.setText(desc);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener also serves as a started flag. Only the first tap registers it and
                // starts the download, so later taps, during or after the download, do nothing.
                if (downloadListener == null) {
                    downloadListener = new DownloadListener() {
                        @Override
                        public void onReceive(DownloadTask task) {
                        }

                        @Override
                        public void onCompleted(DownloadTask task) {
                            //下载完成, 安装程序
                            updateButton.setText("安装");
                            // Hands the downloaded package to the installer.
                            // FLAG_ACTIVITY_NEW_TASK starts it as a new task.
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            File saveFile = task.getSaveFile();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri downloadFileUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getPackageName() + ".fileProvider", saveFile);
                                installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                            } else {
                                installIntent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
                            }
                            startActivity(installIntent);
                        }

                        @Override
                        public void onFailed(DownloadTask task, int code, String extra) {
                            // On failure the user sees a short toast and the screen closes, so
                            // there is no retry from here.
                            Toast toast = Toast.makeText(AppUpdateActivity.this, "下载失败", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            finish();
                        }

                    };
                    // Registered before startDownload so that progress and completion callbacks
                    // for this download reach the listener.
                    Beta.registerDownloadListener(downloadListener);
                    Beta.startDownload();
                    updateButton.setText("正在下载");
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The back key is consumed, so this screen cannot be dismissed with it. All other keys
        // keep their default handling.
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(key, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when a listener was created, which is only after the download was
        // started from this screen.
        if (downloadListener != null)
            Beta.unregisterDownloadListener();
        super.onDestroy();
    }
}
