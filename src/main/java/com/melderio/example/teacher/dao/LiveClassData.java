package com.melderio.example.teacher.dao;

import java.util.List;

/** The live classes of a batch, split by their scheduled time: upcoming, scheduled and streamed. */
public class LiveClassData {

    private List<ScheduledBean> upcoming;
    private List<ScheduledBean> scheduled;
    /**
     * streamedBean is used here with its lower-case name as it stands.
     */
    private List<streamedBean> streamed;

    public List<ScheduledBean> getUpcoming() {
        return upcoming;
    }

    public List<ScheduledBean> getScheduled() {
        return scheduled;
    }

    public List<streamedBean> getStreamed() {
        return streamed;
    }

    /** A class that has been streamed; select is its tick in the list. */
    public static class streamedBean {
        private String name;
        private TeacherIdBean teacher_id;
        private TimeBean time;
        private boolean select;

        public String getName() {
            return name;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public TimeBean getTime() {
            return time;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /** A class still to come; type picks its platform icon: 2 Zoom, 3 Meet, 4 Teams, 5 Cisco, 6 Facebook, 0 and 1 none. */
    public static class ScheduledBean extends streamedBean {
        private int type;

        public int getType() {
            return type;
        }
    }

    public static class TeacherIdBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class TimeBean {
        /**
         * Kept as the string the response sends. Comparing or formatting it is up to the caller.
         */
        private String scheduled_time;

        public String getScheduled_time() {
            return scheduled_time;
        }
    }
}
