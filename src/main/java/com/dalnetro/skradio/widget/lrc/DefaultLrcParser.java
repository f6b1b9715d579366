/*
 * Turns LRC text into LrcRows sorted by time. A line may begin with several time tags in a row,
 * and each tag gives its own row with the line's text, so a line repeated in a song appears once
 * per timestamp.
 */
package com.dalnetro.skradio.widget.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析标准 lrc：每行一个或多个 [mm:ss.xx] 时间标签加歌词文字；[ti:..] 之类的标签行和没有时间的行被跳过。
 */
public class DefaultLrcParser implements ILrcBuilder {

    /**
     * Minutes have 1–3 digits and seconds 1–2, with an optional fraction of 1–3 digits after '.'
     * or ':'.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<>();
        // Null input gives an empty list rather than an exception.
        if (rawLrc == null) {
            return rows;
        }
        for (String line : rawLrc.split("\\r?\\n|\\r")) {
            Matcher m = TIME.matcher(line);
            List<String> tags = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            // Only tags packed at the start of the line count; the loop stops at the first match
            // that does not begin where the previous one ended, so a tag after the text stays part
            // of it. "[00:12.5][01:30.20]Hi" gives rows at 12000 + 500 = 12500 ms and 60000 +
            // 30000 + 200 = 90200 ms, both with text "Hi".
            while (m.find() && m.start() == textStart) {
                long millis = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                String fraction = m.group(3);
                if (fraction != null) {
                    // "5" is 500 ms, "05" 50 ms, "005" 5 ms
                    millis += Long.parseLong(fraction) * (long) Math.pow(10, 3 - fraction.length());
                }
                tags.add(m.group());
                times.add(millis);
                textStart = m.end();
            }
            // Lines with no leading time tag, such as blank or [ti:..] lines, add nothing.
            if (times.isEmpty()) {
                continue;
            }
            String content = line.substring(textStart).trim();
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LrcRow(times.get(i), tags.get(i), content));
            }
        }
        // Collections.sort is stable, so rows with equal times keep their order in the file.
        Collections.sort(rows);
        return rows;
    }
}
