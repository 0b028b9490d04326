package com.melderio.example.teacher.views.activity.fee;

import android.view.View;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.fee.FeeGroupAdapter;
import com.melderio.example.teacher.dao.FeeGroupData;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import retrofit2.Call;

/**
 * The selected batch's fee groups with their students and instalments ("Fees"). A tapped group opens
 * its title screen: the group's own screen is not part of this program.
 */
public class FeeGroupTeacherActivity extends BatchListActivity<FeeGroupData> {

    /**
     * The base class calls this once, from onCreate, with the selected batch's id.
     */
    @Override
    protected Call<FeeGroupData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getFeeGroups(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(FeeGroupData data) {
        recycler_view.setAdapter(new FeeGroupAdapter(this, this, data.getFee_groups()));
        // The count returned here decides whether the base class shows the no-data text.
        return data.getFee_groups().size();
    }

    @Override
    public void onClick(View v) {
        // Each view the adapter tags must carry a FeeGroupsBean, since the tag is cast to one
        // here.
        TitleActivity.open(this, ((FeeGroupData.FeeGroupsBean) v.getTag()).getName());
    }
}
