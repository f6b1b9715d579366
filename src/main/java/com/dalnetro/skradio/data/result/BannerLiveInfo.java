/*
 * Serializable pairing of a TCLiveInfo and a reservation entry, kept in two private fields.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.sollator.logic.TCLiveInfo;

import java.io.Serializable;

public class BannerLiveInfo implements Serializable{
    private TCLiveInfo tcLiveInfo;
    private LiveReservationInfoList.LiveReservationInfo liveReservationInfo;

}
