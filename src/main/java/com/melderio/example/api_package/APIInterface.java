package com.melderio.example.api_package;

import com.melderio.example.dao.GenericData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The app server's calls; each takes the signed-in user's JWT first. */
public interface APIInterface {

    @FormUrlEncoded
    @POST("report/material")
    Call<GenericData> updateReport(@Header("Authorization") String jwt, @Field("user_type") String userType, @Field("type") int type, @Field("seconds") long seconds, @Field("material_id") String materialId);
}
