package com.melderio.example.teacher.views.activity.doubt;

import android.view.View;

import com.melderio.example.R;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.doubt.DoubtsTeacherAdapter;
import com.melderio.example.teacher.dao.DoubtListData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import retrofit2.Call;

/**
 * The doubts asked in the selected batch, with their pictures, asker and date ("Doubt Sessions"). A
 * tapped picture shows full screen; View opens the doubt's title screen, as its thread is not part
 * of this program.
 */
public class DoubtTeacherActivity extends BatchListActivity<DoubtListData> {

    @Override
    protected Call<DoubtListData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getDoubtsTeacher(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(DoubtListData data) {
        // The adapter receives the doubts list itself, not a copy.
        recycler_view.setAdapter(new DoubtsTeacherAdapter(this, this, data.getDoubts()));
        // This returns the row count, which is 0 when the batch has no doubts.
        return data.getDoubts().size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbView:
                // The mbView tag is the doubt, and its asker's name becomes the screen's title.
                TitleActivity.open(this, ((DoubtListData.DoubtsBean) v.getTag()).getStudent_id().getName());
                break;
            // The picture's tag is a path under Config.getBaseUrl().
            case R.id.imvAttachment:
                // the picture as the doubt's slider shows it; it is no material, so no viewing time
                Util.showFullScreenImage(this, Config.getBaseUrl() + v.getTag(), null);
                break;
        }
    }
}
