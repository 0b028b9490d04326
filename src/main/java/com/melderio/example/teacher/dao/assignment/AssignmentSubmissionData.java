package com.melderio.example.teacher.dao.assignment;

import com.melderio.example.dao.GenericData;

import java.util.List;

/**
 * A student's submission of an assignment: when the assignment was published, who submitted, and
 * the timeline, whose first entry is the publication itself.
 */
public class AssignmentSubmissionData extends GenericData {

    /**
     * This is an ISO time as yyyy-MM-dd'T'HH:mm:ss.SSS'Z', the form
     * AssignmentSummaryTeacherActivity parses.
     */
    private String created_at;
    private StudentIdBean student_id;
    /**
     * This is null when nothing was submitted, and the summary screen then shows no rows.
     */
    private List<Update> updates;

    public String getCreated_at() {
        return created_at;
    }

    public StudentIdBean getStudent_id() {
        return student_id;
    }

    public List<Update> getUpdates() {
        return updates;
    }

    public static class StudentIdBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
