package com.melderio.example.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.student.adapter.store.StoreViewPagerStudentAdapter;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.view.activity.StudentDashboardActivity;
import com.melderio.example.student.view.fragment.store.StoreStudentV2Fragment;
import com.melderio.example.teacher.StoreTestCase;

import java.util.ArrayList;
import java.util.List;

/** The student's store, opened on the student's dashboard, with the teacher store's view helpers. */
public abstract class StoreStudentTestCase extends StoreTestCase {

    protected StudentDashboardActivity dashboard;

    /** Opens the store on the student's dashboard and returns its view. */
    protected View openStudentStore() {
        // The dashboard is launched, and the student signed in, only on the first call; later
        // calls open a new store on the same dashboard.
        if (dashboard == null) {
            signIn("student-token-1");
            dashboard = launch(StudentDashboardActivity.class, new Intent());
        }
        StoreStudentV2Fragment store = new StoreStudentV2Fragment();
        dashboard.OpenFragment(store);
        // Waits for the store's requests to finish, so the returned view already holds the
        // server's lists.
        waitForServer();
        return store.getView();
    }

    /** The view of the store's tab: 0 the courses, 1 my purchases. */
    protected static View studentTab(View store, int position) {
        ViewPager tabs = store.findViewById(R.id.vpLiveClass);
        // The adapter keeps each tab's fragment; the cast holds only while the pager shows the
        // student store's adapter.
        return ((StoreViewPagerStudentAdapter) tabs.getAdapter()).getCurrentFrag(position).getView();
    }

    /** The course as the signed-in student's store lists it. */
    protected static StoreStudentV2Data.CoursesBean storeCourse(String id) throws Exception {
        // Asks the server directly with the same token openStudentStore signs in with, so the
        // course matches what that store lists.
        for (StoreStudentV2Data.CoursesBean course : APIClient.getClient().create(APIInterface.class).getStoreStudent("student-token-1").execute().body().getCourses())
            if (course.get_id().equals(id)) return course;
        // No course with this id: fails with the id as the message.
        throw new AssertionError(id);
    }

    /** The names of a content screen's tabs. */
    protected static List<String> tabs(Activity content) {
        TabLayout tabs = content.findViewById(R.id.tabDoubt);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        return names;
    }
}
