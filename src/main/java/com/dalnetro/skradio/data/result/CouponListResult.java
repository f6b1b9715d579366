/*
 * Extends AckResult with a Coupon list in data, which stays null until setData runs or a parser
 * fills it.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.data.dto.Coupon;

import java.util.ArrayList;

public class CouponListResult extends AckResult {

    private ArrayList<Coupon> data;

    public CouponListResult() {
    }

    public ArrayList<Coupon> getData() {
        return data;
    }

    public void setData(ArrayList<Coupon> data) {
        this.data = data;
    }
}
