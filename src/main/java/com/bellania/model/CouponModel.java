/*
 * Minimal coupon reference with an id and a denomination; here the denomination is a string,
 * unlike the int in CouponItemModel.
 */
package com.bellania.model;

public class CouponModel {
    private String couponId;
    private String couponDenomination;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponDenomination() {
        return couponDenomination;
    }

    public void setCouponDenomination(String couponDenomination) {
        this.couponDenomination = couponDenomination;
    }
}
