package com.dalnetro.skradio.bean;

/**
 * An entry of the flower ranking list; GsonUtils.getFlowerRange reads a list of them. No caller
 * reads its fields.
 */
public class FlowerRange {

    public FlowerRange() {
    }
}
