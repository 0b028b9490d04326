/*
 * Shows the chapters of the batch named in the intent extras and opens either one chapter's
 * materials or all of the batch's materials. onCreate inflates the layout, then init reads the
 * extras, wires the views and starts getChapters, whose callback fills the list. onClick turns a
 * tap into an intent for ChapterMaterialStudentActivity or BatchMaterialStudentActivity, passing
 * on the chapter or the batch id that init kept.
 */
package com.melderio.example.student.view.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.study_material.ChapterListStudentAdapter;
import com.melderio.example.student.dao.study_material.Category;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The study material of the batch in extra batchid_view (its name in batch_name): its chapters,
 * each opening its materials, and a button for all the batch's materials.
 */
public class StudyMaterialStudentDonwloadActivity extends BaseActivity {

    private RecyclerView recycler_view;
    private TextView txtNoData;
    /**
     * Read once in init. It is used for the chapter request and passed on unchanged to the
     * all-materials screen.
     */
    private String batchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_student_download);
        init();
    }

    private void init() {
        batchId = getIntent().getStringExtra("batchid_view");
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
        ((TextView) findViewById(R.id.txtBatchName)).setText(getIntent().getStringExtra("batch_name"));
        txtNoData = findViewById(R.id.txtNoData);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The all-materials button and the chapter rows both report to onClick, because the
        // adapter also gets this activity as its listener.
        findViewById(R.id.mbAllMaterials).setOnClickListener(this);
        getChapters();
    }

    private void getChapters() {
        // The dialog is dismissed in both callbacks, so every answer, good or bad, clears it.
        Util.showProDialog(this);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getChaptersStudent(Config.getJwtToken(), batchId).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // An empty list still gets an adapter, so the recycler is cleared and the
                    // no-data text is shown.
                    txtNoData.setVisibility(response.body().isEmpty() ? View.VISIBLE : View.GONE);
                    // one list for the batch: the colour of the first subject
                    recycler_view.setAdapter(new ChapterListStudentAdapter(StudyMaterialStudentDonwloadActivity.this, response.body(), StudyMaterialStudentDonwloadActivity.this, 1));
                } else {
                    // On a non-2xx answer or an empty body, the list and the no-data text are left
                    // as they were.
                    Util.showErrorSnackBar(null, getString(R.string.server_error_try), StudyMaterialStudentDonwloadActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(null, getString(R.string.server_error), StudyMaterialStudentDonwloadActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both the row and its image carry the chapter, so a tap on either one opens the same
            // chapter.
            case R.id.chapterRootLayout:
            case R.id.titleImage:
                // the adapter keeps the chapter under the tapped view's own id
                Category category = (Category) v.getTag(v.getId());
                intent = new Intent(this, ChapterMaterialStudentActivity.class);
                // The id drives the chapter request on the next screen, and the name becomes that
                // screen's title.
                intent.putExtra("chapter_id", category.get_id());
                intent.putExtra("chapter_name", category.getName());
                break;
            case R.id.mbAllMaterials:
                intent = new Intent(this, BatchMaterialStudentActivity.class);
                // The next screen reads the batch from this same extra name and not from its own
                // batch argument.
                intent.putExtra("batchid_view", batchId);
                break;
            default:
                // Returning here means startActivity is reached only when an intent has been set.
                return;
        }
        startActivity(intent);
        Util.startAct(this);
    }
}
