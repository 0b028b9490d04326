/*
 * Shows a course's sections as swipeable tabs, filtered to either only free or only paid sections.
 * The course and the free/paid choice come from the launching intent. `onCreate` reads them, and
 * `init` binds the views and starts the request only when there is a course and an internet
 * connection. `getStoreDetails` shows a skeleton, fetches the course content asynchronously with
 * the stored JWT, and passes the result to `setupTabLayout`. That method fills the shared fragment
 * list with one `ContentFragment` per matching section and then titles each tab with its section's
 * name.
 */
package com.melderio.example.teacher.views.activity.store;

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
import com.melderio.example.teacher.adapter.store.FragmentAdapter;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.views.fragment.store.ContentFragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDetailsActivity extends BaseActivity {

    private StoreTeacherData.CoursesBean coursesBean = null;
    private View.OnClickListener onClickListener;
    private ImageButton imbBack;
    private TabLayout tabDoubt;
    private ViewPager vpDoubt;
    private ArrayList<Fragment> fragments;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private RelativeLayout rlMain;
    private TextView txtNoData;
    private SkeletonScreen skeletonScreen;
    private boolean isFree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the "data" extra is absent, and `init` then shows an error snackbar
        // instead of loading anything.
        coursesBean = getIntent().hasExtra("data") ? (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("data") : null;
        // A missing "isFree" extra counts as false, which selects paid sections.
        isFree = getIntent().hasExtra("isFree") && getIntent().getBooleanExtra("isFree", false);
        setContentView(R.layout.activity_content_details);

        // `onCreate` already runs on the main thread, so `init` executes at once, after
        // `setContentView`, and the `findViewById` calls find the inflated views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        try {
            // The activity itself handles clicks, which `onClick` dispatches by view id.
            onClickListener = this;
            imbBack = findViewById(R.id.imbBack);
            tabDoubt = findViewById(R.id.tabDoubt);
            vpDoubt = findViewById(R.id.vpDoubt);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            imbBack.setOnClickListener(onClickListener);

            toolbar = findViewById(R.id.toolbar);
            rlMain = findViewById(R.id.rlMain);

            txtNoData = (TextView) findViewById(R.id.txtNoData);

            // The course name is set as the title before the request, so it appears even when the
            // fetch fails or there is no connection.
            if (coursesBean != null) {
                toolbar.setTitle(coursesBean.getName());

                if (Util.hasInternet(Env.currentActivity)) {
                    getStoreDetails();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    private void getStoreDetails() {
        // The skeleton overlays `rlMain` until either callback hides it.
        skeletonScreen = Skeleton.bind(rlMain)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The course is requested by its id, with the JWT from `Config` sent alongside.
        Call<CourseContentTeacherData> call = apiService.courseContentTeacher(Config.getJwtToken(), coursesBean.get_id());

        // Retrofit delivers these callbacks on the Android main thread, so they can touch views
        // directly.
        call.enqueue(new Callback<CourseContentTeacherData>() {
            @Override
            public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                skeletonScreen.hide();
                try {
                    CourseContentTeacherData store = response.body();
                    if (store != null) {
                        // The success check uses the `code` field inside the body, not the HTTP
                        // status; a null body or any other code gets the same error snackbar.
                        if (store.getCode() == 200) {
                            setupTabLayout(store.getCourse());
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
                // On a network failure only the skeleton is removed, so the user gets no error
                // message and no tabs.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void setupTabLayout(CourseContentTeacherData.CourseBean course) {
        try {
            // A null course or an empty section list leaves the screen untouched, and `txtNoData`
            // is not shown in that case.
            if (course != null && course.getSections().size() > 0) {

                // Each section goes to exactly one side of the `isFree` filter, and section order
                // is kept, so fragment position n is the n-th matching section.
                for (CourseContentTeacherData.CourseBean.SectionsBean bean : course.getSections()) {
                    if (isFree) {
                        if (bean.isFree()) {
                            fragments.add(new ContentFragment(bean));
                        }
                    }else {
                        if (!bean.isFree()) {
                            fragments.add(new ContentFragment(bean));
                        }
                    }
                }

                if (fragments.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    vpDoubt.setAdapter(adapter);
                    // `setupWithViewPager` creates one tab per adapter page, so the tabs must
                    // exist before the titles below are set on them.
                    tabDoubt.setupWithViewPager(vpDoubt);

                    if(isFree){
                        // Tabs only exist for free sections, so count them separately
                        int tabIndex = 0;
                        // Example: for sections [A free, B paid, C free] with `isFree` true, the
                        // fragments are A and C, `tabIndex` goes 0 then 1, and the tabs read "A"
                        // and "C".
                        for (int i=0; i<course.getSections().size(); i++) {
                            if (course.getSections().get(i).isFree()) {
                                tabDoubt.getTabAt(tabIndex++).setText(course.getSections().get(i).getName());
                            }
                        }
                    }else {
                        // This rebuilds the same paid filter used for the fragments, so index i
                        // here lines up with tab i.
                        List<CourseContentTeacherData.CourseBean.SectionsBean> paidSectionsList = new ArrayList<>();
                        for (CourseContentTeacherData.CourseBean.SectionsBean sectionsBean : course.getSections()) {
                            if (!sectionsBean.isFree()) {
                                paidSectionsList.add(sectionsBean);
                            }
                        }
                        for (int i=0; i<paidSectionsList.size(); i++) {
                            tabDoubt.getTabAt(i).setText(paidSectionsList.get(i).getName());
                        }
                    }
                } else {
                    // Sections exist but none match the filter, for example a course whose
                    // sections are all paid opened with `isFree` true.
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
