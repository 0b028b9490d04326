/*
 * Models a response listing a batch's fee groups. Each group has a name, its students as strings,
 * its installments with amounts, and a client-side select flag with a setter.
 */
package com.melderio.example.teacher.dao;

import com.melderio.example.dao.GenericData;

import java.util.List;

/** The fee groups of a batch: who is in each and the instalments they pay. */
public class FeeGroupData extends GenericData {

    private List<FeeGroupsBean> fee_groups;

    public List<FeeGroupsBean> getFee_groups() {
        return fee_groups;
    }

    public static class FeeGroupsBean {
        private String name;
        /**
         * Students kept as strings; the list's size is the group's head count.
         */
        private List<String> students;
        private List<InstallmentsBean> installments;
        /**
         * Starts false and is changed only through setSelect.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public List<String> getStudents() {
            return students;
        }

        public List<InstallmentsBean> getInstallments() {
            return installments;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class InstallmentsBean {
            /**
             * A float amount. For example, two installments of 1500.0 add up to a group total of
             * 3000.0; being float, large sums can round.
             */
            private float amount;

            public float getAmount() {
                return amount;
            }
        }
    }
}
