/*
 * Gson model pairing an int ack with one MyCollectionData object under the data key; the
 * two-argument constructor builds the same shape directly.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyCollectResult implements Serializable {

    @SerializedName("ack")
    private int ack;

    @SerializedName("data")
    private MyCollectionData data;

    public MyCollectResult() {
    }

    public MyCollectResult(int ack, MyCollectionData data) {
        this.ack = ack;
        this.data = data;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public MyCollectionData getData() {
        return data;
    }

    public void setData(MyCollectionData data) {
        this.data = data;
    }

    /**
     * data is concatenated through its own toString, which MyCollectionData does not override, so
     * the output looks like MyCollectResult{ack=0,
     * data=com.dalnetro.skradio.data.result.MyCollectionData@ followed by a hex hash}, or
     * data=null when absent.
     */
    @Override
    public String toString() {
        return "MyCollectResult{" +
                "ack=" + ack +
                ", data=" + data +
                '}';
    }
}
