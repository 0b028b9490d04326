/*
 * Shows a batch's study material in two steps: subjects load first, each becoming a tab page that
 * lists its chapters, and tapping a chapter loads that chapter's materials into the list below.
 * The batch id and name come from the starting intent; every server call sends Config's JWT token
 * and is wrapped in a progress dialog that both answer paths close. Taps on chapters, cards and
 * report buttons all reach onClick, which reads the tapped item back from the view's tag. A failed
 * or empty answer leaves the screen as it was and shows an error snackbar.
 */
package com.melderio.example.teacher.views.activity.batch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.study_material.StudyMaterialCardsAdapter;
import com.melderio.example.teacher.dao.study_material.Category;
import com.melderio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.melderio.example.teacher.dao.study_material.Subject;
import com.melderio.example.teacher.views.fragment.StudyMaterialChapterTeacherFragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The study material of a batch: one chapter list per subject, in tabs, and below them the
 * materials of the chapter tapped. It is the click listener of the chapter lists and the cards.
 */
public class StudyMaterialListActivity extends BaseActivity {

    private TextView txtBatchName, txtChapterName;
    private TabLayout tabSubjects;
    private ViewPager vpSubjects;
    private RecyclerView rvMaterials;
    /**
     * Read once in init and sent with the subjects request; the chapter request sends the
     * chapter's own id instead.
     */
    private String batchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_list);
        init();
    }

    private void init() {
        batchId = getIntent().getStringExtra("batchid_view");
        txtBatchName = findViewById(R.id.txtBatchName);
        txtChapterName = findViewById(R.id.txtChapterName);
        tabSubjects = findViewById(R.id.tabSubjects);
        vpSubjects = findViewById(R.id.vpSubjects);
        rvMaterials = findViewById(R.id.rvMaterials);
        rvMaterials.setLayoutManager(new LinearLayoutManager(this));
        txtBatchName.setText(getIntent().getStringExtra("batch_name"));
        // The views must be bound before this, as the answer fills the pager and tabs.
        getSubjects();
    }

    private void getSubjects() {
        Util.showProDialog(this);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getStudySubjects(Config.getJwtToken(), batchId).enqueue(new Callback<List<Subject>>() {
            @Override
            public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {
                Util.dismissProDialog();
                // A successful status with an empty body counts as an error, so setSubjects is
                // never handed null.
                if (response.isSuccessful() && response.body() != null) {
                    setSubjects(response.body());
                } else {
                    Util.showErrorSnackBar(null, getString(R.string.server_error_try), StudyMaterialListActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<Subject>> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(null, getString(R.string.server_error), StudyMaterialListActivity.this);
            }
        });
    }

    /** One page per subject; pos, from 1, picks the subject's colour in its chapter list. */
    private void setSubjects(List<Subject> subjects) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible subject page. Pages are
        // built on demand from the list the adapter captured, so getCount and getItem stay in
        // step.
        vpSubjects.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return StudyMaterialChapterTeacherFragment.newInstance(subjects.get(position), position + 1);
            }

            @Override
            public int getCount() {
                return subjects.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return subjects.get(position).getName();
            }
        });
        // Each tab is labelled by getPageTitle, so it shows its subject's name.
        tabSubjects.setupWithViewPager(vpSubjects);
    }

    private void getMaterials(Category category) {
        // The chapter name is shown at once, before its materials arrive; a failed request leaves
        // the previous chapter's cards in the list.
        txtChapterName.setText(category.getName());
        Util.showProDialog(this);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getChapterMaterials(Config.getJwtToken(), category.get_id()).enqueue(new Callback<List<StuentStudyMaterial>>() {
            @Override
            public void onResponse(Call<List<StuentStudyMaterial>> call, Response<List<StuentStudyMaterial>> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Each answer replaces the whole adapter, so the list shows only the chapter
                    // tapped last.
                    rvMaterials.setAdapter(new StudyMaterialCardsAdapter(StudyMaterialListActivity.this, response.body(), StudyMaterialListActivity.this));
                } else {
                    Util.showErrorSnackBar(null, getString(R.string.server_error_try), StudyMaterialListActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<StuentStudyMaterial>> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(null, getString(R.string.server_error), StudyMaterialListActivity.this);
            }
        });
    }

    /** A picture, a video or a file opens as the content screens open them. */
    private void openMaterial(StuentStudyMaterial material) {
        // Pictures and files get the fixed server prefix before their link, while a video's link
        // is passed as it is; the material id goes along with each.
        if (material.getType() == 1) {
            Util.showFullScreenImage(this, "https://api.example/" + material.getLink(), material.get_id());
        } else if (material.getType() == 2) {
            Util.watchVideo(this, material.getLink(), material.get_id());
        } else if (material.getType() == 0) {
            Util.viewDocument(this, "https://api.example/" + material.getLink(), material.getName(), material.get_id());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapterRootLayout:
            case R.id.titleImage:
                // The chapter is stored in the tag keyed by the tapped view's own id, so both the
                // row and its image must carry it under their own id.
                getMaterials((Category) v.getTag(v.getId()));
                break;
            case R.id.root:
                // A card keeps its material under the root id as key, while the report button
                // holds it as its plain tag.
                openMaterial((StuentStudyMaterial) v.getTag(R.id.root));
                break;
            case R.id.tvReport:
                // the material's report is not part of this program: its title screen opens
                TitleActivity.open(this, ((StuentStudyMaterial) v.getTag()).getName());
                break;
        }
    }
}
