/*
 * Two private Anchor lists with no accessors; the empty constructor leaves both null.
 */
package com.dalnetro.skradio.bean;

import java.util.ArrayList;

/**
 * 主播广播的结果
 */
public class AnchorResult {
    private ArrayList<Anchor> hot;// 热门主播
    private ArrayList<Anchor> newData; // 更多主播

    public AnchorResult() {
    }

}
