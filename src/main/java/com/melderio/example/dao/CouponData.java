package com.melderio.example.dao;

/** A coupon code checked for a course: the coupon, or the reason it was refused (code not 200). */
public class CouponData {

    /**
     * Gson leaves this 0 when the answer has no code.
     */
    private int code;
    private String err;
    private CouponBean coupon;

    public int getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    /** A coupon: an amount off the course's price. */
    public static class CouponBean {
        private String _id;
        /**
         * A flat sum off, not a percent: 100 off a 500 price leaves 400.
         */
        private float amount;

        public String get_id() {
            return _id;
        }

        public float getAmount() {
            return amount;
        }
    }
}
