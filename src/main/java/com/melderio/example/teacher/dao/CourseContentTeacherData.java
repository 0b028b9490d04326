/*
 * Models the response for a course's content as a tree: a code, the course, its sections, and
 * under each section its own items plus subsections with their items. Each item names its kind in
 * type and carries its detail in test_id or material_id. Subsection items use the X classes. The
 * two X detail classes add no fields, so their getters are the parent ones. ContentBeanX adds two
 * transient fields, first and name, which the screens set after parsing when flattening
 * subsections into one list. Being transient, they are neither read nor written by serializers
 * that honour the modifier.
 */
package com.melderio.example.teacher.dao;

import java.util.List;

/** A course's content: its sections, each with its own items and its subsections' items. */
public class CourseContentTeacherData {

    private int code;
    private CourseBean course;

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        /**
         * Sections in the order the response gives them.
         */
        private List<SectionsBean> sections;

        public List<SectionsBean> getSections() {
            return sections;
        }

        /** A section; the free ones can be previewed before buying. */
        public static class SectionsBean {
            private String name;
            private boolean free;
            /**
             * Items placed directly under the section. They are kept apart from the subsections'
             * items, which live in each SubsectionsBean.
             */
            private List<ContentBean> content;
            /**
             * Each subsection carries its own name and item list of ContentBeanX.
             */
            private List<SubsectionsBean> subsections;

            public String getName() {
                return name;
            }

            public boolean isFree() {
                return free;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            public List<SubsectionsBean> getSubsections() {
                return subsections;
            }

            /** An item: a test (type "test") or a piece of material. */
            public static class ContentBean {
                private String type;
                private TestIdBean test_id;
                /**
                 * Only the detail matching type is used for an item, read through getTest_id or
                 * getMaterial_id.
                 */
                private MaterialIdBean material_id;

                public String getType() {
                    return type;
                }

                public TestIdBean getTest_id() {
                    return test_id;
                }

                public MaterialIdBean getMaterial_id() {
                    return material_id;
                }

                /** A test: type 1 mock, 0 quiz, else a past paper; total_time in minutes. */
                public static class TestIdBean {
                    private String _id;
                    private String name;
                    private int type;
                    private int total_time;
                    /**
                     * Question entries as strings; the list's size gives the test's question
                     * count.
                     */
                    private List<String> questions;

                    public String get_id() {
                        return _id;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getType() {
                        return type;
                    }

                    public int getTotal_time() {
                        return total_time;
                    }

                    public List<String> getQuestions() {
                        return questions;
                    }
                }

                /** Material: type 0 document, 1 photo, 2 video; link is its path or video link. */
                public static class MaterialIdBean {
                    private String _id;
                    private String name;
                    private int type;
                    /**
                     * One field serves both a stored path and a video link, chosen by type.
                     */
                    private String link;

                    public String get_id() {
                        return _id;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getType() {
                        return type;
                    }

                    public String getLink() {
                        return link;
                    }
                }
            }

            public static class SubsectionsBean {
                private String name;
                /**
                 * These items use ContentBeanX so they can carry the heading fields that section
                 * items lack.
                 */
                private List<ContentBeanX> content;

                public String getName() {
                    return name;
                }

                public List<ContentBeanX> getContent() {
                    return content;
                }

                /**
                 * An item of a subsection. The list marks the first item of each subsection and
                 * gives it the subsection's name as a heading.
                 */
                public static class ContentBeanX {
                    private String type;
                    private TestIdBeanX test_id;
                    private MaterialIdBeanX material_id;
                    /**
                     * false by default, so only items explicitly marked show a heading. Example:
                     * for a subsection "Algebra" with three items, only the first gets first=true
                     * and name "Algebra"; the other two keep false and null.
                     */
                    private transient boolean first;
                    /**
                     * Holds the heading copied from the subsection, not the name of the test or
                     * material; it is only set on items marked first.
                     */
                    private transient String name;

                    public String getType() {
                        return type;
                    }

                    public TestIdBeanX getTest_id() {
                        return test_id;
                    }

                    public MaterialIdBeanX getMaterial_id() {
                        return material_id;
                    }

                    public boolean isFirst() {
                        return first;
                    }

                    public void setFirst(boolean first) {
                        this.first = first;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    /**
                     * Adds nothing to TestIdBean, so it can be handled wherever the parent type is
                     * expected.
                     */
                    public static class TestIdBeanX extends ContentBean.TestIdBean {
                    }

                    /**
                     * Adds nothing to MaterialIdBean, and its type codes mean the same as the
                     * parent's.
                     */
                    public static class MaterialIdBeanX extends ContentBean.MaterialIdBean {
                    }
                }
            }
        }
    }
}
