/*
 * Lists a batch's tests and deletes a test, each through an asynchronous Retrofit call whose
 * answer lands in a fresh LiveData. init must run first: it stores the batch id that
 * getTestFromAPI sends and builds the API service both calls use. The delete call also closes the
 * shared progress dialog before publishing its answer, on success and failure alike.
 */
package com.melderio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.GenericData;
import com.melderio.example.teacher.dao.TestAllData;
import com.melderio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A batch's tests for the teacher, and deleting a test; each answer is null when the server fails. */
public class TestViewModel extends ViewModel {

    private String batchId;
    private APIInterface apiInterface;

    /** Every caller passes refresh = true: the server is asked each time. */
    public void init(String batchId, boolean refresh) {
        // The batch id is kept for later list requests, so listing another batch needs a new init
        // call.
        this.batchId = batchId;
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    public LiveData<TestAllData> getTestFromAPI() {
        MutableLiveData<TestAllData> data = new MutableLiveData<>();
        apiInterface.getTestsTeacher(Config.getJwtToken(), batchId).enqueue(new Callback<TestAllData>() {
            @Override
            public void onResponse(Call<TestAllData> call, Response<TestAllData> response) {
                // Null stands for both an HTTP error status and an empty body.
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<TestAllData> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }

    /** The answer also closes the progress dialog that the caller opened. */
    public LiveData<GenericData> deleteTestFromServer(String testId) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiInterface.deleteTest(Config.getJwtToken(), testId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // The dialog is closed before the value is set, so an observer already finds it
                // gone; a failed or non-2xx answer gives null.
                Util.dismissProDialog();
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }
}
