/*
 * Lists every batch that the server offers and lets the student ask to join one. request supplies
 * the call for all batches, and setDataOnUI shows the answer and keeps the adapter. A row tap
 * reaches onClick, which sends a join request for that row's batch. On success it marks the batch
 * as requested in place, so the list updates without a new fetch.
 */
package com.melderio.example.student.view.activity;

import android.view.View;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.GenericData;
import com.melderio.example.student.adapter.batch.AllBatchAdapter;
import com.melderio.example.student.dao.ClassStudentsData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BatchListActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Every batch, with Enrolled, Requested or Join; Join asks the server to let the student in. */
public class OnBoardingStudentActivity extends BatchListActivity<ClassStudentsData> {

    private AllBatchAdapter allBatchAdapter;

    @Override
    protected Call<ClassStudentsData> request(APIInterface apiInterface, String batchId) {
        // The batchId argument is unused, because this screen asks for all batches and not only
        // the selected one.
        return apiInterface.getAllBatchesStudent(Config.getJwtToken());
    }

    @Override
    protected int setDataOnUI(ClassStudentsData data) {
        allBatchAdapter = new AllBatchAdapter(this, this, data.getBatches());
        recycler_view.setAdapter(allBatchAdapter);
        // Returns the number of rows, which is zero for an empty list.
        return data.getBatches().size();
    }

    /** A row's button: the adapter keeps its batch as the tag. */
    @Override
    public void onClick(View v) {
        ClassStudentsData.BatchesBean batch = (ClassStudentsData.BatchesBean) v.getTag();
        // Rows that are enrolled or already requested send nothing, so a repeated tap never sends
        // a second request.
        if (batch.isEnrolled() || batch.isRequested()) return;
        Util.showProDialog(this);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.requestBatch(Config.getJwtToken(), batch.get_id()).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Setting the flag locally lets the row show its new state, and the guard
                    // above then skips any later tap on it.
                    batch.setRequested(true);
                    allBatchAdapter.notifyDataSetChanged();
                    Util.showSuccessSnackBar(null, response.body().getStatus(), OnBoardingStudentActivity.this);
                } else {
                    // A non-2xx answer and a 2xx answer with an empty body both count as a server
                    // error.
                    Util.showErrorSnackBar(null, getString(R.string.server_error_try), OnBoardingStudentActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(null, getString(R.string.server_error), OnBoardingStudentActivity.this);
            }
        });
    }
}
