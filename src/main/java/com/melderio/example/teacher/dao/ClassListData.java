package com.melderio.example.teacher.dao;

import java.util.List;

/** The signed-in teacher's batches; the home caches them as JSON. */
public class ClassListData {

    private List<BatchesBean> batches;

    public List<BatchesBean> getBatches() {
        return batches;
    }

    /** One batch; selected marks the one the home has picked. */
    public static class BatchesBean {
        /**
         * The underscore in _id matches the response key.
         */
        private String _id;
        private String name;
        private String picture;
        private PaymentsBean payments;
        /**
         * Only selected can be changed after parsing. It is cached with the batches, so whichever
         * one was picked last is kept.
         */
        private boolean selected;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public PaymentsBean getPayments() {
            return payments;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** How the batch is paid for: "free", "paid", ... */
        public static class PaymentsBean {
            /**
             * The type is a string and is compared by value, e.g. "free".
             */
            private String type;

            public String getType() {
                return type;
            }
        }
    }
}
