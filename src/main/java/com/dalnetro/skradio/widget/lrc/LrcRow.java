/*
 * One timed lyric line; rows are ordered by start time in milliseconds alone, so compareTo returns
 * 0 for rows with equal times but different text.
 */
package com.dalnetro.skradio.widget.lrc;

/**
 * 一行歌词：开始时间（毫秒）、原始时间标签和文字
 */
public class LrcRow implements Comparable<LrcRow> {

    private final long time;
    /**
     * The tag as it appeared in the text, e.g. "[01:30.20]".
     */
    private final String timeStr;
    private final String content;

    public LrcRow(long time, String timeStr, String content) {
        this.time = time;
        this.timeStr = timeStr;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
