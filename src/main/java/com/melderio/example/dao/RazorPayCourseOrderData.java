package com.melderio.example.dao;

/** A Razorpay order the server made for a course, and the buyer it prefills Checkout with. */
public class RazorPayCourseOrderData {

    private OrderBean order;
    private UserBean user;

    public OrderBean getOrder() {
        return order;
    }

    public UserBean getUser() {
        return user;
    }

    /** The order: its id, its amount in paise and currency, and the unpaid purchase it is for. */
    public static class OrderBean {
        /**
         * This order id goes to Checkout, and comes back in the verify request as
         * razorpay_order_id.
         */
        private String id;
        /**
         * In paise, the smallest unit, so 49900 is 499.00 rupees.
         */
        private long amount;
        private String currency;
        private NotesBean notes;

        public String getId() {
            return id;
        }

        public long getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public NotesBean getNotes() {
            return notes;
        }

        public static class NotesBean {
            /**
             * Sent back through RazorPayVerifyOrderRequest.setPurchase_id, so the server knows
             * which purchase the payment settles.
             */
            private String purchase_id;

            public String getPurchase_id() {
                return purchase_id;
            }
        }
    }

    /**
     * Either field may be null, which leaves that part of Checkout's form empty.
     */
    public static class UserBean {
        private String email;
        private String phone_number;

        public String getEmail() {
            return email;
        }

        public String getPhone_number() {
            return phone_number;
        }
    }
}
