// Stand-in for the Baidu content-union ad SDK's feed item (closed SDK).
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {

    void onImpression(View view);

    void handleClick(View view);
}
