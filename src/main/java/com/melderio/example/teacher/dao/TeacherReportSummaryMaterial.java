package com.melderio.example.teacher.dao;

import java.util.List;

/** The study time of the teacher's students, in seconds: in all, today, and per day. */
public class TeacherReportSummaryMaterial {

    /**
     * The value is in seconds, so 5400 means 1 h 30 min. The same unit is used for today and for
     * each graph day.
     */
    private long study_time_total;
    private long study_time_today;
    private List<StudyTimeGraphBean> study_time_graph;

    public long getStudy_time_total() {
        return study_time_total;
    }

    public long getStudy_time_today() {
        return study_time_today;
    }

    public List<StudyTimeGraphBean> getStudy_time_graph() {
        return study_time_graph;
    }

    /** One day (yyyy-MM-dd) of the graph. */
    public static class StudyTimeGraphBean {
        private String date;
        /**
         * This is the number of seconds studied on that day, in the same unit as the totals above.
         */
        private long total_time;

        public String getDate() {
            return date;
        }

        public long getTotal_time() {
            return total_time;
        }
    }
}
