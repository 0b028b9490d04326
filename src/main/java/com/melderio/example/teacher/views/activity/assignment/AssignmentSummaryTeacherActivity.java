package com.melderio.example.teacher.views.activity.assignment;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.assignment.AssignmentSummaryAdaptor;
import com.melderio.example.teacher.dao.assignment.AssignmentSubmissionData;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.utils.Util;

import retrofit2.Call;

/**
 * The timeline of the selected batch's latest assignment submission ("Assignment"): published,
 * then each update by the student or the teacher's remarks, and the review button.
 */
public class AssignmentSummaryTeacherActivity extends BatchListActivity<AssignmentSubmissionData> {

    @Override
    protected Call<AssignmentSubmissionData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getLatestSubmission(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(AssignmentSubmissionData data) {
        // No submission yet: nothing to review.
        if (data.getUpdates() == null) return 0;
        String createDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM hh:mm aa", data.getCreated_at());
        recycler_view.setAdapter(new AssignmentSummaryAdaptor(this, this, data.getUpdates(), createDate, data.getStudent_id().getName()));
        return data.getUpdates().size();
    }
}
