package com.melderio.example.student.dao;

import com.melderio.example.teacher.dao.StoreTeacherData;

import java.io.Serializable;
import java.util.List;

/** The courses the signed-in student bought. */
public class StudentMyPurchaseData {

    private int code;
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /** A bought course; passed to the details and content screens. */
    public static class CoursesBean extends StoreTeacherData.CoursesBean {
        private boolean liked;
        private List<SectionsBean> sections;

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class SectionsBean implements Serializable {
            private boolean free;

            public boolean isFree() {
                return free;
            }
        }
    }
}
