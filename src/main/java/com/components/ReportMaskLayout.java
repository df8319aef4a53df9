/*
 * Builds its children in code: a centre-cropped image filling the layout, a coloured cover over
 * it, and a centred column with a description and a button. A tap on the button first logs an
 * analytics event with the stored entrance and function name. It then calls the listener set
 * through setWatchAdBtnOnClickListener, if there is one. A positive radius clips everything drawn,
 * children included, to a rounded rectangle in dispatchDraw.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;

import defaultpackage.Analytics;

/**
 * The cover over a locked report result: the user's photo blurred, a description and the button
 * that plays a reward video. The setters that take an entrance and a function name all record
 * where the report was opened from, for the button's analytics event.
 */
public class ReportMaskLayout extends FrameLayout {

    private final ImageView maskImage;
    private final TextView descView;
    private final TextView watchAdButton;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Zero or less means dispatchDraw() does no clipping.
     */
    private float radius;
    /**
     * Stays null until one of the statistic setters runs; until then the event carries nulls.
     */
    private String entrance;
    private String functionName;
    private View.OnClickListener watchAdListener;

    public ReportMaskLayout(Context context) {
        this(context, null);
    }

    public ReportMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int white = ContextCompat.getColor(context, R.color.shared_dialog_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.shared_padding);
        maskImage = new ImageView(context);
        maskImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children are added in drawing order: photo, then cover, then the text column on top.
        addView(maskImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View cover = new View(context);
        cover.setBackgroundColor(ContextCompat.getColor(context, R.color.report_mask_cover));
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        descView = new TextView(context);
        descView.setText(R.string.report_mask_desc);
        descView.setTextColor(white);
        box.addView(descView);
        watchAdButton = new TextView(context);
        watchAdButton.setText(R.string.report_mask_watch);
        watchAdButton.setTextColor(white);
        watchAdButton.setBackgroundColor(ContextCompat.getColor(context, R.color.main_tab_selected));
        watchAdButton.setPadding(padding, padding, padding, padding);
        box.addView(watchAdButton);
        // The inner handler is fixed, and the outside listener is read on each tap, so it can be
        // set or replaced at any time.
        watchAdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("ResultMaskWatchVideo", "pageEntrance", entrance, "functionItem", functionName);
                if (watchAdListener != null) {
                    watchAdListener.onClick(v);
                }
            }
        });
    }

    /** With true the fixed "watch a video to see the result" text shows; with false it is hidden. */
    public void setFixedDesc(boolean fixed) {
        descView.setVisibility(fixed ? VISIBLE : GONE);
    }

    /** Corner radius in pixels of the whole cover. */
    public void setRadius(float radius) {
        this.radius = radius;
        // Only a redraw is needed, because dispatchDraw() rebuilds the clip from this value every
        // time.
        invalidate();
    }

    public void setWatchAdBtnOnClickListener(View.OnClickListener listener) {
        watchAdListener = listener;
    }

    /** The photo behind the cover, blurred, with rounded corners of that radius. */
    public void setMaskImage(Bitmap bitmap, int radius) {
        // The int radius is taken as pixels, as in setRadius().
        setRadius(radius);
        setBlurBitmap(bitmap);
    }

    /**
     * Works exactly like setMaskImage(), so the preview is blurred too.
     */
    public void setPreviewImage(Bitmap bitmap, int radius) {
        setMaskImage(bitmap, radius);
    }

    /** Blurs by scaling the photo down to an eighth and back up with filtering. */
    public void setBlurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap clears the image instead of leaving the old photo in place.
            maskImage.setImageDrawable(null);
            return;
        }
        // For example, 1080×1920 shrinks to 135×240 and is stretched back to 1080×1920, and
        // filtering smears the lost detail into blur. A side under 8 px is kept at 1 so
        // createScaledBitmap gets a valid size.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        maskImage.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true));
    }

    public void showMask() {
        // Only makes the layout visible; the image and the statistics must be set through the
        // other methods.
        setVisibility(VISIBLE);
    }

    /**
     * Every statistic setter below ends up here, so whichever runs last decides what the next tap
     * logs.
     */
    public void bindStatistic(String entrance, String functionName) {
        this.entrance = entrance;
        this.functionName = functionName;
    }

    public void setup(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    public void setStatisticInfo(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    public void setScore(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    public void setReportInfo(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    public void setInfo(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    public void setEntranceInfo(String entrance, String functionName) {
        bindStatistic(entrance, functionName);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius > 0) {
            // The path is rebuilt from the current size on every draw, so a resize needs no extra
            // step.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // The clip also cuts the children, because super.dispatchDraw() draws them after it is
            // set.
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }
}
