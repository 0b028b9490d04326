/*
 * Turns two authenticated server requests, for the store's courses and for the student's batches,
 * into LiveData that the home screen observes. Both requests go through load, which starts the
 * call at once and returns an empty holder that the callback fills later. init must run first,
 * because both requests use the interface it builds.
 */
package com.melderio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.dao.ClassStudentsData;
import com.melderio.example.student.dao.StoreStudentV2Data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The student home's data: the store's courses and the student's batches; each answer is null when the server fails. */
public class HomeViewModel extends ViewModel {

    /**
     * Null until init runs, so init must be called before either getter.
     */
    private APIInterface apiInterface;

    public void init() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    public LiveData<StoreStudentV2Data> getHomeDataFromAPI() {
        return load(apiInterface.getStoreStudent(Config.getJwtToken()));
    }

    public LiveData<ClassStudentsData> batchForStudent() {
        return load(apiInterface.getBatchesStudent(Config.getJwtToken()));
    }

    /**
     * Each call starts a new request and returns a new holder, so calling a getter twice sends two
     * requests.
     */
    private static <T> LiveData<T> load(Call<T> call) {
        MutableLiveData<T> data = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // setValue needs the callback on the main thread. A non-2xx answer, a 2xx answer
                // with no body and a failure below all give null, so observers cannot tell these
                // cases apart.
                data.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }
}
