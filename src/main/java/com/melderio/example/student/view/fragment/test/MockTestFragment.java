/*
 * Lists the tests that isListed accepts from the list passed to the constructor, with tag chips to
 * filter them and pull-to-refresh to reload them from TestViewModel. Both sources follow the same
 * path: the incoming list is cached, narrowed by isListed into testAllDataList, copied into
 * filterList and handed to setupAdapter, which builds the adapter through newAdapter. Chip
 * selection rebuilds filterList from testAllDataList, and a refresh resets it to every listed
 * test. isListed and newAdapter are protected hooks, so a subclass can list another test type with
 * another adapter. Row buttons open a test or its report, and result code 105 from an activity
 * reloads the list.
 */
package com.melderio.example.student.view.fragment.test;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.test.MockTestAdapter;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.student.model.TestViewModel;
import com.melderio.example.student.view.activity.test.TestReportStudentActivity;
import com.melderio.example.student.view.activity.test.TestV2StudentActivity;
import com.melderio.example.student.view.activity.test.TestV2WebStudentActivity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MockTestFragment extends BaseFragment {

  private RecyclerView recycler_view;
  private SwipeRefreshLayout swipeRefresh;
  private SkeletonScreen skeletonScreen;
  private TextView txtNoLiveClass, txtFilter;
  private ChipGroup chipGroup;
  private LinearLayoutManager layoutManager;
  private RecyclerView.Adapter<?> mockTestAdapter;
  private View.OnClickListener onClickListener;

  /**
   * Listed tests of the latest load, the base that every chip filters.
   */
  private List<TestAllStudentData.TestsBean> testAllDataList = new ArrayList<>();
  /**
   * What the adapter currently shows; rebuilt in place on each load and chip change.
   */
  private List<TestAllStudentData.TestsBean> filterList = new ArrayList<>();
  /**
   * Starts empty, which init shows as the no-tests text when no list was given.
   */
  private List<TestAllStudentData.TestsBean> dataList = new ArrayList<>();

  /**
   * Scroll state of the layout manager, captured in onSaveInstanceState and never reset to null,
   * so every later setLayout call restores that same position.
   */
  private Parcelable state = null;
  /**
   * Tag of the checked chip; a chip's tag equals its text, so this also matches chip labels.
   */
  private String filterText = "";
  /**
   * A HashSet drops repeated tag names, but its iteration order is unspecified, so the chips,
   * "All" included, need not come out in insertion order.
   */
  private HashSet<String> tags = new HashSet<>();

  /**
   * The list is only read in init. It is kept in the arguments too, so a fragment the system
   * recreates through the no-argument constructor reads it back.
   */
  public MockTestFragment(List<TestAllStudentData.TestsBean> dataList) {
    this.dataList = dataList;
    keepInArguments("tests", dataList);
  }

  /**
   * With this constructor dataList keeps its empty initial value until onCreate reads it back.
   */
  public MockTestFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On first creation savedInstanceState is null and the constructor's list stands; only a
    // recreated fragment reads the list from its arguments.
    if (savedInstanceState != null)
      dataList = readArgument("tests", new TypeToken<List<TestAllStudentData.TestsBean>>() {
      }.getType());
  }

  @Override
  public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_quize_test, container, false);
    // On the main thread runOnUiThread runs init at once, so the views and layoutManager exist
    // before the view is returned.
    getActivity().runOnUiThread(() -> {
      init(view);
    });
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The scroll state is read from layoutManager, which init creates, so this relies on init
    // having run.
    super.onSaveInstanceState(outState);
    // Save state
    state = layoutManager.onSaveInstanceState();
  }

  private void init(View view) {
    try {
      onClickListener = this;
      recycler_view = view.findViewById(R.id.recycler_view);
      txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
      txtFilter = view.findViewById(R.id.txtFilter);
      layoutManager = new LinearLayoutManager(getContext());
      recycler_view.setLayoutManager(layoutManager);
      chipGroup = view.findViewById(R.id.chipGroup);
      swipeRefresh = view.findViewById(R.id.swipeRefresh);
      swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
      chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(ChipGroup group, int checkedId) {
          // checkedId is the chip just checked; its tag becomes the filter.
          Chip chip = group.findViewById(checkedId);
          filterText = (String) chip.getTag();
          for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chipItem = (Chip) chipGroup.getChildAt(i);
            // Every other chip is reset to white and unchecked; the chosen one is checked and
            // disabled, so tapping it again cannot uncheck it.
            if (!chipItem.getText().toString().equalsIgnoreCase(filterText)) {
              chipItem.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
              chipItem.setTextColor(getResources().getColor(R.color.md_grey800));
              chipItem.setChecked(false);
              chipItem.setEnabled(true);
            } else {
              chipItem.setChecked(true);
              chipItem.setEnabled(false);
              chipItem.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
              chipItem.setTextColor(getResources().getColor(R.color.white));
            }
          }

          // The filter always starts from testAllDataList, so choosing a second tag replaces the
          // first rather than narrowing it.
          filterList.clear();
          for (TestAllStudentData.TestsBean test : testAllDataList) {
            // A test is added once, at its first tag that equals the filter, ignoring case.
            for (TestAllStudentData.TestsBean.TagsBean tagsBean : test.getTags()) {
              if (tagsBean.getName().equalsIgnoreCase(filterText)) {
                filterList.add(test);
                break;
              }
            }
          }
          if (filterText.equalsIgnoreCase("All")) {
            // For "All", every listed test is appended after the tag loop.
            filterList.addAll(testAllDataList);
          }
          setupAdapter(filterList);
        }
      });

      swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          syncWithServer(false);
        }
      });
      // The first load passes true, the only call that builds the chips.
      setAdapter(dataList, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setAdapter(List<TestAllStudentData.TestsBean> dataList, boolean isFilter) {
    try {
      if (dataList != null && dataList.size() > 0) {
        testAllDataList.clear();
        if (dataList == null || dataList.size() <= 0) {
          setupAdapter(null);
        } else {
          // The cache gets the whole input list, before isListed drops the tests of other types.
          Config.setTestsStudent(new Gson().toJson(dataList));
          for (TestAllStudentData.TestsBean data : dataList) {
            if (isListed(data)) {
              testAllDataList.add(data);
            }
          }

          filterList.clear();
          filterList.addAll(testAllDataList);
          setupAdapter(filterList);

          // The chips are "All" plus each distinct tag name of the listed tests; with no listed
          // tests no chips are made.
          if (isFilter) {
            if (testAllDataList != null && testAllDataList.size() > 0) {
              tags.clear();
              tags.add("All");
              for (TestAllStudentData.TestsBean test : testAllDataList) {
                for (TestAllStudentData.TestsBean.TagsBean tagsBean : test.getTags()) {
                  tags.add(tagsBean.getName());
                }
              }
              setFilters(tags);
            }
          }
        }
      } else {
        setupAdapter(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void syncWithServer(boolean isFilter) {
    try {
      if (Util.hasInternet(Env.currentActivity)) {
        // The skeleton wraps the recycler's current adapter and is hidden when the observer fires.
        skeletonScreen = Skeleton.bind(recycler_view)
            .adapter(mockTestAdapter)
            .load(R.layout.item_skeleton)
            .show();
        // ViewModelProviders.of(this) gives the same TestViewModel for this fragment on every
        // call; init gets the selected batch id before its LiveData is observed.
        TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        testViewModel.init(Config.getSelectedBatchId());
        // Observing with this fragment as owner delivers results only while the fragment is at
        // least started.
        testViewModel.getTestFromAPI().observe(this, new Observer<TestAllStudentData>() {
          @Override
          public void onChanged(TestAllStudentData item) {
            skeletonScreen.hide();
            // The pull spinner is stopped on every result, a null one included.
            if (swipeRefresh.isRefreshing()) {
              swipeRefresh.setRefreshing(false);
            }
            if (item != null) {
              testAllDataList.clear();
              if (item == null || item.getTests().size() <= 0) {
                setupAdapter(null);
              } else {
                String dataStudent = new Gson().toJson(item.getTests());
                // The tests and their ts value are stored under keys built from the batch id, so
                // for batch id B the keys are B_test_student and B_test_student_ts, each written
                // with commit.
                Config.editor.putString(Config.getSelectedBatchId() + "_test_student", dataStudent);
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_test_student_ts", item.getTs());
                Config.editor.commit();
                for (TestAllStudentData.TestsBean data : item.getTests()) {
                  if (isListed(data)) {
                    testAllDataList.add(data);
                  }
                }

                filterList.clear();
                filterList.addAll(testAllDataList);
                setupAdapter(filterList);
                // Refreshes pass false, so the chips stay as they are while the list goes back to
                // every listed test, whichever chip is checked.
                if (isFilter) {
                  if (testAllDataList != null && testAllDataList.size() > 0) {
                    tags.clear();
                    tags.add("All");
                    for (TestAllStudentData.TestsBean test : testAllDataList) {
                      for (TestAllStudentData.TestsBean.TagsBean tagsBean : test.getTags()) {
                        tags.add(tagsBean.getName());
                      }
                    }
                    setFilters(tags);
                  }
                }
              }
            } else {
              setupAdapter(null);
            }
          }
        });
      } else {
        // Offline, the pull spinner is stopped and a toast shown; the current list stays.
        swipeRefresh.setRefreshing(false);
        Util.showNoInternetToast();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setFilters(HashSet<String> items) {
    try {
      // txtFilter is only ever made visible here and is never hidden.
      if (items.size() > 0) {
        txtFilter.setVisibility(View.VISIBLE);
      }
      // Chips are appended to whatever chipGroup already holds; each chip's text and tag are the
      // same name, which the checked-change listener relies on.
      for (String tag : items) {
        Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
        chip.setText(tag);
        chip.setTag(tag);
        chipGroup.addView(chip);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupAdapter(List<TestAllStudentData.TestsBean> testDataList) {
    try {
      // Each call builds a fresh adapter and then restores the saved scroll state; null or an
      // empty list shows the no-tests text instead.
      if (testDataList != null && testDataList.size() > 0) {
        txtNoLiveClass.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        mockTestAdapter = newAdapter(testDataList);
        recycler_view.setAdapter(mockTestAdapter);
        setLayout();
      } else {
        recycler_view.setVisibility(View.GONE);
        txtNoLiveClass.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Whether the test belongs in this list: here the mock tests, type 1. */
  protected boolean isListed(TestAllStudentData.TestsBean test) {
    return test.getType() == 1;
  }

  /**
   * The adapter gets the fragment as its click listener, which routes row buttons to onClick.
   */
  protected RecyclerView.Adapter<?> newAdapter(List<TestAllStudentData.TestsBean> list) {
    return new MockTestAdapter(Env.currentActivity, onClickListener, list);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplies the saved scroll state on resume; this does nothing until a state has been saved.
    setLayout();
  }

  private void setLayout() {
    try {
      if (state != null) {
        // Restore state
        layoutManager.onRestoreInstanceState(state);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    // Each button carries its test and label as view tags keyed by view ids, and the label text,
    // compared ignoring case, chooses the action.
    switch (view.getId()) {
      case R.id.mbButton2:

        TestAllStudentData.TestsBean bean = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject_parent);
        String txt = (String) view.getTag(R.id.tvTeacherName);
        if (txt.equalsIgnoreCase("Attempt")) {
          Intent intent = new Intent(Env.currentActivity, TestV2WebStudentActivity.class);
          intent.putExtra("test_id", bean.get_id());
          // Request code 104 is not checked on return; onActivityResult reacts only to result code
          // 105.
          startActivityForResult(intent, 104);
          Util.startAct(Env.currentActivity);
        } else if (txt.equalsIgnoreCase("View Results")) {
          Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
          intent.putExtra("test_id", bean.get_id());
          intent.putExtra("test_name", bean.getName());
          intent.putExtra("attempts", bean.getPublish_settings().getAttempts());
          startActivityForResult(intent, 104);
          Util.startAct(Env.currentActivity);
        } else if (txt.equalsIgnoreCase("Join the batch to unlock")) {
          // The batch list can be opened only when the current activity is a
          // TestV2StudentActivity; otherwise the click does nothing.
          if (Env.currentActivity instanceof TestV2StudentActivity) {
            ((TestV2StudentActivity) Env.currentActivity).openBatchList();
          }
        }
        break;
      case R.id.mbButton1:

        // mbButton1 reads its tags under different keys from mbButton2 and acts only on "View
        // Results".
        bean = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject);
        txt = (String) view.getTag(R.id.txt_teacher_name);
        if (txt.equalsIgnoreCase("View Results")) {
          Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
          intent.putExtra("test_id", bean.get_id());
          intent.putExtra("test_name", bean.getName());
          intent.putExtra("attempts", bean.getPublish_settings().getAttempts());
          startActivityForResult(intent, 104);
          Util.startAct(Env.currentActivity);
        }

        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 105 reloads from the server without rebuilding the chips, whatever the request
    // code.
    if (resultCode == 105) {
      syncWithServer(false);
    }
  }
}
