package com.melderio.example.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.teacher.adapter.store.StoreViewPagerAdapter;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.melderio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;
import com.melderio.example.views.BaseView.DashboardActivity;
import com.melderio.example.views.BaseView.Env;

import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The teacher's store, opened as the teacher home opens it, and what its screens show. */
@Config(qualifiers = "w400dp-h2400dp") // tall enough to lay out every row of the lists
public abstract class StoreTestCase extends AppTestCase {

    /**
     * Set once per test instance. JUnit makes a new instance per test, so each test signs in and
     * launches the dashboard once.
     */
    private TeacherDashboardActivity dashboard;

    /** Opens the store on the teacher's dashboard and returns its view. */
    protected View openStore() {
        if (dashboard == null) {
            signIn("teacher-token-1");
            dashboard = launch(TeacherDashboardActivity.class, new Intent());
        }
        // A new store each call, opened on whatever activity is current. The server is awaited so
        // the tabs are filled before the view is returned.
        StoreTeacherV2Fragment store = new StoreTeacherV2Fragment();
        ((TeacherDashboardActivity) Env.currentActivity).OpenFragment(store);
        waitForServer();
        return store.getView();
    }

    /** Opens a course's details as the courses tab does. */
    protected StoreDetailsTeacherActivity details(String courseId) throws Exception {
        // Signs in itself, since this opens the details without going through the dashboard.
        signIn("teacher-token-1");
        return launch(StoreDetailsTeacherActivity.class, new Intent().putExtra("data", course(courseId)));
    }

    /** The view of the store's tab: 0 the courses, 1 the purchases. */
    protected static View tab(View store, int position) {
        ViewPager tabs = store.findViewById(R.id.vpLiveClass);
        return ((StoreViewPagerAdapter) tabs.getAdapter()).getCurrentFrag(position).getView();
    }

    /** The course as the store's list has it. */
    protected static StoreTeacherData.CoursesBean course(String id) throws Exception {
        // A synchronous call through the app's own client with the teacher's token, so the bean is
        // the one the courses list is built from.
        for (StoreTeacherData.CoursesBean course : APIClient.getClient().create(APIInterface.class).getStoreListTeacher("teacher-token-1").execute().body().getCourses())
            if (course.get_id().equals(id)) return course;
        // Fails the test with the id that was not found.
        throw new AssertionError(id);
    }

    /** The shown views with this id. */
    protected static List<View> views(View root, int id) {
        List<View> views = new ArrayList<>();
        // A hidden view hides its whole subtree, so rows inside a gone or invisible parent are not
        // counted. The tall screen qualifier lets every row be laid out.
        if (root.getVisibility() != View.VISIBLE) return views;
        if (root.getId() == id) views.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return views;
    }

    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row (a view with rowId) that shows this name. */
    protected static View row(View list, int rowId, String name) {
        for (View row : views(list, rowId)) if (texts(row, R.id.txtName).contains(name)) return row;
        // Returns null when no row shows the name.
        return null;
    }

    /** The message of the snackbar shown last in the view. */
    protected static String snackbar(View root) {
        List<String> shown = texts(root, com.google.android.material.R.id.snackbar_text);
        // The last in tree order. Null when no snackbar is shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * Leaves the store the dashboard shows for the next screen: the store's tabs go with it and its
     * slider stops. Back on the store, its slider moves again; returns the store.
     */
    protected static Fragment leaveAndComeBack(DashboardActivity dashboard, Fragment next) throws Exception {
        Fragment store = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The Timer is read before leaving, so the one the store used can still be checked after
        // it is gone.
        Field timer = store.getClass().getDeclaredField("swipeTimer");
        timer.setAccessible(true);
        Timer slider = (Timer) timer.get(store);
        dashboard.OpenFragment(next);
        waitForServer();
        // Only the next fragment remains: the store's tab pages must not stay behind in the
        // activity's manager.
        assertEquals(1, dashboard.getSupportFragmentManager().getFragments().size());
        // Timer.schedule throws IllegalStateException only once the timer has been cancelled.
        assertThrows(IllegalStateException.class, () -> slider.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        waitForServer();
        // After coming back, the store holds a timer again.
        assertNotNull(timer.get(store));
        return store;
    }
}
