package com.melderio.example.teacher.views.activity.doubt;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.doubt.DoubtsTeacherAdapter;
import com.melderio.example.teacher.dao.DoubtListData;
import com.melderio.example.views.BaseView.BatchListActivity;

import retrofit2.Call;

/** The doubts asked in the selected batch, with their pictures, asker and date ("Doubt Sessions"). */
public class DoubtTeacherActivity extends BatchListActivity<DoubtListData> {

    @Override
    protected Call<DoubtListData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getDoubtsTeacher(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(DoubtListData data) {
        recycler_view.setAdapter(new DoubtsTeacherAdapter(this, this, data.getDoubts()));
        return data.getDoubts().size();
    }
}
