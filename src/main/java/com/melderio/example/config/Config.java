/*
 * Wraps one SharedPreferences file named config behind typed static getters and setters shared by
 * the whole process. init must run first (App.onCreate calls it); before that, preferences and
 * editor are null and every method except getInstituteName throws a NullPointerException. Unset
 * strings read as empty and unset flags as false, so callers cannot tell an unset value from a
 * stored empty string or false. The base URL is the only string with a different fallback.
 */
package com.melderio.example.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.melderio.example.R;

/**
 * The app's settings: the signed-in session (JWT, user type, name, picture, permissions), the
 * selected batch, cached lists and the server's address, kept in SharedPreferences.
 */
public class Config {

    public static SharedPreferences preferences;
    /**
     * One editor is created in init and reused by every setter, and each put is committed at once.
     */
    public static SharedPreferences.Editor editor;
    private static String defaultBaseUrl;
    private static String instituteName;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();
        defaultBaseUrl = context.getString(R.string.base_url);
        // The institute name comes only from resources and is never stored in the preferences.
        instituteName = context.getString(R.string.CoachingName);
    }

    private static String get(String key) {
        return preferences.getString(key, "");
    }

    private static boolean is(String key) {
        // Unset flags read false, so each permission stays off until a setter stores true.
        return preferences.getBoolean(key, false);
    }

    private static void set(String key, String value) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored. Putting a null string removes the key, so the matching getter then returns its
        // default.
        editor.putString(key, value).commit();
    }

    private static void set(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public static String getBaseUrl() {
        // Falls back to the app's base_url resource rather than an empty string, so APIClient uses
        // the resource's address until one is stored.
        return preferences.getString("base_url", defaultBaseUrl);
    }

    public static void setBaseUrl(String url) {
        set("base_url", url);
    }

    public static String getJwtToken() {
        return get("jwt_token");
    }

    public static void setJwtToken(String token) {
        set("jwt_token", token);
    }

    public static String getUserType() {
        return get("user_type");
    }

    public static void setUserType(String type) {
        set("user_type", type);
    }

    public static String getUserName() {
        return get("user_name");
    }

    public static void setUserName(String name) {
        set("user_name", name);
    }

    public static String getUserImage() {
        return get("user_image");
    }

    public static void setUserImage(String image) {
        set("user_image", image);
    }

    public static String getInstituteName() {
        return instituteName;
    }

    public static boolean getIsAdmin() {
        return is("is_admin");
    }

    public static void setIsAdmin(boolean value) {
        set("is_admin", value);
    }

    public static boolean getIsMoney() {
        return is("is_money");
    }

    public static void setIsMoney(boolean value) {
        set("is_money", value);
    }

    public static boolean getIsLiveClassCreate() {
        return is("is_live_class_create");
    }

    public static void setIsLiveClassCreate(boolean value) {
        set("is_live_class_create", value);
    }

    public static boolean getIsMaterialUpload() {
        return is("is_material_upload");
    }

    public static void setIsMaterialUpload(boolean value) {
        set("is_material_upload", value);
    }

    public static boolean getIsAttendanceTake() {
        return is("is_attendance_take");
    }

    public static void setIsAttendanceTake(boolean value) {
        set("is_attendance_take", value);
    }

    public static boolean getIsAttendanceReTake() {
        return is("is_attendance_retake");
    }

    public static void setIsAttendanceReTake(boolean value) {
        set("is_attendance_retake", value);
    }

    public static boolean getEmulatorMode() {
        return is("emulator_mode");
    }

    /**
     * The selected batch's id, name, image and type are separate keys, each written by its own
     * commit, so changing the batch is not one atomic step.
     */
    public static String getSelectedBatchId() {
        return get("selected_batch_id");
    }

    public static void setSelectedBatchId(String id) {
        set("selected_batch_id", id);
    }

    public static String getSelectedBatchName() {
        return get("selected_batch_name");
    }

    public static void setSelectedBatchName(String name) {
        set("selected_batch_name", name);
    }

    public static void setSelectedBatchImage(String image) {
        set("selected_batch_image", image);
    }

    public static void setSelectedBatchType(String type) {
        set("selected_batch_type", type);
    }

    public static boolean getIsEnrolledInBatch() {
        return is("is_enrolled_in_batch");
    }

    public static void setIsEnrolledInBatch(boolean value) {
        set("is_enrolled_in_batch", value);
    }

    public static void setNotificationCount(int count) {
        // Stored as an int, outside the string and boolean helpers, with the same immediate
        // commit.
        editor.putInt("notification_count", count).commit();
    }

    public static String getStoreTeacher() {
        // The cached lists are raw JSON text. Parsing is left to the caller, and an unset cache
        // reads as an empty string.
        return get("store_teacher");
    }

    public static void setStoreTeacher(String json) {
        set("store_teacher", json);
    }

    public static String getStoreStudent() {
        return get("store_student");
    }

    public static void setStoreStudent(String json) {
        set("store_student", json);
    }

    public static String getAllBatchTeacher() {
        return get("all_batch_teacher");
    }

    public static void setAllBatchTeacher(String json) {
        set("all_batch_teacher", json);
    }

    public static void setTestsStudent(String json) {
        set("tests_student", json);
    }
}
