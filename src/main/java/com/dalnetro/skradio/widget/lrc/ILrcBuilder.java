/*
 * Parses raw lyric text into LrcRows that callers read in order of start time.
 */
package com.dalnetro.skradio.widget.lrc;

import java.util.List;

/**
 * 把 lrc 文本解析成按时间排好的歌词行
 */
public interface ILrcBuilder {
    List<LrcRow> getLrcRows(String rawLrc);
}
