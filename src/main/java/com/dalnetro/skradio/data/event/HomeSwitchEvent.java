package com.dalnetro.skradio.data.event;

/**
 * Asks the home page to show the tab at position.
 */
public class HomeSwitchEvent {
    private int position;

    public HomeSwitchEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
