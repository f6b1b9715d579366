/*
 * Pairs a ViewPoint list with an int pos; the list reference is kept as passed, so later edits to
 * it show through getViewPoints, and pos is never range-checked.
 */
package com.dalnetro.skradio.data.event;

import com.dalnetro.skradio.data.dto.ViewPoint;

import java.util.ArrayList;

public class ViewPointListEvent {

    private ArrayList<ViewPoint> viewPoints;

    private int pos;

    public ViewPointListEvent(ArrayList<ViewPoint> viewPoints, int pos) {
        this.viewPoints = viewPoints;
        this.pos = pos;
    }

    public ArrayList<ViewPoint> getViewPoints() {
        return viewPoints;
    }

    public int getPos() {
        return pos;
    }
}
