/*
 * Holds a chapter's materials as Gson reads them, with the code and status inherited from
 * GenericData.
 */
package com.melderio.example.dao;

import java.util.ArrayList;

/** A chapter's materials, newest first. */
public class MaterialResponseData extends GenericData {

    private ArrayList<Material> materials;

    public ArrayList<Material> getMaterials() {
        return materials;
    }

    /** A piece of study material; type: 0 a file, 1 a picture, 2 a video (none: a file). */
    public static class Material {
        private String _id;
        private String name;
        /**
         * Boxed, so a missing type is null rather than 0, and unboxing it without a check throws.
         */
        private Integer type;
        private String link;
        /**
         * The timestamp is kept as the server's text, with no date parsing here.
         */
        private String created_at;
        /**
         * The JSON key teacherId holds an object, and only its name is read.
         */
        private TeacherIdBean teacherId;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public Integer getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getCreated_at() {
            return created_at;
        }

        public TeacherIdBean getTeacherId() {
            return teacherId;
        }

        public static class TeacherIdBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
