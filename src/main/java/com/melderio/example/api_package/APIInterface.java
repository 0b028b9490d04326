/*
 * Declares every server call as a Retrofit method that returns an unstarted Call, whose JSON
 * answer Gson turns into the named data class. Paths have no leading slash, so they resolve
 * beneath the base URL's own path. The first argument goes out as the Authorization header exactly
 * as given, so any scheme prefix must already be in the string. A null @Query, @Field or @Header
 * value is left out of the request, while a null @Path value makes Retrofit throw before anything
 * is sent.
 */
package com.melderio.example.api_package;

import com.melderio.example.dao.CouponData;
import com.melderio.example.dao.GenericData;
import com.melderio.example.dao.MaterialResponseData;
import com.melderio.example.dao.RazorPayCourseOrderData;
import com.melderio.example.dao.RazorPayVerifyOrderRequest;
import com.melderio.example.student.dao.BatchMaterialData;
import com.melderio.example.student.dao.ClassStudentsData;
import com.melderio.example.student.dao.ConversationStudentData;
import com.melderio.example.student.dao.StoreDetailStudentData;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.dao.StudentMyPurchaseData;
import com.melderio.example.student.dao.study_material.Category;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.teacher.dao.ChatConversationData;
import com.melderio.example.teacher.dao.ClassListData;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.teacher.dao.DoubtListData;
import com.melderio.example.teacher.dao.FeeGroupData;
import com.melderio.example.teacher.dao.LiveClassData;
import com.melderio.example.teacher.dao.NotificationActionData;
import com.melderio.example.teacher.dao.StoreDetailsTeacherData;
import com.melderio.example.teacher.dao.StorePurchasesTeacherData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.dao.TeacherProfileData;
import com.melderio.example.teacher.dao.TeacherReportSummary;
import com.melderio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.melderio.example.teacher.dao.TeacherReportSummaryTest;
import com.melderio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.melderio.example.teacher.dao.TestAllData;
import com.melderio.example.teacher.dao.assignment.AssignmentSubmissionData;
import com.melderio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.melderio.example.teacher.dao.study_material.Subject;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The app server's calls; each takes the signed-in user's JWT first. */
public interface APIInterface {

    /**
     * Sent as a form body. type and seconds are primitives, so they always go out, as decimal
     * text, while a null materialId just drops material_id.
     */
    @FormUrlEncoded
    @POST("report/material")
    Call<GenericData> updateReport(@Header("Authorization") String jwt, @Field("user_type") String userType, @Field("type") int type, @Field("seconds") long seconds, @Field("material_id") String materialId);

