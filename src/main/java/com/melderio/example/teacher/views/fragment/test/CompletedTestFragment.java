/*
 * Lists the completed tests (status 3) from a list given by the host, lets the user narrow them by
 * tag chips, open a test's report or delete it, and reloads from the server on pull-to-refresh.
 * testAllDataList holds the completed tests, filterList holds what the RecyclerView shows, and
 * tags holds the chip names. setAdapter fills these from the given list, and syncWithServer fills
 * them from TestViewModel, which also writes the full list to Config. A chip selection rebuilds
 * filterList from testAllDataList. The layout manager's saved scroll position is reapplied on
 * resume and after each new adapter.
 */
package com.melderio.example.teacher.views.fragment.test;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.test.CompletedTestAdapter;
import com.melderio.example.teacher.dao.TestAllData;
import com.melderio.example.teacher.model.TestViewModel;
import com.melderio.example.teacher.views.activity.test.TestReportActivity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CompletedTestFragment extends BaseFragment {

    /**
     * Completed tests only; the source for both the "All" view and every tag filter.
     */
    private List<TestAllData.TestsBean> testAllDataList = new ArrayList<>();
    /**
     * What the adapter is currently built from; it is cleared and refilled in place on every
     * change.
     */
    private List<TestAllData.TestsBean> filterList = new ArrayList<>();
    /**
     * The list given to the constructor; init reads it once through setAdapter.
     */
    private List<TestAllData.TestsBean> dataList = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private CompletedTestAdapter completedTestAdapter;
    private CoordinatorLayout coordinatorLayout;
    private View.OnClickListener onClickListener;
    private TextView txtNoLiveClass;
    private ChipGroup chipGroup;
    private SkeletonScreen skeletonScreen;
    /**
     * Scroll state of the list, null until onSaveInstanceState first runs; setLayout reapplies it.
     */
    private Parcelable state = null;
    private TextView txtFilter;
    /**
     * Tag name of the selected chip, which is the same as its text because setFilters sets both
     * from one string.
     */
    private String filterText = "";

    /**
     * A HashSet drops duplicate tag names, but its iteration order is not fixed, so the chip
     * order, including where "All" appears, can change between builds.
     */
    private HashSet<String> tags = new HashSet<>();
    public CompletedTestFragment(List<TestAllData.TestsBean> testList) {
        this.dataList = testList;
    }

    /** The system recreates the screen through this one, before its host puts a new list in place. */
    public CompletedTestFragment() {
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_test, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(view);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is kept in a field, not written into outState, so it lasts only as long as
        // this fragment object.
        state = layoutManager.onSaveInstanceState();
    }

    private void init(View view) {
        try {
            onClickListener = this;
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            recycler_view = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
            txtFilter = view.findViewById(R.id.txtFilter);

            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);

            chipGroup = view.findViewById(R.id.chipGroup);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    // filter by the tag of the selected chip
                    Chip selectedChip = (Chip) group.findViewById(checkedId);
                    filterText = (String) selectedChip.getTag();
                    for (int pos = 0; pos < chipGroup.getChildCount(); pos++) {
                        //set inactive other
                        Chip chip = (Chip) chipGroup.getChildAt(pos);
                        // Chips are matched to the selection by text, ignoring case. The selected
                        // chip is checked and disabled so tapping it again cannot uncheck it;
                        // every other chip is reset to white and made tappable.
                        if (!chip.getText().toString().equalsIgnoreCase(filterText)) {
                            chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            chip.setTextColor(getResources().getColor(R.color.md_grey800));
                            chip.setChecked(false);
                            chip.setEnabled(true);
                        } else {
                            chip.setChecked(true);
                            chip.setEnabled(false);
                            chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            chip.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    filterList.clear();
                    // A test is added once for each of its tags that equals filterText ignoring
                    // case, and tests without a matching tag are left out.
                    for (TestAllData.TestsBean bean : testAllDataList) {
                        for (TestAllData.TestsBean.TagsBean tag : bean.getTags()) {
                            if (tag.getName().equalsIgnoreCase(filterText)) {
                                filterList.add(bean);
                            }
                        }
                    }
                    // The "All" chip lists every completed test.
                    if (filterText.equalsIgnoreCase("All")) {
                        filterList.addAll(testAllDataList);
                    }
                    setupAdapter(filterList);
                }
            });

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull refreshes the list but passes false, so the chips keep their current
                    // tags.
                    syncWithServer(false);
                }
            });

            // The first fill uses the host's list and also builds the chips.
            setAdapter(dataList, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFilters(HashSet<String> tags) {
        try {
            // add one chip per tag
            txtFilter.setVisibility(View.VISIBLE);
            // Old chips are removed first so a rebuild does not add the same tag twice.
            chipGroup.removeAllViews();
            for (String tag : tags) {
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(tag);
                chip.setTag(tag);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter(List<TestAllData.TestsBean> dataList) {
        try {
            // A null or empty list shows the txtNoLiveClass message in place of the RecyclerView.
            if (dataList != null && dataList.size() > 0) {
                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on every call, which resets scrolling, so
                // setLayout then reapplies the saved position.
                completedTestAdapter = new CompletedTestAdapter(Env.currentActivity, onClickListener, dataList);
                recycler_view.setAdapter(completedTestAdapter);
                setLayout();
            } else {
                recycler_view.setVisibility(View.GONE);
                txtNoLiveClass.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved scroll position whenever the screen returns to the foreground.
        setLayout();
    }

    private void setLayout() {
        try {
            if (state != null) {
                layoutManager.onRestoreInstanceState(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbButton:
                // The clicked view's tag is read as the test it belongs to, and its id is passed
                // to the report screen.
                TestAllData.TestsBean testData = (TestAllData.TestsBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, TestReportActivity.class);
                intent.putExtra("test_id", testData.get_id());
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbOption:
                TestAllData.TestsBean testData2 = (TestAllData.TestsBean) v.getTag();
                openMenuItem(v, testData2);
                break;
        }
    }

    private void openMenuItem(View v, TestAllData.TestsBean testData) {
        try {

            //We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) Env.currentActivity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.custom_test_menu_layout, null);
            // The popup sizes itself to the menu layout.
            final PopupWindow mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set an elevation value for popup window
            // Call requires API level 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPopupWindow.setElevation(5.0f);
            }

            //Delete
            MaterialButton mbDelete = layout.findViewById(R.id.mbDelete);
            mbDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only when online. The ViewModel here is scoped to the
                    // activity, unlike the fragment-scoped one in syncWithServer.
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        TestViewModel testViewModel = ViewModelProviders.of(getActivity())
                                .get(TestViewModel.class);
                        testViewModel.init("", true);
                        testViewModel.deleteTestFromServer(testData.get_id()).observe(getActivity(), result -> {
                            //result is object of response which return in callback
                            if (result != null) {
                                Util.showSuccessSnackBar(coordinatorLayout, result.getStatus(), Env.currentActivity);
                                syncWithServer(false);
                                mPopupWindow.dismiss();
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout,
                                        getResources().getString(R.string.server_error_try), Env.currentActivity);
                            }
                        });
                    } else {
                        Util.showNoInternetToast();
                    }
                }
            });


            //Unpublish
            MaterialButton mbUnpublish = layout.findViewById(R.id.mbUnpublish);
            // The unpublish button is hidden, so the menu offers only delete.
            mbUnpublish.setVisibility(View.GONE);
            mbUnpublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Finally, show the popup window on app
            mPopupWindow.setOutsideTouchable(true);
            // The popup is anchored under the clicked options view with no offset, and touching
            // outside it is allowed.
            mPopupWindow.showAsDropDown(v, 0, 0, Gravity.START | Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter(List<TestAllData.TestsBean> dataList, boolean isSetUpFilter) {
        try {
            if (dataList != null && dataList.size() > 0) {
                testAllDataList.clear();
                if (dataList != null && dataList.size() > 0) {
                    //filter completed Test only
                    for (TestAllData.TestsBean testsBean : dataList) {
                        // Status 3 marks a completed test; tests with any other status are left
                        // out.
                        if (testsBean.getStatus() == 3) {
                            testAllDataList.add(testsBean);
                        }
                    }
                    // filterList is reset to all completed tests, so any earlier chip filter no
                    // longer applies to the list shown.
                    filterList.clear();
                    filterList.addAll(testAllDataList);
                }

                setupAdapter(filterList);

                // Chips are rebuilt only when asked and only if at least one completed test
                // exists; otherwise the chip group is left as it was.
                if (isSetUpFilter) {
                    //set Filter
                    if (testAllDataList != null && testAllDataList.size() > 0) {
                        tags.clear();
                        tags.add("All");

                        for (TestAllData.TestsBean bean : testAllDataList) {
                            for (TestAllData.TestsBean.TagsBean tag : bean.getTags()) {
                                tags.add(tag.getName());
                            }
                        }
                        setFilters(tags);
                    }
                }
            } else {
                // A null or empty input shows the empty-state message.
                setupAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void syncWithServer(boolean isSetup) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton is shown over the RecyclerView while the request runs and is hidden
                // when the observer fires, or in the catch block.
                skeletonScreen = Skeleton.bind(recycler_view)
                        .adapter(completedTestAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                TestViewModel testViewModel = ViewModelProviders.of(this)
                        .get(TestViewModel.class);
                // The ViewModel is loaded for the batch currently selected in Config.
                testViewModel.init(Config.getSelectedBatchId(), true);
                testViewModel.getTestFromAPI().observe(this, result -> {
                    skeletonScreen.hide();
                    // Stops the pull-to-refresh spinner once a result arrives.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (result != null) {
                        testAllDataList.clear();
                        // The full unfiltered list is cached under the key
                        // "<batchId>_test_teacher". An empty result empties the list shown.
                        if (result.getTests() != null && result.getTests().size() > 0) {
                            //sync all data to local
                            String alldata = new Gson().toJson(result.getTests());
                            Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", alldata);
                            Config.editor.commit();
                            //filter completed Test only
                            for (TestAllData.TestsBean testsBean : result.getTests()) {
                                if (testsBean.getStatus() == 3) {
                                    testAllDataList.add(testsBean);
                                }
                            }
                        }
                        filterList.clear();
                        filterList.addAll(testAllDataList);
                        setupAdapter(filterList);

                        // Both calls in this file pass false, so a server reload keeps the chips
                        // built from the host's list.
                        if (isSetup) {
                            //set Filter
                            if (testAllDataList != null && testAllDataList.size() > 0) {
                                tags.clear();
                                tags.add("All");
                                for (TestAllData.TestsBean bean : testAllDataList) {
                                    for (TestAllData.TestsBean.TagsBean tag : bean.getTags()) {
                                        tags.add(tag.getName());
                                    }
                                }
                                setFilters(tags);
                            }
                        }
                    } else {
                        // A null result is treated as no data and shows the empty-state message.
                        setupAdapter(null);
                    }
                });
            } else {
                // A skeleton left over from an earlier load, and a pull's spinner, are stopped here
                // so they cannot stay on screen while offline.
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            // On an exception the skeleton is hidden so it does not stay over the list.
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
            e.printStackTrace();
        }
    }
}
