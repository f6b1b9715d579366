/*
 * Two playback states returned by the play controls' getPlayStatus.
 */
package com.dalnetro.skradio.media;

public enum PlayStatus{
    NOT_PLAYING, PLAYING
}
