/*
 * Fetches one batch's tests for the signed-in student and delivers them through LiveData. init
 * stores the batch id, and getTestFromAPI must come after it, because the request sends that id.
 */
package com.melderio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.dao.test.TestAllStudentData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches a batch's tests for the signed-in student; null when the server fails. */
public class TestViewModel extends ViewModel {

    /**
     * Null until init runs, and sent as it stands with the request.
     */
    private String batchId;

    public void init(String batchId) {
        this.batchId = batchId;
    }

    public LiveData<TestAllStudentData> getTestFromAPI() {
        MutableLiveData<TestAllStudentData> data = new MutableLiveData<>();
        // A new client interface is created on each call, and each call also gets a new holder.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getTestsStudent(Config.getJwtToken(), batchId).enqueue(new Callback<TestAllStudentData>() {
            @Override
            public void onResponse(Call<TestAllStudentData> call, Response<TestAllStudentData> response) {
                // setValue needs the callback on the main thread. A non-2xx answer, an empty body
                // and a failure all give null.
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<TestAllStudentData> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }
}
