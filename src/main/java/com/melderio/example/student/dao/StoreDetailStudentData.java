/*
 * Models the student's course-details answer as Gson fills it: a code, the purchase flag, and the
 * course with its cost and nested sections. It does not extend GenericData, so it has no status
 * field. Content items reuse the teacher's content classes, so both screens read the same item
 * shape.
 */
package com.melderio.example.student.dao;

import com.melderio.example.teacher.dao.CourseContentTeacherData;

import java.util.List;

/** One course of the store with its sections, and whether the signed-in student bought it. */
public class StoreDetailStudentData {

    private int code;
    /**
     * When missing from the JSON this reads false, the same as not bought.
     */
    private boolean purchased;
    private CourseBean course;

    public int getCode() {
        return code;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        private String picture;
        private String description;
        private boolean liked;
        private CostBean cost;
        /**
         * Sections hold content directly and also through subsections, so counting every item
         * means walking both levels.
         */
        private List<SectionsBean> sections;

        public String getPicture() {
            return picture;
        }

        public String getDescription() {
            return description;
        }

        public boolean isLiked() {
            return liked;
        }

        public CostBean getCost() {
            return cost;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        /** The discount in percent. */
        public static class CostBean {
            /**
             * A whole number. A fractional discount in the JSON makes Gson fail to parse the whole
             * answer.
             */
            private int discount;

            public int getDiscount() {
                return discount;
            }
        }

        /** A section's items and its subsections' items, counted by kind on the buy screen. */
        public static class SectionsBean {
            private List<ContentBean> content;
            private List<SubsectionsBean> subsections;

            public List<ContentBean> getContent() {
                return content;
            }

            public List<SubsectionsBean> getSubsections() {
                return subsections;
            }

            /**
             * Adds nothing: it gives the student model its own type over the teacher's item
             * fields.
             */
            public static class ContentBean extends CourseContentTeacherData.CourseBean.SectionsBean.ContentBean {
            }

            public static class SubsectionsBean {
                private List<ContentBeanX> content;

                public List<ContentBeanX> getContent() {
                    return content;
                }

                public static class ContentBeanX extends CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX {
                }
            }
        }
    }
}
