package com.melderio.example.student.dao;

/** The store's courses in their first form, as the first store slider shows them. */
public class StoreStudentData {

    /**
     * Holds only the name and picture: no price, and no purchase or like flags.
     */
    public static class CoursesBean {
        private String name;
        private String picture;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }
}
