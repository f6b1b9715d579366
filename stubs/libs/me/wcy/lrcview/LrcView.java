// Stand-in for LrcView (not served by Maven Central): a lyrics view. loadLrc takes LRC text
// ("[mm:ss.xx]line", several time tags per line allowed), optionally with a second LRC text
// (a translation) shown under the line with the same time; updateTime(ms) highlights the line
// being sung and centres it, sliding there.
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private static final String EMPTY_LABEL = "暂无歌词";
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int CURRENT_COLOR = 0xFFFF7A00;

    private final List<Line> lines = new ArrayList<>();
    private final List<StaticLayout> layouts = new ArrayList<>();
    private int layoutWidth;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float lineSpace;
    private final float normalTextSize;
    private final float currentTextSize;
    private int current;
    private float offset;
    private ValueAnimator animator;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Custom attributes in attrs (text sizes, colours, the empty label) are never read here,
     * unlike the library, which takes them from the layout; only the fixed sizes and colours above
     * apply.
     */
    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
    }

    /** Shows the lyrics in lrcText (LRC text, not a path); empty or null text shows no lyrics. */
    public void loadLrc(String lrcText) {
        loadLrc(lrcText, null);
    }

    /** As loadLrc(String); secondLrcText (may be null) adds a line under each line of the same time. */
    public void loadLrc(String mainLrcText, String secondLrcText) {
        if (animator != null) animator.cancel();
        lines.clear();
        List<Line> main = parse(mainLrcText);
        List<Line> second = parse(secondLrcText);
        for (Line line : main) {
            for (Line s : second) {
                if (s.time == line.time) {
                    line.second = s.text;
                    break;
                }
            }
        }
        lines.addAll(main);
        layouts.clear();
        current = 0;
        offset = 0;
        invalidate();
    }

    /** The index of the highlighted line, -1 with no lyrics. */
    int currentLine() {
        return lines.isEmpty() ? -1 : current;
    }

    /** Highlights the last line whose time is at or before time (ms). */
    public void updateTime(long time) {
        if (lines.isEmpty()) return;
        int index = 0;
        int lo = 0, hi = lines.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (lines.get(mid).time <= time) {
                index = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        if (index == current) return;
        current = index;
        layouts.clear();
        slideTo(offsetOf(index));
    }

    private void slideTo(float end) {
        if (animator != null) animator.cancel();
        if (getWidth() == 0) {
            offset = end;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, end);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The lines laid out for the current width, the highlighted one in the larger size. */
    private List<StaticLayout> layouts() {
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        if (layouts.size() != lines.size() || layoutWidth != width) {
            layouts.clear();
            layoutWidth = width;
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                String text = line.second == null ? line.text : line.text + "\n" + line.second;
                TextPaint p = new TextPaint(paint);
                p.setTextSize(i == current ? currentTextSize : normalTextSize);
                layouts.add(new StaticLayout(text, p, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false));
            }
        }
        return layouts;
    }

    /** Distance from the first line's centre to line index's centre. */
    private float offsetOf(int index) {
        List<StaticLayout> l = layouts();
        float y = 0;
        for (int i = 0; i < index && i + 1 < l.size(); i++) {
            y += (l.get(i).getHeight() + l.get(i + 1).getHeight()) / 2f + lineSpace;
        }
        return y;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = offsetOf(current);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(CURRENT_COLOR);
            paint.setTextSize(currentTextSize);
            float w = paint.measureText(EMPTY_LABEL);
            canvas.drawText(EMPTY_LABEL, (getWidth() - w) / 2f, centerY - (paint.descent() + paint.ascent()) / 2f, paint);
            return;
        }
        List<StaticLayout> l = layouts();
        float y = centerY - offset;
        for (int i = 0; i < l.size(); i++) {
            StaticLayout layout = l.get(i);
            float h = layout.getHeight();
            if (i > 0) y += (l.get(i - 1).getHeight() + h) / 2f + lineSpace;
            float top = y - h / 2f;
            if (top > getHeight() || top + h < 0) continue;
            layout.getPaint().setColor(i == current ? CURRENT_COLOR : NORMAL_COLOR);
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    private static List<Line> parse(String lrcText) {
        List<Line> result = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) return result;
        for (String raw : lrcText.split("\\r?\\n|\\r")) {
            Matcher m = TIME_TAG.matcher(raw.trim());
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60_000 + Long.parseLong(m.group(2)) * 1000;
                String frac = m.group(3);
                if (frac != null) ms += Long.parseLong(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
                times.add(ms);
                end = m.end();
            }
            if (times.isEmpty()) continue;
            String text = raw.trim().substring(end).trim();
            if (text.isEmpty()) continue;
            for (long t : times) result.add(new Line(t, text));
        }
        Collections.sort(result, (a, b) -> Long.compare(a.time, b.time));
        return result;
    }

    private static final class Line {
        final long time;
        final String text;
        String second;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
