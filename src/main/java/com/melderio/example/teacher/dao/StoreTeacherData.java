/*
 * Holds the store's answer as read-only data: a status and the list of courses, each with its
 * likes, published flag, tags and a nested cost. Nothing here computes; the values arrive from the
 * server's answer and are only read back through the getters. A course and its cost are
 * Serializable so one course can travel whole between screens and be cached; the outer holder of
 * the list is not.
 */
package com.melderio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/** The store's course list, as the teacher sees it. */
public class StoreTeacherData {

    private String status;
    private List<CoursesBean> courses;

    public String getStatus() {
        return status;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /** One course of the store; passed to the details and edit screens and cached as JSON. */
    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        private String description;
        private String picture;
        private String type;
        private int likes;
        private boolean published;
        private List<String> tags;
        /**
         * CostBean must be Serializable too, as a serialized course carries its cost along with
         * it.
         */
        private CostBean cost;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPicture() {
            return picture;
        }

        public String getType() {
            return type;
        }

        public int getLikes() {
            return likes;
        }

        public boolean isPublished() {
            return published;
        }

        public List<String> getTags() {
            return tags;
        }

        public CostBean getCost() {
            return cost;
        }

        /** The price and the discount in percent. */
        public static class CostBean implements Serializable {
            private int base;
            private int discount;

            public int getBase() {
                return base;
            }

            public int getDiscount() {
                return discount;
            }
        }
    }
}
