/*
 * Plays a looping video from a URI on a TextureView, coordinating three asynchronous events: the
 * surface becoming available, play() being called and the MediaPlayer finishing preparation. Flags
 * record what was requested early, so play() before the surface exists defers player creation to
 * onSurfaceTextureAvailable, and play() before preparation defers the start to onPrepared. With
 * zoom enabled, a ZoomAttacher is built once the first video size is known, and content size and
 * the view are exposed through VideoDisplay. resetPlayer and clearPlayer release the player and
 * drop every pending request, so the next play() builds a new player.
 */
package com.evvemex.camera.template.widget.frameviedoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.evvemex.camera.template.widget.photoview.ZoomAttacher;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.VideoDisplay;
import defaultpackage.VideoInfoListener;
import defaultpackage.VideoPlayerListener;

@TargetApi(14)
public class TextureViewImpl extends TextureView implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, VideoDisplay {

    private Uri uri;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; play() uses it to
     * choose between preparing now and waiting.
     */
    private boolean surfaceAvailable;
    private MediaPlayer mediaPlayer;

    private VideoPlayerListener listener;
    /**
     * Set by play() while no prepared player exists; onPrepared starts playback and clears it, and
     * resetting drops the request.
     */
    private boolean startOnPrepared;
    /**
     * Becomes true on the first video size report and is never set back, so the zoom handler is
     * created at most once per view.
     */
    private boolean sizeKnown;
    private Surface surface;
    private boolean prepared;
    /**
     * Set when play() needs a new player but no surface exists; the next onSurfaceTextureAvailable
     * clears it and prepares.
     */
    private boolean prepareOnSurface;
    private View view;

    private int contentWidth;
    private int contentHeight;
    private boolean zoomEnabled;
    private ZoomAttacher zoomAttacher;

    public TextureViewImpl(Context context) {
        super(context);
    }

    public TextureViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The surface listener is registered here, so surface tracking begins only once setup runs; a
     * surface that already exists is taken at once.
     */
    public void setup(View view, Uri uri, boolean enableZoom) {
        this.view = view;
        this.uri = uri;
        this.zoomEnabled = enableZoom;
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onPlayerPrepared(mediaPlayer);
        }
        mediaPlayer.setLooping(true);
        if (startOnPrepared) {
            mediaPlayer.start();
            startOnPrepared = false;
        }
        // Set after the deferred start, so earlier play() calls went through startOnPrepared and
        // later ones start the player directly.
        prepared = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept so players created later can render onto it; a player that exists moves onto it.
        surface = new Surface(surfaceTexture);
        // play() was requested before the surface existed
        if (prepareOnSurface) {
            prepareOnSurface = false;
            prepare();
        } else if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        surfaceAvailable = true;
    }

    private void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getContext(), uri);
            // prepare is only reached after a surface has been created, so the player renders onto
            // the current texture from the start.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new VideoInfoListener(view));
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    contentWidth = width;
                    contentHeight = height;
                    // The first report builds the zoom handler with scales from 1x to 12x and
                    // forwards its transforms to the listener; later reports only refresh an
                    // existing handler.
                    if (!sizeKnown) {
                        sizeKnown = true;
                        if (zoomEnabled) {
                            zoomAttacher = new ZoomAttacher(TextureViewImpl.this);
                            zoomAttacher.setViewTransformListener(new ZoomAttacher.ViewTransformListener() {
                                @Override
                                public void onViewTransformed(View view, float left, float top) {
                                    if (listener != null) {
                                        listener.onViewTransformed(view, left, top);
                                    }
                                }
                            });
                            zoomAttacher.setMaximumScale(12.f);
                            zoomAttacher.setMinimumScale(1.f);
                        }
                    } else if (zoomAttacher != null) {
                        zoomAttacher.update();
                    }
                }
            });
            // Preparation finishes in onPrepared; until then play() only sets startOnPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Later play() calls then wait for a new surface instead of preparing on the old one.
        surfaceAvailable = false;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void setFrameVideoViewListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * With no player, one is prepared now or on the next surface; a prepared player starts at
     * once; a player still preparing gets its start deferred. For example, play() before the
     * surface arrives sets both flags, then the surface triggers prepare() and onPrepared starts
     * playback.
     */
    public void play() {
        if (mediaPlayer == null) {
            startOnPrepared = true;
            if (surfaceAvailable) {
                prepare();
            } else {
                prepareOnSurface = true;
            }
        } else if (prepared) {
            mediaPlayer.start();
        } else {
            startOnPrepared = true;
        }
    }

    public void resetPlayer() {
        // The placeholder is shown again so it covers the texture while no player draws to it.
        view.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(view, VISIBLE);
        if (mediaPlayer != null) {
            // Only a prepared player can be stopped.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Clearing this state lets the next play() build a new player; sizeKnown stays true, so an
        // existing zoom handler is only refreshed.
        mediaPlayer = null;
        prepared = false;
        startOnPrepared = false;
        prepareOnSurface = false;
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    public void clearPlayer() {
        view.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(view, VISIBLE);
        if (mediaPlayer != null) {
            // Only a prepared player can be stopped.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
        startOnPrepared = false;
        prepareOnSurface = false;
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        setTransform(matrix);
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public boolean isContentSizeKnown() {
        return sizeKnown;
    }

    @Override
    public View getView() {
        return this;
    }
}
