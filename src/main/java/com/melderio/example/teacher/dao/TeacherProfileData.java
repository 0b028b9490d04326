/*
 * Carries the teacher's profile as read from the server: a name, a picture path and six permission
 * flags nested under it. The home's view model reads it once and copies every value into Config,
 * where the screens look them up; there are no setters, so the values come only from the parsed
 * answer.
 */
package com.melderio.example.teacher.dao;

/** The signed-in teacher's profile: name, picture and what the teacher may do. */
public class TeacherProfileData {

    private ProfileBean profile;

    public ProfileBean getProfile() {
        return profile;
    }

    public static class ProfileBean {
        private String name;
        private String profileimage;
        private PermissionsBean permissions;

        public String getName() {
            return name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }
    }

    /**
     * Each flag is false when the server leaves it out, as a Java boolean field starts false.
     */
    public static class PermissionsBean {
        private boolean admin;
        private boolean money;
        private boolean live_class_create;
        private boolean material_upload;
        private boolean attendance_take;
        private boolean attendance_retake;

        public boolean isAdmin() {
            return admin;
        }

        public boolean isMoney() {
            return money;
        }

        public boolean isLive_class_create() {
            return live_class_create;
        }

        public boolean isMaterial_upload() {
            return material_upload;
        }

        public boolean isAttendance_take() {
            return attendance_take;
        }

        public boolean isAttendance_retake() {
            return attendance_retake;
        }
    }
}
