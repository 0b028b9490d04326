package com.melderio.example.student.dao;

import com.melderio.example.dao.GenericData;
import com.melderio.example.teacher.dao.ClassListData;

import java.util.List;

/** Batches as the signed-in student sees them: whether the student is enrolled or has asked to join. */
public class ClassStudentsData extends GenericData {

    private List<BatchesBean> batches;

    public List<BatchesBean> getBatches() {
        return batches;
    }

    /** One batch with its description, start, teachers and the student's place in it. */
    public static class BatchesBean extends ClassListData.BatchesBean {
        /**
         * The remaining batch fields come from the teacher's BatchesBean, so Gson fills both
         * levels from one object.
         */
        private String description;
        private String start_date;
        private List<TeachersBean> teachers;
        /**
         * Both flags false means the student neither belongs to the batch nor has asked to join.
         */
        private boolean enrolled;
        private boolean requested;

        public String getDescription() {
            return description;
        }

        public String getStart_date() {
            return start_date;
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public boolean isRequested() {
            return requested;
        }

        /**
         * Only requested can change locally, for example after requestBatch succeeds. Enrolled
         * stays as the server sent it.
         */
        public void setRequested(boolean requested) {
            this.requested = requested;
        }

        public static class TeachersBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
