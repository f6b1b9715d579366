/*
 * Draws lyric rows centred horizontally, one fixed line height apart, with the current row
 * highlighted at the vertical centre. setLrc resets to the first row. seekLrcToTime finds the last
 * row whose time has been reached and animates mOffset over 300 ms to bring it to the centre, and
 * onDraw places every row from mOffset. The scan in seekLrcToTime stops at the first later row, so
 * rows must be in ascending time order.
 */
package com.dalnetro.skradio.widget.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词视图：行居中排列，当前行高亮并滚动到视图中间；没有歌词时显示“暂无歌词”。
 */
public class LrcView extends View {

    private static final String EMPTY_TEXT = "暂无歌词";

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private List<LrcRow> mRows = new ArrayList<>();
    private int mCurrentRow;
    /** How far (px) the rows are scrolled up: the current row sits at the middle when it is mCurrentRow * mLineHeight. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes text sizes and line height follow the user's font scale; a line
        // height of 32 leaves room for 15–16 text.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mNormalPaint.setTextSize(15 * density);
        mNormalPaint.setColor(Color.GRAY);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setTextSize(16 * density);
        mCurrentPaint.setColor(Color.WHITE);
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = 32 * density;
    }

    /** Shows these rows (sorted by time), from the first one; null or empty shows the empty text. */
    public void setLrc(List<LrcRow> rows) {
        // The given list is kept, not copied, so later changes to it show on the next draw.
        mRows = rows == null ? new ArrayList<LrcRow>() : rows;
        mCurrentRow = 0;
        mOffset = 0;
        // Cancelling keeps a running scroll from overwriting the reset offset.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        invalidate();
    }

    /** Highlights the row sung at time (ms) and scrolls it to the middle. */
    public void seekLrcToTime(long time) {
        if (mRows.isEmpty()) {
            return;
        }
        // Times before the first row map to row 0; with rows at 0, 5000 and 9000 ms, time 7000
        // picks row 1.
        int row = 0;
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).getTime() <= time) {
                row = i;
            } else {
                break;
            }
        }
        // An unchanged row starts no new animation, so frequent progress updates cost little.
        if (row == mCurrentRow) {
            return;
        }
        mCurrentRow = row;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, even mid-scroll, so a new seek continues without a jump;
        // row 3 with a 96 px line height targets 288 px.
        mAnimator = ValueAnimator.ofFloat(mOffset, row * mLineHeight);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (mRows.isEmpty()) {
            canvas.drawText(EMPTY_TEXT, centerX, centerY, mNormalPaint);
            return;
        }
        for (int i = 0; i < mRows.size(); i++) {
            // Row i's baseline sits at centre + i * lineHeight - offset, so the current row is at
            // the centre once the offset reaches mCurrentRow * lineHeight.
            float y = centerY + i * mLineHeight - mOffset;
            // Rows more than one line above the top or below the bottom are not drawn.
            if (y < -mLineHeight || y > getHeight() + mLineHeight) {
                continue;
            }
            canvas.drawText(mRows.get(i).getContent(), centerX, y, i == mCurrentRow ? mCurrentPaint : mNormalPaint);
        }
    }
}
