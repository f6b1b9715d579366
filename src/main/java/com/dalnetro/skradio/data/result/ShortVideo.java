/*
 * Pairs a ShortVideoResult with a ShortVideoCommentList.
 */
package com.dalnetro.skradio.data.result;

/**
 * 短视频
 */

public class ShortVideo{
    /**
     * Both fields start as fresh instances, so after the no-arg constructor the getters return
     * non-null objects; the two-argument constructor and the setters replace them as given, nulls
     * included.
     */
    private ShortVideoResult result = new ShortVideoResult();
    private ShortVideoCommentList commentList = new ShortVideoCommentList();

    public ShortVideo() {
    }

    public ShortVideo(ShortVideoResult result, ShortVideoCommentList commentList) {
        this.result = result;
        this.commentList = commentList;
    }

    public ShortVideoResult getResult() {
        return result;
    }

    public void setResult(ShortVideoResult result) {
        this.result = result;
    }

    public ShortVideoCommentList getCommentList() {
        return commentList;
    }

    public void setCommentList(ShortVideoCommentList commentList) {
        this.commentList = commentList;
    }
}
