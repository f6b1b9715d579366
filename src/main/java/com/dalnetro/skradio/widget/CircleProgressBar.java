/*
 * Draws a ring progress indicator: a light grey full circle with a white arc over it that starts
 * at twelve o'clock and sweeps clockwise by progress out of 100. setProgress clamps the value and
 * requests a redraw, and onDraw rebuilds the oval from the current size and padding on every
 * frame, so the ring follows size changes without extra calls.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上从 12 点方向顺时针画出 progress/100 的弧。
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 2 dp in pixels, e.g. 6 px at density 3.
        mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 draws no white arc and 150 draws a full one.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke to
        // keep the whole line inside the padded area.
        float half = mStrokeWidth / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // -90 degrees is twelve o'clock; the sweep is float arithmetic, e.g. progress 25 gives 360
        // * 25 / 100 = 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
