package com.melderio.example.student.dao;

import java.util.List;

/** The courses the signed-in student bought. */
public class StudentMyPurchaseData {

    private int code;
    /**
     * A bought course adds nothing, so it can go wherever a store course goes.
     */
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /** A bought course; passed to the details and content screens. */
    public static class CoursesBean extends StoreStudentV2Data.CoursesBean {
    }
}
