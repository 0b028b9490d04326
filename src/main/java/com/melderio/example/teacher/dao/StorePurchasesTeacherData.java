/*
 * Models one page of store purchases: a code, today's and total sales, the purchases, and the
 * courses a list can be filtered by. Each purchase points to courses through two CoursesBean
 * fields and to the buyer through a StudentIdBean. StoreDetailsTeacherData reuses PurchasesBean
 * for the purchases of a single course, so changing it affects both responses.
 */
package com.melderio.example.teacher.dao;

import java.util.List;

/** One page of the store's purchases, the sales figures and the courses they can be filtered by. */
public class StorePurchasesTeacherData {

    private int code;
    /**
     * Sales figures are doubles taken as given, not summed from the purchases on this page.
     */
    private double sales_today;
    private double sales_total;
    private List<PurchasesBean> purchases;
    /**
     * The courses offered for filtering, each giving the id and name used to pick a course.
     */
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public double getSales_today() {
        return sales_today;
    }

    public double getSales_total() {
        return sales_total;
    }

    public List<PurchasesBean> getPurchases() {
        return purchases;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /** A course named by its id. */
    public static class CoursesBean {
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }

    /** One purchase: who bought which course, when and for how much. */
    public static class PurchasesBean {
        private String type;
        /**
         * Two course references of the same shape; both are read through CoursesBean, with id and
         * name only.
         */
        private CoursesBean coursemain_id;
        private CoursesBean course_id;
        private StudentIdBean student_id;
        private String created_at;
        /**
         * A double amount; adding purchases can carry binary rounding, for example 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double amount;
        /**
         * Only a flag as given by the response; nothing here changes it.
         */
        private boolean settled;

        public String getType() {
            return type;
        }

        public CoursesBean getCoursemain_id() {
            return coursemain_id;
        }

        public CoursesBean getCourse_id() {
            return course_id;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public double getAmount() {
            return amount;
        }

        public boolean isSettled() {
            return settled;
        }
    }

    /** The buyer. */
    public static class StudentIdBean {
        private String name;
        private String profileimage;
        /**
         * The phone number is kept as a string, so any leading zeros and a plus sign survive.
         */
        private String phone_number;

        public String getName() {
            return name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getPhone_number() {
            return phone_number;
        }
    }
}
