/*
 * Static helpers for video playback. getProxyUrl builds a cache proxy on its first call, storing
 * under a "video-cache" directory resolved when the class loads. A loader starts the player
 * libraries and prints and swallows UnsatisfiedLinkError. A size helper fits a size to a target
 * aspect ratio.
 */
package com.telderix.show.utils;

import android.util.Pair;

import defaultpackage.AppContext;
import defaultpackage.PhotoStorage;
import defaultpackage.VideoCacheProxy;

import java.io.File;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoUtils {
  private static VideoCacheProxy cacheProxy;
  private static String cacheDir = PhotoStorage.getCachePath(AppContext.getContext(), "video-cache");

  public static String getProxyUrl(String url) {
    if (cacheProxy == null) {
      cacheProxy = new VideoCacheProxy.Builder(AppContext.getContext()).cacheDirectory(new File(cacheDir)).build();
    }
    return cacheProxy.getProxyUrl(url);
  }

  public static String getCacheDir() {
    return cacheDir;
  }

  public enum ScaleType {
    FIT_CENTER,
    CENTER_CROP
  }

  public static void loadPlayerLibrary() {
    try {
      IjkMediaPlayer.loadLibrariesOnce(null);
      IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    } catch (UnsatisfiedLinkError e) {
      e.printStackTrace();
    }
  }


  // Adapts originSize to the aspect ratio of maxSize: keeps the height when the ratios are close, else keeps the width.
  public static Pair<Integer, Integer> calculateScaledSize(Pair<Integer, Integer> originSize, Pair<Integer, Integer> maxSize) {
    int initW = originSize.first;
    int initH = originSize.second;
    int maxW = maxSize.first;
    int maxH = maxSize.second;
    int w, h;
    // Worked with maxSize 100x200 (ratio 2.0). Origin 100x300 has ratio 3.0, which is 1.5 times
    // 2.0 and so below 1.6, giving h = 300 and w = 150. Origin 100x400 gives exactly 2.0 times, so
    // w = 100 and h = 200. Origin 200x100 has ratio 0.5, below 2.0, so w = 200 and h = 400.
    float scale = (float) initH / (float) initW;
    float maxScale = (float) maxH / (float) maxW;
    if (scale >= maxScale && scale / maxScale < 1.6f) {
      h = initH;
      w = (int) (h / maxScale);
    } else {
      w = initW;
      h = (int) (w * maxScale);
    }
    return new Pair<>(w, h);
  }
}
