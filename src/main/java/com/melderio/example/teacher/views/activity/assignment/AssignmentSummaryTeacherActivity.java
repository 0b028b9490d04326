package com.melderio.example.teacher.views.activity.assignment;

import android.view.View;
import android.widget.TextView;

import com.melderio.example.R;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.assignment.AssignmentSummaryAdaptor;
import com.melderio.example.teacher.dao.assignment.AssignmentSubmissionData;
import com.melderio.example.views.BaseView.BatchListActivity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.TitleActivity;

import retrofit2.Call;

/**
 * The timeline of the selected batch's latest assignment submission ("Assignment"): published,
 * then each update by the student or the teacher's remarks, and the review button. A file opens as
 * the content screens open one; Review opens the student's title screen, as the review is not part
 * of this program.
 */
public class AssignmentSummaryTeacherActivity extends BatchListActivity<AssignmentSubmissionData> {

    /**
     * This is set only when a submission with updates arrived, and the review button reads it.
     */
    private AssignmentSubmissionData submission;

    @Override
    protected Call<AssignmentSubmissionData> request(APIInterface apiInterface, String batchId) {
        return apiInterface.getLatestSubmission(Config.getJwtToken(), batchId);
    }

    @Override
    protected int setDataOnUI(AssignmentSubmissionData data) {
        // No submission yet: nothing to review.
        if (data.getUpdates() == null) return 0;
        submission = data;
        // The server's ISO time is turned into day, full month name and 12-hour time with AM/PM.
        String createDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM hh:mm aa", data.getCreated_at());
        // The publication row is built from createDate and the student's name, and the student's
        // updates follow it.
        recycler_view.setAdapter(new AssignmentSummaryAdaptor(this, this, data.getUpdates(), createDate, data.getStudent_id().getName()));
        return data.getUpdates().size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbReview:
                TitleActivity.open(this, submission.getStudent_id().getName());
                break;
            case R.id.txtFileName:
                // The tag holds the file's path under Config.getBaseUrl(). The shown file name
                // becomes the title, and null is passed as no material id.
                Util.viewDocument(this, Config.getBaseUrl() + v.getTag(), ((TextView) v).getText().toString(), null);
                break;
        }
    }
}
