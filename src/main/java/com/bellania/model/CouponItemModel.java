/*
 * Coupon entry whose natural order is by its int denomination, so sorting a list of these puts
 * smaller denominations first; the other fields are plain strings.
 */
package com.bellania.model;

public class CouponItemModel implements Comparable<CouponItemModel> {
    private String couponId;
    private String couponName;
    private String imageRes;
    /**
     * The only field compareTo looks at.
     */
    private int denomination;
    private String quantity;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getImageRes() {
        return imageRes;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public int getDenomination() {
        return denomination;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public int compareTo(CouponItemModel another) {
        // The difference of denominations sets the sign: 20 against 50 gives -30, so 20 sorts
        // first; equal denominations give 0.
        return denomination - another.denomination;
    }
}
