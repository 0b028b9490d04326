package com.melderio.example.dao;

/** What Razorpay answered for a paid order, sent to the server to check its signature. */
public class RazorPayVerifyOrderRequest {

    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes what the server
     * receives.
     */
    private String purchase_id;
    private String razorpay_order_id;
    private String razorpay_payment_id;
    /**
     * Nothing here checks the signature. It is only passed on for the server to check.
     */
    private String razorpay_signature;

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public void setRazorpay_signature(String razorpay_signature) {
        this.razorpay_signature = razorpay_signature;
    }
}
