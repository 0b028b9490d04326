package com.melderio.example.teacher.dao;

import java.util.List;

/** The students of the teacher's batches: how many, how many joined today, and per day. */
public class TeacherReportSummary {

    private int total_students;
    private int students_today;
    /**
     * There is one entry per day, and count is how many students joined that day.
     */
    private List<StudentsGraphBean> students_graph;

    public int getTotal_students() {
        return total_students;
    }

    public int getStudents_today() {
        return students_today;
    }

    public List<StudentsGraphBean> getStudents_graph() {
        return students_graph;
    }

    /** One day (yyyy-MM-dd) of the graph. */
    public static class StudentsGraphBean {
        /**
         * This is also the base of TestsGraphBean and PurchasesGraphBean, so changing a field here
         * changes those graphs too.
         */
        private String date;
        private int count;

        public String getDate() {
            return date;
        }

        public int getCount() {
            return count;
        }
    }
}
