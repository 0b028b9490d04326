package com.melderio.example.student.view.fragment.test;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.student.adapter.test.LastYearPeprarTestAdapter;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.views.BaseView.Env;

import java.util.List;

/**
 * The past papers (any type but mock test and quiz), listed, filtered, refreshed and opened as
 * the mock tests are.
 */
public class LastYearPeprarTestFragment extends MockTestFragment {

  /**
   * The list is handed on to MockTestFragment, which this page reuses for everything except the
   * filter and the adapter.
   */
  public LastYearPeprarTestFragment(List<TestAllStudentData.TestsBean> dataList) {
    super(dataList);
  }

  /**
   * The framework recreates fragments through this constructor, and then no list is passed.
   */
  public LastYearPeprarTestFragment() {
  }

  @Override
  protected boolean isListed(TestAllStudentData.TestsBean test) {
    // Every type other than 0 and 1, so a type neither tab knows lands here.
    return test.getType() != 0 && test.getType() != 1;
  }

  @Override
  protected RecyclerView.Adapter<?> newAdapter(List<TestAllStudentData.TestsBean> list) {
    // Rows use the past-paper adapter; this fragment handles their clicks.
    return new LastYearPeprarTestAdapter(Env.currentActivity, this, list);
  }
}
