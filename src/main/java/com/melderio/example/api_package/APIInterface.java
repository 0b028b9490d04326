package com.melderio.example.api_package;

import com.melderio.example.dao.GenericData;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.teacher.dao.TestAllData;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The app server's calls; each takes the signed-in user's JWT first. */
public interface APIInterface {

    @FormUrlEncoded
    @POST("report/material")
    Call<GenericData> updateReport(@Header("Authorization") String jwt, @Field("user_type") String userType, @Field("type") int type, @Field("seconds") long seconds, @Field("material_id") String materialId);

    @GET("student/tests/{batch_id}")
    Call<TestAllStudentData> getTestsStudent(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    @GET("teacher/tests/{batch_id}")
    Call<TestAllData> getTestsTeacher(@Header("Authorization") String jwt, @Path("batch_id") String batchId);

    @DELETE("teacher/test/{test_id}")
    Call<GenericData> deleteTest(@Header("Authorization") String jwt, @Path("test_id") String testId);
}
