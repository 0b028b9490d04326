package com.melderio.example.student.dao;

import com.melderio.example.teacher.dao.StoreTeacherData;

import java.io.Serializable;
import java.util.List;

/** The store's course list, as the signed-in student sees it. */
public class StoreStudentV2Data {

    /**
     * A status only, with no code, unlike GenericData.
     */
    private String status;
    private List<CoursesBean> courses;

    public String getStatus() {
        return status;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /**
     * One course of the store with whether the student bought and liked it; passed to the details
     * and buy screens and cached as JSON.
     */
    public static class CoursesBean extends StoreTeacherData.CoursesBean {
        /**
         * The course's own fields come from the teacher's CoursesBean. Sections may be null.
         */
        private boolean purchased;
        private boolean liked;
        private List<SectionsBean> sections;

        public boolean isPurchased() {
            return purchased;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * Only liked has a setter, so it can follow storeLike's toggle before the list is reloaded
         * or cached again.
         */
        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        /** A section; the free ones can be previewed before buying. */
        public static class SectionsBean implements Serializable {
            /**
             * Serializable because the course that holds these sections is passed between screens.
             */
            private boolean free;

            public boolean isFree() {
                return free;
            }
        }
    }
}
