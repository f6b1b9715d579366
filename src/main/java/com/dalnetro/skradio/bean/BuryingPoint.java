/*
 * Carries seven String fields (song rid, audio duration, user id, click type, click play, video id
 * and stream id), each with a getter and a setter. Values are stored as given, with no validation
 * or conversion. The underscore names are kept as they are in the accessors, for example
 * getClick_type and getVideo_id.
 */
package com.dalnetro.skradio.bean;

public class BuryingPoint {
    private String rid; // 歌曲的id
    private String duration; // 音频时长
    private String userid;
    private String click_type;
    private String click_play;
    private String video_id;
    private String stream_id;
    /**
     * The only constructor takes no arguments and leaves every field null, so each value has to be
     * assigned through its setter.
     */
    public BuryingPoint() {
    }
    public String getClick_play() {
        return click_play;
    }
    public void setClick_play(String click_play) {
        this.click_play = click_play;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getClick_type() {
        return click_type;
    }
    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }
    public String getRid() {
        return rid;
    }
    public void setRid(String rid) {
        this.rid = rid;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getVideo_id() {
        return video_id;
    }
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
    public String getStream_id() {
        return stream_id;
    }
    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }
}
