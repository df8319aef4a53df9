/*
 * Draws six ball bitmaps, each with a number centered on it, in a two-column, three-row grid. Each
 * ball is shifted inside its cell by a pair of random fractions chosen once at construction, so
 * positions stay the same across redraws. onMeasure derives the largest offsets from the view
 * size, and onDraw scales the fractions by them. The ball image comes from a drawable resource,
 * and the numbers come from setLuckNumberList; until a list is set, a fresh random placeholder is
 * drawn on each pass.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evvemex.camera.R;

import defaultpackage.AppFonts;
import defaultpackage.BallPosition;
import defaultpackage.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckyBallView extends View {
    private Bitmap ballBitmap;
    private Paint ballPaint;
    private TextPaint textPaint;
    private Rect textBounds;

    private int viewWidth;
    private int viewHeight;

    private List<BallPosition> ballPositions = new ArrayList<>();

    private int ballRadius;

    private List<Integer> luckNumbers;

    private int textColor;
    private int ballResId = R.drawable.ic_color_black;
    private int maxX;
    private int maxY;

    public LuckyBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBalls();
    }

    private void initBalls() {
        initPaint();
        textBounds = new Rect();
        ballBitmap = BitmapFactory.decodeResource(getResources(), ballResId);
        // ballRadius is set only here, from the default drawable; setLuckBallRes keeps this value.
        ballRadius = ballBitmap.getWidth() / 2;
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            // Each fraction is in [0,1), and onMeasure's maxX and maxY scale it later.
            BallPosition ballPosition = new BallPosition(random.nextFloat(), random.nextFloat());
            ballPositions.add(ballPosition);
        }
    }

    private void initPaint() {
        ballPaint = new Paint();
        textColor = getResources().getColor(com.money.xy.R.color.white);
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtils.spToPx(14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(AppFonts.typeface);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Each cell is half the width and a third of the height, and subtracting a full diameter
        // keeps the ball inside it. For example, width 600, height 900 and radius 40 give maxX =
        // 300 - 80 = 220 and maxY = 300 - 80 = 220.
        maxX = viewWidth / 2 - ballRadius * 2;
        maxY = viewHeight / 3 - ballRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw ball and text
        for (int i = 0; i < 6; i++) {
            String text;
            if (luckNumbers != null) {
                // A list passed in must hold at least six entries.
                text = String.valueOf(luckNumbers.get(i));
            } else {
                // With no list set, each redraw shows new random values.
                text = String.valueOf(new Random().nextInt(51));
            }
            BallPosition ballPosition = ballPositions.get(i);
            int ballX;
            // Even indices go to the left column and odd ones to the right. For example, i = 3
            // lands in the right column, row 1, offset down by viewHeight/3.
            if (i % 2 == 0) {
                ballX = (int) (maxX * ballPosition.getX());
            } else {
                ballX = viewWidth / 2 + (int) (maxX * ballPosition.getX());
            }
            int rowCount = i / 2;
            int ballY = (int) (maxY * ballPosition.getY()) + (rowCount * viewHeight / 3);
            canvas.drawBitmap(ballBitmap, ballX, ballY, ballPaint);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Align.CENTER centers the text horizontally on the ball, and adding half the text
            // height to the center y puts the baseline so the glyphs sit vertically centered.
            canvas.drawText(text, ballX + ballRadius, ballY + ballRadius + textBounds.height() / 2, textPaint);
        }
    }

    public void setLuckNumberList(List<Integer> luckValList) {
        this.luckNumbers = luckValList;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public void setLuckBallRes(int resId) {
        this.ballResId = resId;
        // No redraw is requested here; the new bitmap appears on the next draw, such as the one
        // setLuckNumberList triggers.
        ballBitmap = BitmapFactory.decodeResource(getResources(), this.ballResId);
    }

    public void setTextColor(int color) {
        // Like setLuckBallRes, this takes effect on the next draw.
        textPaint.setColor(color);
    }
}
