package com.melderio.example.teacher.dao.assignment;

import java.util.List;

/** One entry of an assignment submission's timeline: the student's work or the teacher's remarks. */
public class Update {

    private String date;
    /**
     * This tells the student's work apart from the teacher's remarks.
     */
    private String type;
    private String remarks;
    private List<String> attachments;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<String> getAttachments() {
        return attachments;
    }
}
