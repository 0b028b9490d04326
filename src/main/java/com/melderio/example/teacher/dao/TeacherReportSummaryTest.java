package com.melderio.example.teacher.dao;

import java.util.List;

/** The tests of the teacher's batches: how many, how many made today, and per day. */
public class TeacherReportSummaryTest {

    private int total_tests;
    private int tests_today;
    /**
     * Entries take date and count from StudentsGraphBean, and here count is the number of tests
     * made that day.
     */
    private List<TestsGraphBean> tests_graph;

    public int getTotal_tests() {
        return total_tests;
    }

    public int getTests_today() {
        return tests_today;
    }

    public List<TestsGraphBean> getTests_graph() {
        return tests_graph;
    }

    /** One day (yyyy-MM-dd) of the graph. */
    public static class TestsGraphBean extends TeacherReportSummary.StudentsGraphBean {
    }
}
