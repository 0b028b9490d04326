package com.melderio.example.api_package;

import com.melderio.example.dao.GenericData;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.teacher.dao.ChatConversationData;
import com.melderio.example.teacher.dao.DoubtListData;
import com.melderio.example.teacher.dao.FeeGroupData;
import com.melderio.example.teacher.dao.LiveClassData;
import com.melderio.example.teacher.dao.TestAllData;
import com.melderio.example.teacher.dao.assignment.AssignmentSubmissionData;
import com.melderio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.melderio.example.teacher.dao.study_material.Subject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The app server's calls; each takes the signed-in user's JWT first. */
public interface APIInterface {

    @FormUrlEncoded
    @POST("report/material")
    Call<GenericData> updateReport(@Header("Authorization") String jwt, @Field("user_type") String userType, @Field("type") int type, @Field("seconds") long seconds, @Field("material_id") String materialId);

    @GET("teacher/chat/conversations")
    Call<ChatConversationData> getConversationsTeacher(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("teacher/doubts")
    Call<DoubtListData> getDoubtsTeacher(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("teacher/fee/groups")
    Call<FeeGroupData> getFeeGroups(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    /** The batch's submission that changed last, with its timeline. */
    @GET("teacher/assignment/submission/latest")
    Call<AssignmentSubmissionData> getLatestSubmission(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("teacher/material/subjects")
    Call<List<Subject>> getStudySubjects(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("teacher/material/chapter")
    Call<List<StuentStudyMaterial>> getChapterMaterials(@Header("Authorization") String jwt, @Query("chapter_id") String chapterId);

    @GET("teacher/liveclass")
    Call<LiveClassData> getLiveClasses(@Header("Authorization") String jwt, @Query("batch_id") String batchId);

    @GET("student/tests/{batch_id}")
    Call<TestAllStudentData> getTestsStudent(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    @GET("teacher/tests/{batch_id}")
    Call<TestAllData> getTestsTeacher(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    @DELETE("teacher/test/{test_id}")
    Call<GenericData> deleteTest(@Header("Authorization") String jwt, @Path("test_id") String testId);
}
