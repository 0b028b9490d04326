package com.melderio.example.teacher.dao;

import java.util.List;

/** The store's purchases: the amount in all and today, and how many were made per day. */
public class TeacherRerportSummaryPurchase {

    /**
     * These are amounts of money, hence double. The graph below counts purchases rather than
     * money, and its count is an int.
     */
    private double purchases_total;
    private double purchases_today;
    private List<PurchasesGraphBean> purchases_graph;

    public double getPurchases_total() {
        return purchases_total;
    }

    public double getPurchases_today() {
        return purchases_today;
    }

    public List<PurchasesGraphBean> getPurchases_graph() {
        return purchases_graph;
    }

    /** One day (yyyy-MM-dd) of the graph. */
    public static class PurchasesGraphBean extends TeacherReportSummary.StudentsGraphBean {
    }
}
