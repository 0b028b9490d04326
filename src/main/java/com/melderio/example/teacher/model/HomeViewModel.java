/*
 * Fetches the teacher home's three pieces of data from the server, each call starting its own
 * asynchronous request and handing back a fresh LiveData that gets exactly one value. init must
 * run first, since every fetch goes through the APIInterface it builds, and each request sends the
 * JWT token held by Config. The store list and batch calls pass on the parsed body or null; the
 * profile call instead stores the teacher's details in Config and answers true or false.
 */
package com.melderio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.ClassListData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.dao.TeacherProfileData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The teacher home's data: the store's courses, the teacher's profile and batches; each answer is null when the server fails. */
public class HomeViewModel extends ViewModel {

    private APIInterface apiInterface;

    /**
     * Builds the Retrofit service; calling any fetch before this throws a NullPointerException on
     * apiInterface.
     */
    public void init() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    public LiveData<StoreTeacherData> getHomeDataFromAPI() {
        // A new LiveData per call, so observers of an earlier call never see this request's
        // answer.
        MutableLiveData<StoreTeacherData> data = new MutableLiveData<>();
        apiInterface.getStoreListTeacher(Config.getJwtToken()).enqueue(new Callback<StoreTeacherData>() {
            @Override
            public void onResponse(Call<StoreTeacherData> call, Response<StoreTeacherData> response) {
                // Retrofit calls back on Android's main thread, which is why setValue, not
                // postValue, is used; an HTTP error status yields null just as a network failure
                // does.
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<StoreTeacherData> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }

    /** Keeps the teacher's name, picture and permissions in Config; true once they are kept. */
    public LiveData<Boolean> getTeacherProfile() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        apiInterface.getTeacherProfile(Config.getJwtToken()).enqueue(new Callback<TeacherProfileData>() {
            @Override
            public void onResponse(Call<TeacherProfileData> call, Response<TeacherProfileData> response) {
                // False covers an HTTP error status, an empty body and a network failure alike.
                if (!response.isSuccessful() || response.body() == null) {
                    data.setValue(false);
                    return;
                }
                TeacherProfileData.ProfileBean profile = response.body().getProfile();
                Config.setUserName(profile.getName());
                Config.setUserImage(profile.getProfileimage());
                TeacherProfileData.PermissionsBean permissions = profile.getPermissions();
                Config.setIsAdmin(permissions.isAdmin());
                Config.setIsMoney(permissions.isMoney());
                Config.setIsLiveClassCreate(permissions.isLive_class_create());
                Config.setIsMaterialUpload(permissions.isMaterial_upload());
                Config.setIsAttendanceTake(permissions.isAttendance_take());
                Config.setIsAttendanceReTake(permissions.isAttendance_retake());
                // True is set only after all of Config is written, so an observer reacting to it
                // can read the stored values at once.
                data.setValue(true);
            }

            @Override
            public void onFailure(Call<TeacherProfileData> call, Throwable t) {
                t.printStackTrace();
                data.setValue(false);
            }
        });
        return data;
    }

    public LiveData<ClassListData> batchForTeacher() {
        MutableLiveData<ClassListData> data = new MutableLiveData<>();
        apiInterface.getBatchesTeacher(Config.getJwtToken()).enqueue(new Callback<ClassListData>() {
            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }
}
