/*
 * Shows one chapter's materials, using the extras that the study-material screen puts on its
 * intent, and opens the material that is tapped. The adapter gets this activity as its listener,
 * and onClick tells files, images and videos apart by the id of the tapped view.
 */
package com.melderio.example.student.view.activity.download;

import android.os.Bundle;
import android.view.View;

import com.melderio.example.R;

import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.MaterialResponseData;
import com.melderio.example.student.adapter.batch.StudyMaterialDetailsStudentAdapter;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BatchListActivity;

import retrofit2.Call;

/**
 * A chapter's materials (extras chapter_id, and chapter_name as the title): files, pictures and
 * videos, each opened as the content screens open them.
 */
public class ChapterMaterialStudentActivity extends BatchListActivity<MaterialResponseData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the chapter name is already the title when the base
        // class's onCreate runs.
        setTitle(getIntent().getStringExtra("chapter_name"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Call<MaterialResponseData> request(APIInterface apiInterface, String batchId) {
        // The chapter id extra is what selects the materials, and the batchId argument is ignored.
        return apiInterface.getChapterMaterialsStudent(Config.getJwtToken(), getIntent().getStringExtra("chapter_id"));
    }

    @Override
    protected int setDataOnUI(MaterialResponseData data) {
        recycler_view.setAdapter(new StudyMaterialDetailsStudentAdapter(this, data.getMaterials(), this));
        return data.getMaterials().size();
    }

    @Override
    public void onClick(View v) {
        MaterialResponseData.Material material;
        // Taps on any other view are ignored.
        switch (v.getId()) {
            // A file keeps its material under the keyed tag R.id.txtAmount, while images and
            // videos use the plain tag.
            case R.id.download_the_file:
                material = (MaterialResponseData.Material) v.getTag(R.id.txtAmount);
                // Files and images get the fixed server prefix put before their link, but videos
                // pass their link unchanged.
                Util.viewDocument(this, "https://api2.coursehost.example/" + material.getLink(), material.getName(), material.get_id());
                break;
            case R.id.imvImage:
                material = (MaterialResponseData.Material) v.getTag();
                Util.showFullScreenImage(this, "https://api2.coursehost.example/" + material.getLink(), material.get_id());
                break;
            case R.id.llVideo:
                material = (MaterialResponseData.Material) v.getTag();
                Util.watchVideo(this, material.getLink(), material.get_id());
                break;
        }
    }
}
