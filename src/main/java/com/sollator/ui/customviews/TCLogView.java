/*
 * Builds a log panel in code: a status text on top and, below it, a scrolling event text that
 * fills the remaining height. setLogText replaces the status with a Bundle's key/value lines and
 * appends one line per event to a StringBuilder capped at MAX_EVENT_LINES, dropping the oldest
 * line. clearLog empties the buffer, its line count and both texts.
 */
package com.sollator.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Player log overlay: the latest status values on top, below them the events received, newest
 * last.
 */
public class TCLogView extends LinearLayout {

    /**
     * Once this many event lines are held, each new event evicts the oldest.
     */
    private static final int MAX_EVENT_LINES = 50;

    private final TextView statusText;
    private final TextView eventText;
    private final ScrollView eventScroll;
    private final StringBuilder events = new StringBuilder();
    /**
     * Counts the lines in events and is kept equal to it, so the cap check never has to count
     * newlines.
     */
    private int eventLines;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    public TCLogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // ARGB colour: half-transparent black behind the white text.
        setBackgroundColor(0x80000000);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(10);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        eventScroll = new ScrollView(context);
        eventText = new TextView(context);
        eventText.setTextColor(Color.WHITE);
        eventText.setTextSize(10);
        eventScroll.addView(eventText);
        // Zero height with weight 1 gives the scroll view all the height the status text leaves.
        addView(eventScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * status (may be null) replaces the status lines; event (may be null) adds one line with the
     * time, eventId and its values.
     */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        if (status != null) {
            statusText.setText(format(status));
        }
        if (event != null) {
            // At the cap, the first line up to and including its '\n' is cut and the count stays
            // at 50. For example, the 51st event removes the 1st.
            if (eventLines == MAX_EVENT_LINES) {
                events.delete(0, events.indexOf("\n") + 1);
            } else {
                eventLines++;
            }
            events.append(timeFormat.format(new Date())).append(' ').append(eventId).append(' ')
                    .append(format(event).replace('\n', ' ')).append('\n');
            eventText.setText(events);
            // Posted so the scroll runs after the new text is laid out, letting fullScroll reach
            // the real bottom.
            eventScroll.post(new Runnable() {
                @Override
                public void run() {
                    eventScroll.fullScroll(FOCUS_DOWN);
                }
            });
        }
    }

    public void clearLog() {
        events.setLength(0);
        eventLines = 0;
        statusText.setText("");
        eventText.setText("");
    }

    private static String format(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        // Lines follow the Bundle's key order, separated by '\n' with none trailing. A null value
        // prints as "null", and an empty Bundle gives "".
        for (String key : bundle.keySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(key).append(": ").append(bundle.get(key));
        }
        return text.toString();
    }
}
