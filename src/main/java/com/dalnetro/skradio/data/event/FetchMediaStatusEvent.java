/*
 * Pairs a play state with an rid string, both fixed at construction; status is not checked, so
 * ints other than PLAYING (1) and PAUSE (2) pass through.
 */
package com.dalnetro.skradio.data.event;

public class FetchMediaStatusEvent {

    public static final int PLAYING = 1;
    public static final int PAUSE = 2;

    private int status;

    private String rid;

    public FetchMediaStatusEvent(int status, String rid) {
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
