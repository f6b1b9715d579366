package com.evnora.publish;

/**
 * Upload progress of a video being published, in percent.
 */
public class PublishProgressEvent {
    private int progress;

    public PublishProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
