/*
 * Groups a list of short-video activity infos with a list of short-video detail infos, built
 * either empty or from both lists at once.
 */
package com.dalnetro.skradio.bean;

import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;

import java.util.ArrayList;

public class SquareData {
    private ArrayList<ShortVideoActivityInfo> activityInfos;
    private ArrayList<ShortVideoDetailInfo> detailInfos;

    public SquareData() {
    }

    public SquareData(ArrayList<ShortVideoActivityInfo> activityInfos, ArrayList<ShortVideoDetailInfo> detailInfos) {
        // The constructor and setters keep the caller's list objects rather than copies, so later
        // changes to those lists show through the getters. The no-arg form leaves both lists null.
        this.activityInfos = activityInfos;
        this.detailInfos = detailInfos;
    }

    public ArrayList<ShortVideoActivityInfo> getActivityInfos() {
        return activityInfos;
    }

    public void setActivityInfos(ArrayList<ShortVideoActivityInfo> activityInfos) {
        this.activityInfos = activityInfos;
    }

    public ArrayList<ShortVideoDetailInfo> getDetailInfos() {
        return detailInfos;
    }

    public void setDetailInfos(ArrayList<ShortVideoDetailInfo> detailInfos) {
        this.detailInfos = detailInfos;
    }

}
