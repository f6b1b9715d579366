/*
 * Holds no fields, so an instance conveys nothing beyond its own type.
 */
package com.dalnetro.skradio.data.event;

public class JumpToSquareEvent {

    public JumpToSquareEvent() {
    }

}
