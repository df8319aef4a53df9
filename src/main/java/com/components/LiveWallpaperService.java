package com.components;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import defaultpackage.AppContext;
import defaultpackage.EventBusManager;
import defaultpackage.LiveWallpaperHelper;
import defaultpackage.Logger;
import defaultpackage.WallpaperActiveEvent;
import defaultpackage.WallpaperSettings;

/**
 * The app's live wallpaper, offered by the splash through the system picker. It shows the image of
 * LiveWallpaperHelper's settings, or the wallpaper that was set before, between the status bar and
 * the navigation bar.
 */
public class LiveWallpaperService extends WallpaperService {

    /** The image to draw, taken before the picker replaces the old wallpaper. */
    private static Drawable wallpaperImage;

    /**
     * Takes the image the wallpaper will show: the settings' image, else the current wallpaper.
     */
    public static void prepareWallpaper() {
        WallpaperSettings params = LiveWallpaperHelper.getInstance().getParams();
        Object image = params == null ? null : params.getImage();
        if (image instanceof Drawable) {
            wallpaperImage = (Drawable) image;
        } else if (image instanceof Bitmap) {
            wallpaperImage = new BitmapDrawable(AppContext.getContext().getResources(), (Bitmap) image);
        } else {
            try {
                wallpaperImage = android.app.WallpaperManager.getInstance(AppContext.getContext()).peekDrawable();
            } catch (RuntimeException e) {
                Logger.d("LiveWallpaperService", String.valueOf(e));
            }
        }
    }

    /**
     * Starts the service, so that its process runs while the picker shows the preview.
     */
    public static void startWallpaperService() {
        AppContext.getContext().startService(new Intent(AppContext.getContext(), LiveWallpaperService.class));
    }

    @Override
    public Engine onCreateEngine() {
        return new ImageEngine();
    }

    private class ImageEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw();
                if (!isPreview() && LiveWallpaperHelper.getInstance().isAutoFinish()) {
                    EventBusManager.getInstance().post(new WallpaperActiveEvent());
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            draw();
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                LiveWallpaperHelper helper = LiveWallpaperHelper.getInstance();
                if (wallpaperImage != null && helper.getMode() == LiveWallpaperHelper.MODE_IMAGE) {
                    int top = helper.getParams() == null ? 0 : helper.getParams().getStatusBarHeight();
                    wallpaperImage.setBounds(new Rect(0, top, canvas.getWidth(), canvas.getHeight() - helper.getNavBarHeight()));
                    wallpaperImage.draw(canvas);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
