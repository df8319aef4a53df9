// Stand-in for the Baidu content-union ad SDK's landing-page font size (closed SDK).
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize {
    LARGE
}
