/*
 * Shows the tests of the batch saved in Config across three swipeable tabs. init asks
 * TestViewModel for that batch's tests. When the answer arrives, setupViewPager hands the same
 * list to three fragments, and each fragment picks its own kind of test. openBatchList is a
 * separate way out, to the list of batches.
 */
package com.melderio.example.student.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.dao.test.TestAllStudentData;
import com.melderio.example.student.model.TestViewModel;
import com.melderio.example.student.view.activity.OnBoardingStudentActivity;
import com.melderio.example.student.view.fragment.test.LastYearPeprarTestFragment;
import com.melderio.example.student.view.fragment.test.MockTestFragment;
import com.melderio.example.student.view.fragment.test.QuizeTestFragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;

import java.util.List;

/** The selected batch's tests in three tabs: mock tests, quizzes and past papers. */
public class TestV2StudentActivity extends BaseActivity {

    /**
     * Tab titles by position. They must stay in the same order as the pages array in
     * setupViewPager.
     */
    private static final int[] TITLES = {R.string.tab_mock_tests, R.string.tab_quizzes, R.string.tab_past_papers};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_v2_student);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        // The batch id comes from the selection made on the home screen, and the tests button
        // there requires one to be saved.
        testViewModel.init(Config.getSelectedBatchId());
        // A failed request gives a null item, and then every tab gets a null list. Each new value
        // rebuilds the whole pager.
        testViewModel.getTestFromAPI().observe(this, item -> setupViewPager(item == null ? null : item.getTests()));
    }

    private void setupViewPager(List<TestAllStudentData.TestsBean> tests) {
        // The page order is mock tests, quizzes, then past papers, matching TITLES at index 0, 1
        // and 2.
        Fragment[] pages = {new MockTestFragment(tests), new QuizeTestFragment(tests), new LastYearPeprarTestFragment(tests)};
        // Only the visible page is resumed, while the other pages stay started until they are
        // shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // Creates one tab for each page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The list of batches, where the student asks to join one. */
    public void openBatchList() {
        Intent intent = new Intent(this, OnBoardingStudentActivity.class);
        intent.putExtra("request", true);
        startActivity(intent);
        Util.startAct(this);
    }
}
