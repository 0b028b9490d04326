package com.melderio.example.teacher.dao;

import java.util.List;

/** One store course with its validity, and the purchases made of it. */
public class StoreDetailsTeacherData {

    private int code;
    private CourseBean course;
    /**
     * Reuses the purchases list's row type, so both screens read the same fields.
     */
    private List<StorePurchasesTeacherData.PurchasesBean> purchases;

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public List<StorePurchasesTeacherData.PurchasesBean> getPurchases() {
        return purchases;
    }

    /** The course as the list has it, with how many months a purchase lasts. */
    public static class CourseBean extends StoreTeacherData.CoursesBean {
        /**
         * Months, e.g. 12 means a purchase lasts a year.
         */
        private int validity;

        public int getValidity() {
            return validity;
        }
    }
}
