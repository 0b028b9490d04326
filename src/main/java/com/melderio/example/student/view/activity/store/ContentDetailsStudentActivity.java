/*
 * Shows one course's sections as swipeable tabs, one ContentStudentFragment per section, keeping
 * either only the free sections or only the paid ones, as chosen by the "isFree" extra. onCreate
 * reads the course from the "data" extra, or else the "dataMy" extra, and then runs init. init
 * fetches the course content. When the body code is 200, setupTabLayout filters the sections,
 * fills the ViewPager and names each tab. Leaving through the back button or the system back sets
 * result code 105 only when the "isBuy" extra was true.
 */
package com.melderio.example.student.view.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.dao.StudentMyPurchaseData;
import com.melderio.example.student.view.fragment.store.ContentStudentFragment;
import com.melderio.example.teacher.adapter.store.FragmentAdapter;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDetailsStudentActivity extends BaseActivity {

    private View.OnClickListener onClickListener;
    private ImageButton imbBack;
    private TabLayout tabDoubt;
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created empty in init and filled only by setupTabLayout, so its order is the order of the
     * tabs.
     */
    private ArrayList<Fragment> fragments;
    private ViewPager vpDoubt;
    private StoreStudentV2Data.CoursesBean coursesBean = null;
    private TextView txtNoData;
    private boolean isFree = false;
    private boolean isBuy = false;
    private Toolbar toolbar;
    private RelativeLayout rlMain;
    private StudentMyPurchaseData.CoursesBean coursesMyBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be present, but init looks at this one first and uses "dataMy" only when
        // this one is null.
        coursesBean = (getIntent().hasExtra("data")) ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        coursesMyBean = (getIntent().hasExtra("dataMy")) ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("dataMy") : null;
        // The hasExtra check plus the false default mean a missing flag reads as false, so paid
        // sections are shown.
        isFree = getIntent().hasExtra("isFree") && getIntent().getBooleanExtra("isFree", false);
        isBuy = getIntent().hasExtra("isBuy") && getIntent().getBooleanExtra("isBuy", false);

        setContentView(R.layout.activity_content_details);
        // onCreate already runs on the UI thread, so runOnUiThread calls init at once. It comes
        // after setContentView, which the findViewById lookups need.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        try {
            onClickListener = this;
            imbBack = findViewById(R.id.imbBack);
            tabDoubt = findViewById(R.id.tabDoubt);
            vpDoubt = findViewById(R.id.vpDoubt);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            imbBack.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);
            txtNoData = findViewById(R.id.txtNoData);
            rlMain = findViewById(R.id.rlMain);

            if (coursesBean != null) {
                toolbar.setTitle(coursesBean.getName());
                // Without a connection only a toast appears; no request is made and no skeleton is
                // shown.
                if (Util.hasInternet(Env.currentActivity))
                    getStoreDetails(coursesBean.get_id());
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else if (coursesMyBean != null) {
                toolbar.setTitle(coursesMyBean.getName());
                if (Util.hasInternet(Env.currentActivity))
                    getStoreDetails(coursesMyBean.get_id());
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                // Neither course extra was given, so there is no id to request and the screen
                // stays empty apart from the error.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                // Any other click on the back button finishes without setting a result.
                if (isBuy) setResult(105);
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isBuy) setResult(105);
        super.onBackPressed();
    }

    /**
     * Loads the course sections and builds one tab per matching section
     */

    private void getStoreDetails(String course) {
        // The placeholder covers rlMain until one of the two callbacks hides it.
        skeletonScreen = Skeleton.bind(rlMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<CourseContentTeacherData> courseCall = apiInterface.courseContentStudent(Config.getJwtToken(), course);
        courseCall.enqueue(new Callback<CourseContentTeacherData>() {
            @Override
            public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                // The placeholder is hidden before the body is read, so it goes away even if
                // parsing throws.
                skeletonScreen.hide();
                try {
                    CourseContentTeacherData data = response.body();

                    if (data != null) {
                        // This is the code inside the body, not the HTTP status; a body with any
                        // other code shows the retry error.
                        if (data.getCode() == 200) {
                            setupTabLayout(data.getCourse());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CourseContentTeacherData> call, Throwable t) {
                // A failed call logs, hides the placeholder and says so.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    private void setupTabLayout(CourseContentTeacherData.CourseBean course) {
        try {
            // A null course or an empty section list leaves the tabs and txtNoData untouched. If
            // getSections() returns null, the exception is caught below.
            if (course != null && course.getSections().size() > 0) {
                for (CourseContentTeacherData.CourseBean.SectionsBean s : course.getSections()
                        ) {
                    // Each section meets exactly one of the two tests. For example, sections [A
                    // free, B paid, C free] give fragments for A and C when isFree is true, and
                    // for B alone when it is false.
                    if (isFree) {
                        if (s.isFree()) fragments.add(new ContentStudentFragment(s));
                    } else {
                        if (!s.isFree()) fragments.add(new ContentStudentFragment(s));
                    }
                }

                if (fragments.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    vpDoubt.setAdapter(adapter);
                    // setupWithViewPager makes one tab per fragment, in fragment order, so tab i
                    // belongs to the i-th kept section.
                    tabDoubt.setupWithViewPager(vpDoubt);
                    if (isFree) {
                        // The tab index moves only on free sections. For [A free, B paid, C free],
                        // tab 0 gets "A" and tab 1 gets "C".
                        int tab = 0;
                        for (int i = 0; i < course.getSections().size(); i++) {
                            if (course.getSections().get(i).isFree())
                                tabDoubt.getTabAt(tab++).setText(course.getSections().get(i).getName());
                        }
                    } else {
                        // The paid sections are collected again in the same order as the
                        // fragments, so the list index matches the tab index.
                        List<CourseContentTeacherData.CourseBean.SectionsBean> sections = new ArrayList<>();
                        for (CourseContentTeacherData.CourseBean.SectionsBean s : course.getSections()
                                ) {
                            if (!s.isFree()) sections.add(s);
                        }
                        for (int i = 0; i < sections.size(); i++) {
                            tabDoubt.getTabAt(i).setText(sections.get(i).getName());
                        }
                    }

                } else {
                    // Sections exist, but none of them matches the free or paid filter.
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
