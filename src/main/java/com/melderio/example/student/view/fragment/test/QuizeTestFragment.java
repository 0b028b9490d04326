/*
 * Narrows the test list shared by the three tabs to type 0 and supplies the quiz adapter, through
 * the isListed and newAdapter overrides of MockTestFragment.
 */
package com.melderio.example.student.view.fragment.test;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.student.adapter.test.QuizeTestAdapter;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.views.BaseView.Env;

import java.util.List;

/** The quizzes (type 0), listed, filtered, refreshed and opened as the mock tests are. */
public class QuizeTestFragment extends MockTestFragment {

  public QuizeTestFragment(List<TestAllStudentData.TestsBean> dataList) {
    super(dataList);
  }

  /**
   * Android recreates fragments through a public no-argument constructor, and in that case no list
   * is passed in.
   */
  public QuizeTestFragment() {
  }

  @Override
  protected boolean isListed(TestAllStudentData.TestsBean test) {
    // Only type 0 is listed. A test of type 2, for example, is skipped here and listed by the
    // past-papers tab instead.
    return test.getType() == 0;
  }

  @Override
  protected RecyclerView.Adapter<?> newAdapter(List<TestAllStudentData.TestsBean> list) {
    return new QuizeTestAdapter(Env.currentActivity, this, list);
  }
}
