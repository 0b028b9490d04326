package com.melderio.example.teacher.dao;

import java.util.List;

/** The signed-in user's notifications that still wait for an action; only their number is read. */
public class NotificationActionData {

    /**
     * Elements are typed as Object because their content is never read. The count is size(), e.g.
     * 3 actions give 3.
     */
    private List<Object> actions;

    public List<Object> getActions() {
        return actions;
    }
}
