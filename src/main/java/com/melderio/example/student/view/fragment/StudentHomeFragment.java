/*
 * Builds the student's home screen and keeps it in step with the batch choice stored in Config. On
 * creation it wires the views and calls syncWithServer. That method fills the course slider from
 * cached course JSON or from a server fetch, and fills the batch list from a fresh fetch each
 * time. The fragment is the click listener for its adapters and the tests button. In onClick a
 * batch is selected, and its id, name, payment type and enrolment are written to Config for other
 * screens, such as the tests screen, to read.
 */
package com.melderio.example.student.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.home.CourseHomeSliderAdapter;
import com.melderio.example.student.adapter.home.HomeGridAdapter;
import com.melderio.example.student.adapter.home.StudentBatchesHomeAdapter;
import com.melderio.example.student.dao.ClassStudentsData;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.model.HomeViewModel;
import com.melderio.example.student.view.activity.StudentDashboardActivity;
import com.melderio.example.student.view.activity.test.TestV2StudentActivity;
import com.melderio.example.student.view.fragment.store.StoreStudentV2Fragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The student's home: their batches (a tap selects one), the tests button, the course slider and the feature grid. */
public class StudentHomeFragment extends BaseFragment {

    private TextView txtBatchName, txtNoLiveClass;
    private RecyclerView recycler_view, recycler_viewGrid;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private StudentBatchesHomeAdapter batchesHomeAdapter;
    /**
     * Starts empty so that onClick can loop over it before the batches arrive. setBatchAdapter
     * replaces it with the server's list.
     */
    private List<ClassStudentsData.BatchesBean> batchList = new ArrayList<>();

    // The grid pairs titles and icons by position; HomeGridAdapter routes a tile by its title.
    private final List<String> title = Arrays.asList("Announcement", "Assignment", "Attendance", "Doubt Sessions", "Fees",
            "Chats", "Downloaded", "Gallery", "Notifications", "Enquiry", "Batch Request", "Share App");
    /**
     * Twelve icon paths, one for each title, in the same order: "Share App" at index 11 pairs with
     * share.png. A new tile needs an entry in both lists at the same index.
     */
    private final List<String> imageURL = Arrays.asList("uploads/icons/announcement.png", "uploads/icons/assignment.png",
            "uploads/icons/attendance.png", "uploads/icons/doubts.png", "uploads/icons/wallet.png", "uploads/icons/chat.png",
            "uploads/icons/download.png", "uploads/icons/gallery.png", "uploads/icons/notifications.png",
            "uploads/icons/enquiry.png", "uploads/icons/batch.png", "uploads/icons/share.png");