    @GET("teacher/chat/conversations")
    Call<ChatConversationData> getConversationsTeacher(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * Lists scoped to a batch, like this one, take the batch as a query parameter; the test calls
     * further down put it in the path instead.
     */
    @GET("teacher/doubts")
    Call<DoubtListData> getDoubtsTeacher(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("teacher/fee/groups")
    Call<FeeGroupData> getFeeGroups(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /** The batch's submission that changed last, with its timeline. */
    @GET("teacher/assignment/submission/latest")
    Call<AssignmentSubmissionData> getLatestSubmission(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * The answer is a bare JSON array, which Gson reads straight into the list, with no code or
     * status around it.
     */
    @GET("teacher/material/subjects")
    Call<List<Subject>> getStudySubjects(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * Also answered with a bare array: the materials of one chapter in the teacher's form.
     */
    @GET("teacher/material/chapter")
    Call<List<StuentStudyMaterial>> getChapterMaterials(@Header("Authorization") String jwt, @Query("chapter_id") String chapterId);

    @GET("teacher/liveclass")
    Call<LiveClassData> getLiveClasses(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * The batch id becomes a percent-encoded path segment, so a null batchId throws rather than
     * reaching the server.
     */
    @GET("student/tests/{batch_id}")
    Call<TestAllStudentData> getTestsStudent(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    @GET("teacher/tests/{batch_id}")
    Call<TestAllData> getTestsTeacher(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    /**
     * Answers only with a code and status, and the id is percent-encoded into the path.
     */
    @DELETE("teacher/test/{test_id}")
    Call<GenericData> deleteTest(@Header("Authorization") String jwt, @Path("test_id") String testId);

    // The teacher's store: courses, their content, editing, and the sales.
    @GET("teacher/store/courses")
    Call<StoreTeacherData> getStoreListTeacher(@Header("Authorization") String jwt);

    @GET("teacher/store/courses/{id}")
    Call<StoreDetailsTeacherData> storeDetailsTeacher(@Header("Authorization") String jwt, @Path("id") String courseId);

    @GET("teacher/store/courses/{id}/content")
    Call<CourseContentTeacherData> courseContentTeacher(@Header("Authorization") String jwt, @Path("id") String courseId);

    @FormUrlEncoded
    @PUT("teacher/store/courses/{id}")
    Call<GenericData> editCourse(@Header("Authorization") String jwt, @Field("name") String name, @Path("id") String courseId, @Field("cost") String cost, @Field("description") String description, @Field("discount") String discount, @Field("picture") String picture);

    /**
     * Multipart upload of a single part, which must be built with its own form name, file name and
     * media type.
     */
    @Multipart
    @POST("teacher/store/upload")
    Call<GenericData> uploadFileForStore(@Header("Authorization") String jwt, @Part MultipartBody.Part file);

    /**
     * Five methods share this path and differ only in the filters they send: none here, then
     * courses, courses with a date range, a date range alone, or a later page.
     */
    @GET("teacher/store/purchases")
    Call<StorePurchasesTeacherData> storePurachesTeacher(@Header("Authorization") String jwt);

    /**
     * A list query goes out as one course_ids parameter per id. For example, ids a and b give
     * course_ids=a&course_ids=b, and an empty list sends none.
     */
    @GET("teacher/store/purchases")
    Call<StorePurchasesTeacherData> storePurachesTeacherCourseID(@Header("Authorization") String jwt, @Query("course_ids") List<String> courseIds);

    /**
     * The dates are sent as the given strings, with no checking or formatting here.
     */
    @GET("teacher/store/purchases")
    Call<StorePurchasesTeacherData> storePurachesTeacherCourseIDDate(@Header("Authorization") String jwt, @Query("course_ids") List<String> courseIds, @Query("start_date") String startDate, @Query("end_date") String endDate);

    @GET("teacher/store/purchases")
    Call<StorePurchasesTeacherData> storePurachesTeacherDate(@Header("Authorization") String jwt, @Query("start_date") String startDate, @Query("end_date") String endDate);

    /**
     * The page after the purchase made at createdAt, limited as the first page was; a null or empty
     * limit is not sent.
     */
    @GET("teacher/store/purchases")
    Call<StorePurchasesTeacherData> storePurachesTeacherMore(@Header("Authorization") String jwt, @Query("created_at") String createdAt, @Query("course_ids") List<String> courseIds, @Query("start_date") String startDate, @Query("end_date") String endDate);

    // The student's store: courses, likes, purchases, and buying through Razorpay.
    @GET("student/store/courses")
    Call<StoreStudentV2Data> getStoreStudent(@Header("Authorization") String jwt);

    /**
     * Student path. The answer carries the purchase flag and the course's sections.
     */
    @GET("student/store/courses/{id}")
    Call<StoreDetailStudentData> storeDetailsTeacherV2(@Header("Authorization") String jwt, @Path("id") String courseId);

    /**
     * Content comes back in the same class the teacher's content call uses.
     */
    @GET("student/store/courses/{id}/content")
    Call<CourseContentTeacherData> courseContentStudent(@Header("Authorization") String jwt, @Path("id") String courseId);

    /** Likes the course, or takes the like back. */
    @POST("student/store/courses/{id}/like")
    Call<GenericData> storeLike(@Header("Authorization") String jwt, @Path("id") String courseId);

    @GET("student/store/purchases")
    Call<StudentMyPurchaseData> getStudentPurchase(@Header("Authorization") String jwt);

    /** Where to pay outside the app. */
    @GET("student/store/account")
    Call<GenericData> getAccountDetils(@Header("Authorization") String jwt);

    /**
     * Checks a code for one course. CouponData carries either the coupon (its id and amount off)
     * or the err text.
     */
    @FormUrlEncoded
    @POST("student/store/coupon")
    Call<CouponData> applyCoupan(@Header("Authorization") String jwt, @Field("code") String code, @Field("course_id") String courseId);

    /**
     * Same endpoint as doPayment, plus coupon_id. With a null couponId that field is dropped and
     * the request equals doPayment's.
     */
    @FormUrlEncoded
    @POST("student/store/order")
    Call<RazorPayCourseOrderData> paymentWithCoupon(@Header("Authorization") String jwt, @Field("coupon_id") String couponId, @Field("course_id") String courseId);

    /**
     * Asks the server for a Razorpay order for the course; the order id, amount and purchase id in
     * the answer feed Checkout and then verifyOrder.
     */
    @FormUrlEncoded
    @POST("student/store/order")
    Call<RazorPayCourseOrderData> doPayment(@Header("Authorization") String jwt, @Field("course_id") String courseId);

    /**
     * The request object goes out as a JSON body through the Gson converter, under its field
     * names, and Gson by default leaves out any field that is still null.
     */
    @POST("student/store/verify")
    Call<GenericData> verifyOrder(@Header("Authorization") String jwt, @Body RazorPayVerifyOrderRequest request);
    // The teacher's home: batches, profile, pending notifications and the four summaries.
    @GET("teacher/batches")
    Call<ClassListData> getBatchesTeacher(@Header("Authorization") String jwt);

    @GET("teacher/profile")
    Call<TeacherProfileData> getTeacherProfile(@Header("Authorization") String jwt);

    @GET("notification/actions")
    Call<NotificationActionData> getNotificationAction(@Header("Authorization") String jwt);

    /**
     * The four summary calls send only the token, so the request names the teacher by that alone.
     */
    @GET("teacher/summary/students")
    Call<TeacherReportSummary> getTeacherSummary(@Header("Authorization") String jwt);

    @GET("teacher/summary/material")
    Call<TeacherReportSummaryMaterial> getTeacherSummaryMaterial(@Header("Authorization") String jwt);

    @GET("teacher/summary/tests")
    Call<TeacherReportSummaryTest> getTeacherSummaryTests(@Header("Authorization") String jwt);

    @GET("teacher/summary/purchases")
    Call<TeacherRerportSummaryPurchase> getTeacherSummaryPurchase(@Header("Authorization") String jwt);

    // The student's home and what its grid opens: batches, joining one, chats and study material.
    @GET("student/batches")
    Call<ClassStudentsData> getBatchesStudent(@Header("Authorization") String jwt);

    /** Every batch, with whether the student is enrolled in it or asked to join. */
    @GET("student/batches/all")
    Call<ClassStudentsData> getAllBatchesStudent(@Header("Authorization") String jwt);

    /**
     * POST with no body at all: the batch id in the path is the whole request.
     */
    @POST("student/batches/{id}/request")
    Call<GenericData> requestBatch(@Header("Authorization") String jwt, @Path("id") String batchId);

    @GET("student/chat/conversations")
    Call<ConversationStudentData> getConversationsStudent(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * A bare array, read into the student's own Category type, of the batch's chapters.
     */
    @GET("student/material/chapters")
    Call<List<Category>> getChaptersStudent(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /**
     * Unlike the teacher's chapter call, this answer is wrapped: MaterialResponseData puts a code
     * and status around the materials.
     */
    @GET("student/material/chapter")
    Call<MaterialResponseData> getChapterMaterialsStudent(@Header("Authorization") String jwt, @Query("chapter_id") String chapterId);

    @GET("student/material/batch")
    Call<BatchMaterialData> getBatchMaterialsStudent(@Header("Authorization") String jwt, @Query("batch_id") String batchId);
}
