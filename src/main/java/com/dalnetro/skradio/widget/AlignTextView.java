/*
 * Draws each line of the current Layout itself with the text paint and current text color, keeping
 * the layout's line breaks and changing only where characters go. The text is drawn as plain
 * strings, so spans do not show.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 两端对齐的 TextView：除段落最后一行外，每行把剩余宽度平均分到字与字之间，行尾对齐右边。
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before layout there are no lines to place, so the standard drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = layout.getText();
        float left = getTotalPaddingLeft();
        float top = getTotalPaddingTop();
        float width = layout.getWidth();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float y = top + layout.getLineBaseline(i);
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            // Paragraph ends keep their natural spacing; a one-character line has no gap, and the
            // division below would divide by zero.
            if (paragraphEnd || line.length() < 2) {
                canvas.drawText(line, left, y, paint);
                continue;
            }
            // Example: width 300, a 10-character line measuring 255 gives (300 - 255) / 9 = 5 px
            // after each character but the last.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = left;
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
