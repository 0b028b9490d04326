/*
 * Shows every material of one batch through a single request, with an adapter that reports taps to
 * this activity.
 */
package com.melderio.example.student.view.activity.download;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.batch.BatchMaterailAdapter;
import com.melderio.example.student.dao.BatchMaterialData;
import com.melderio.example.views.BaseView.BatchListActivity;

import retrofit2.Call;

/** All materials of the batch in extra batchid_view, with their subject and chapter, newest first. */
public class BatchMaterialStudentActivity extends BatchListActivity<BatchMaterialData> {

    @Override
    protected Call<BatchMaterialData> request(APIInterface apiInterface, String batchId) {
        // The batchId argument is unused. The id comes from the extra that the study-material
        // screen puts on its intent.
        return apiInterface.getBatchMaterialsStudent(Config.getJwtToken(), getIntent().getStringExtra("batchid_view"));
    }

    @Override
    protected int setDataOnUI(BatchMaterialData data) {
        recycler_view.setAdapter(new BatchMaterailAdapter(this, this, data.getMaterials()));
        return data.getMaterials().size();
    }
}