    @Override
    public View onCreateViewPost(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_student, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        txtBatchName = view.findViewById(R.id.txtBatchName);
        txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        viewPager = view.findViewById(R.id.viewPager);
        recycler_viewGrid = view.findViewById(R.id.recycler_viewGrid);
        recycler_viewGrid.setNestedScrollingEnabled(false);
        // Three columns, so the twelve tiles fill four rows.
        recycler_viewGrid.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));
        recycler_viewGrid.setAdapter(new HomeGridAdapter(Env.currentActivity, this, title, imageURL, getActivity()));
        view.findViewById(R.id.mbTest).setOnClickListener(this);
        // Shows the name saved by the last selection, even from an earlier session, before the
        // batch list arrives.
        txtBatchName.setText(Config.getSelectedBatchName());
        syncWithServer();
    }

    /** Courses come from the store's cache in Config when it holds them; the batches always from the server. */
    private void syncWithServer() {
        // Without a connection nothing loads. The slider and the batch list stay empty until the
        // fragment is created again.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        HomeViewModel homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // init must run before either request, because both requests use the interface it builds.
        homeViewModel.init();
        // isEmpty treats both null and the empty string as no cache, so the courses are then
        // fetched from the server.
        if (TextUtils.isEmpty(Config.getStoreStudent())) {
            homeViewModel.getHomeDataFromAPI().observe(this, storeStudentData -> {
                if (storeStudentData != null && storeStudentData.getCourses() != null) {
                    // The courses are cached only after a usable answer. A null answer or a null
                    // course list leaves the cache empty, so the next sync asks the server again.
                    Config.setStoreStudent(new Gson().toJson(storeStudentData.getCourses()));
                    setupViewPager(storeStudentData.getCourses());
                }
            });
        } else {
            // The TypeToken keeps the element type that erasure would otherwise lose, so Gson
            // rebuilds CoursesBean objects and not maps.
            setupViewPager(new Gson().fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
            }.getType()));
        }
        // Batches are fetched on every sync, even when the courses came from the cache.
        homeViewModel.batchForStudent().observe(this, classStudentsData -> {
            if (classStudentsData == null || classStudentsData.getBatches() == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
            } else {
                setBatchAdapter(classStudentsData.getBatches());
            }
        });
    }

    private void setupViewPager(List<StoreStudentV2Data.CoursesBean> courseList) {
        viewPager.setAdapter(new CourseHomeSliderAdapter(Env.currentActivity, courseList, this, getActivity()));
        // The margin is given in pixels and not dp, so its visible size changes with screen
        // density.
        viewPager.setPageMargin(30);
    }

    /** Lists the batches and marks the one kept in Config; no batches shows the no-batch text. */
    private void setBatchAdapter(List<ClassStudentsData.BatchesBean> batches) {
        batchList = batches;
        // Marks only the batch whose id equals the saved one. With no saved id, every row stays
        // unselected.
        for (ClassStudentsData.BatchesBean batch : batchList)
            batch.setSelected(batch.get_id().equals(Config.getSelectedBatchId()));
        // An empty list swaps the recycler for the no-batch text. Both visibilities are set, so a
        // non-empty list shows the recycler again.
        txtNoLiveClass.setVisibility(batchList.isEmpty() ? View.VISIBLE : View.GONE);
        recycler_view.setVisibility(batchList.isEmpty() ? View.GONE : View.VISIBLE);
        // The adapter is kept in a field so that a batch tap can refresh it after changing the
        // selection flags.
        batchesHomeAdapter = new StudentBatchesHomeAdapter(Env.currentActivity, this, batchList);
        recycler_view.setAdapter(batchesHomeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMain: {
                // The adapter keeps the batch on its row under R.id.txt_subject_parent.
                ClassStudentsData.BatchesBean batchesBean = (ClassStudentsData.BatchesBean) v.getTag(R.id.txt_subject_parent);
                // Selection is by reference, so the tagged object must be the very one held in
                // batchList. Tapping batch B leaves B selected and clears every other row.
                for (ClassStudentsData.BatchesBean individual : batchList)
                    individual.setSelected(individual == batchesBean);
                batchesHomeAdapter.notifyDataSetChanged();
                txtBatchName.setText(batchesBean.getName());
                // These Config values outlive the fragment. The tests button checks the id here,
                // and the tests screen loads its tests with it.
                Config.setSelectedBatchId(batchesBean.get_id());
                Config.setSelectedBatchName(batchesBean.getName());
                // A batch with no payments object is kept as type "free".
                Config.setSelectedBatchType(batchesBean.getPayments() != null ? batchesBean.getPayments().getType() : "free");
                Config.setIsEnrolledInBatch(batchesBean.isEnrolled());
                break;
            }
            case R.id.rlMain:
                // The store opens only when the current activity is the dashboard. From any other
                // host the tap does nothing.
                if (Env.currentActivity instanceof StudentDashboardActivity)
                    ((StudentDashboardActivity) Env.currentActivity).OpenFragment(new StoreStudentV2Fragment());
                break;
            case R.id.mbTest:
                // A saved id, from this session or an earlier one, is enough. An empty or null id
                // keeps the user here and shows a snackbar.
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    startActivity(new Intent(Env.currentActivity, TestV2StudentActivity.class));
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
        }
    }
}
