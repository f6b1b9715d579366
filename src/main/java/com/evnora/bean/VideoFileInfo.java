/*
 * A Serializable holder for one video file's id, path, name, thumbnail path, duration and
 * selection flag, filled through setters. fileId, duration and selected have setters but no
 * getters, so outside code can read them only through toString.
 */
package com.evnora.bean;

import java.io.Serializable;

/**
 * A local video file: id, path, name, thumbnail, duration in ms and whether it is selected.
 */
public class VideoFileInfo implements Serializable {
    private int fileId;
    private String filePath;
    private String fileName;
    private String thumbPath;
    private long duration;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public VideoFileInfo() {
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Prints all six fields; null strings appear as the text null.
     */
    @Override
    public String toString() {
        return "VideoFileInfo{fileId=" + fileId + ", filePath='" + filePath + "', fileName='" + fileName
                + "', thumbPath='" + thumbPath + "', duration=" + duration + ", selected=" + selected + "}";
    }
}
