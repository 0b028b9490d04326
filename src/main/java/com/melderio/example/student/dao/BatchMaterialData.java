package com.melderio.example.student.dao;

import com.melderio.example.dao.GenericData;

import java.util.List;

/** The materials of a batch, across its subjects and chapters, newest first. */
public class BatchMaterialData extends GenericData {

    /**
     * Extends GenericData, so code and status come with it. Null when there is no materials field.
     */
    private List<MaterialsBean> materials;

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    /** A material with the names of its subject and chapter. */
    public static class MaterialsBean {
        private String name;
        /**
         * The subject and chapter come as names only, with no ids to fetch them by.
         */
        private String sub_name;
        private String chap_name;
        /**
         * Kept as the server's text. The list keeps the server's order.
         */
        private String created_at;

        public String getName() {
            return name;
        }

        public String getSub_name() {
            return sub_name;
        }

        public String getChap_name() {
            return chap_name;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
