/*
 * Carries the values that describe an uploaded video: two ids, its title, its cover and video
 * URLs, and its duration. All are strings, set once in the constructor and only read afterwards.
 */
package com.evnora.publish;

/**
 * A video has been uploaded: what is needed to register it with the server.
 */
public class PublishSuccessEvent {
    private String aId;
    private String title;
    private String coverURL;
    private String videoURL;
    private String vId;
    private String duration;

    /**
     * Values are stored as given, with no checks, so any of them may be null.
     */
    public PublishSuccessEvent(String aId, String title, String coverURL, String videoURL, String vId, String duration) {
        this.aId = aId;
        this.title = title;
        this.coverURL = coverURL;
        this.videoURL = videoURL;
        this.vId = vId;
        this.duration = duration;
    }

    public String getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getvId() {
        return vId;
    }

    public String getDuration() {
        return duration;
    }
}
