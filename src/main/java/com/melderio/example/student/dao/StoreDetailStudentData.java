package com.melderio.example.student.dao;

import java.util.List;

/** One course of the store with its sections, and whether the signed-in student bought it. */
public class StoreDetailStudentData {

    private int code;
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

            /** A test (type "test") or a piece of material. */
            public static class ContentBean {
                private String type;
                private MaterialIdBean material_id;

                public String getType() {
                    return type;
                }

                public MaterialIdBean getMaterial_id() {
                    return material_id;
                }
            }

            public static class SubsectionsBean {
                private List<ContentBeanX> content;

                public List<ContentBeanX> getContent() {
                    return content;
                }

                /** A test (test_id set) or a piece of material. */
                public static class ContentBeanX {
                    private Object test_id;
                    private MaterialIdBean material_id;

                    public Object getTest_id() {
                        return test_id;
                    }

                    public MaterialIdBean getMaterial_id() {
                        return material_id;
                    }
                }
            }

            /** The material's kind: 0 a document, 1 a photo, 2 a video. */
            public static class MaterialIdBean {
                private int type;

                public int getType() {
                    return type;
                }
            }
        }
    }
}
