// Stand-in for AigeStudio's WheelPicker (not served by Maven Central): a vertical wheel of text items.
// The selected item sits in the middle row in its own colour, the rows above and below fade out;
// dragging or flinging turns the wheel, which settles on the nearest item and tells the listener.
// setSelectedItemPosition turns it without telling the listener, as the library does.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int TEXT_COLOR = 0xFF888888;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int itemHeight;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private List<?> data = new ArrayList<>();
    private int visibleItemCount = 7;
    private int selectedItemTextColor = 0xFF000000;
    private OnItemSelectedListener listener;
    private int currentItemPosition;
    /** How far the wheel is turned, in pixels: item i is centred at offset i * itemHeight. */
    private int offset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        itemHeight = (int) (paint.getFontSpacing() * 2);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        this.data = data;
        if (currentItemPosition > data.size() - 1) currentItemPosition = Math.max(0, data.size() - 1);
        scroller.forceFinished(true);
        offset = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        offset = currentItemPosition * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setVisibleItemCount(int count) {
        // The count is stored as given, unlike the library, which raises an even visible item
        // count to the next odd number.
        visibleItemCount = count;
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0;
        for (Object item : data) widest = Math.max(widest, (int) paint.measureText(String.valueOf(item)));
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = visibleItemCount * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = Math.max(0, offset / itemHeight - visibleItemCount / 2 - 1);
        int last = Math.min(data.size() - 1, offset / itemHeight + visibleItemCount / 2 + 1);
        int selected = Math.round(offset / (float) itemHeight);
        float half = visibleItemCount * itemHeight / 2f;
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            if (distance > half) continue;
            paint.setColor(i == selected ? selectedItemTextColor : TEXT_COLOR);
            paint.setAlpha((int) (255 * (1 - distance / half * 0.8f)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, (data.size() - 1) * itemHeight);
                    int end = scroller.getFinalY();
                    scroller.setFinalY(clamp(Math.round(end / (float) itemHeight) * itemHeight));
                } else {
                    int target = Math.round(offset / (float) itemHeight) * itemHeight;
                    scroller.startScroll(0, offset, 0, target - offset);
                }
                postInvalidateOnAnimation();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
        if (scroller.isFinished()) {
            int position = Math.round(offset / (float) itemHeight);
            offset = position * itemHeight;
            if (position != currentItemPosition) {
                currentItemPosition = position;
                if (listener != null) listener.onItemSelected(this, data.get(position), position);
            }
            invalidate();
        }
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, (data.size() - 1) * itemHeight));
    }
}
