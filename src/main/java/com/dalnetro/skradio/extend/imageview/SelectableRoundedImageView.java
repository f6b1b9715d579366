/*
 * Clips the image's drawing to an oval or to a rounded rectangle with a separate radius for each
 * corner, fitted inside the padding. The constructor reads the four radii and the oval flag from
 * styled attributes once. onDraw rebuilds one reused Path from the current size on every draw. It
 * then clips the canvas to that path, lets AppCompatImageView draw the image, and restores the
 * canvas.
 */
package com.dalnetro.skradio.extend.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalnetro.skradio.R;

/**
 * ImageView whose content is clipped to a rounded rectangle, each corner with its own radius
 * (sriv_left_top_corner_radius, sriv_right_top_corner_radius, sriv_left_bottom_corner_radius,
 * sriv_right_bottom_corner_radius), or to an oval (sriv_oval).
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    /**
     * Radii are stored as x,y pairs in the order Path.addRoundRect expects: left-top, right-top,
     * right-bottom, left-bottom. Each corner gets the same x and y radius, so every corner is a
     * circular arc. For example, corners {8, 0, 0, 8} become {8, 8, 0, 0, 0, 0, 8, 8}.
     */
    private final float[] mRadii = new float[8];
    private final boolean mOval;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A corner attribute that is not set reads as 0, which gives a square corner; getDimension
        // returns pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
        float leftTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
        float rightTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
        float rightBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
        float leftBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
        mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
        a.recycle();
        float[] corners = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            mRadii[2 * i] = corners[i];
            mRadii[2 * i + 1] = corners[i];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is recomputed on every draw, so changes to size or padding are picked up
        // without a separate size hook.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The path is reused, so it must be reset first; otherwise each draw would add another
        // shape to it.
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
        // Saving and restoring to this count keeps the clip from affecting anything drawn on the
        // canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
