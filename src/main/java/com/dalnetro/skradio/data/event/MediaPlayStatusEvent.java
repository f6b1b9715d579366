/*
 * Same shape and constant values as FetchMediaStatusEvent, yet a separate type, so an instanceof
 * check against one class never matches the other.
 */
package com.dalnetro.skradio.data.event;

public class MediaPlayStatusEvent {

    public static final int PLAYING = 1;
    public static final int PAUSE = 2;

    private int status;

    private String rid;

    public MediaPlayStatusEvent(int status, String rid) {
        this.status = status;
        this.rid = rid;
    }

    public int getStatus() {
        return status;
    }

    public String getRid() {
        return rid;
    }

}
