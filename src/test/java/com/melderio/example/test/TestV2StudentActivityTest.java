/*
 * Checks the student's test screen, whose pager shows mock tests, quizzes and past papers in tabs
 * 0, 1 and 2. Before each test the student signs in with b_1 selected, and two seeded tests get a
 * far-off unpublish time so they are listed. open launches and settles the screen, and page
 * returns one tab's fragment view for the shared list helpers. The tests then tap row buttons and
 * read the started intents, or edit the server and pull to refresh.
 */
package com.melderio.example.test;

import static com.melderio.example.test.TestListHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.view.activity.OnBoardingStudentActivity;
import com.melderio.example.student.view.activity.test.TestReportStudentActivity;
import com.melderio.example.student.view.activity.test.TestV2StudentActivity;
import com.melderio.example.student.view.activity.test.TestV2WebStudentActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A tall screen lets each list lay out all its rows, since the helpers read only attached
 * children.
 */
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class TestV2StudentActivityTest extends AppTestCase {

    @Before
    public void signInStudent() {
        signIn("student-token-1");
        // open passes no extras, so the batch set in Config decides which tests are listed.
        Config.setSelectedBatchId("b_1");
        // the seed's Optics Mock and past paper unpublished themselves (the teacher's completed tests): open them again here
        for (String test : new String[]{"t_2", "t_4"})
            unpublishAt(test, "2099-12-31T18:30:00.000Z");
    }

    private void unpublishAt(String test, String time) {
        // Edits the seeded test in place on the server; the change shows on the next fetch, at
        // open or on a pull.
        server.find("tests", test).getAsJsonObject("publish_settings").addProperty("unpublish_at", time);
    }

    private TestV2StudentActivity open() {
        TestV2StudentActivity activity = launch(TestV2StudentActivity.class, new Intent());
        settle();
        return activity;
    }

    private static View page(TestV2StudentActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // requireView throws if the tab's fragment has no view, which fails the test instead of
        // returning null.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView();
    }

    @Test
    public void mockTestsFilteredByTagChips() {
        View mock = page(open(), 0);
        assertEquals(Arrays.asList("Kinematics Mock 1", "Optics Mock"), rows(mock));
        assertEquals(new HashSet<>(Arrays.asList("All", "Mechanics", "Optics")), new HashSet<>(chips(mock)));
        tapChip(mock, "Optics");
        assertEquals(Arrays.asList("Optics Mock"), rows(mock));
        tapChip(mock, "All");
        assertEquals(Arrays.asList("Kinematics Mock 1", "Optics Mock"), rows(mock));
        // its unpublish time passed: the test is unpublished and left out
        unpublishAt("t_2", "2026-01-01T00:00:00.000Z");
        pullToRefresh(mock.findViewById(R.id.swipeRefresh));
        assertEquals(Arrays.asList("Kinematics Mock 1"), rows(mock));
    }

    @Test
    public void turnedTheTabsStillListTheTestsAndAPullWithoutAConnectionStopsItsSpinner() {
        TestV2StudentActivity activity = recreate(open());
        // After recreate, the fragment manager restores the pager's fragments under
        // FragmentPagerAdapter's tag, android:switcher: followed by the pager id and the position,
        // so tab 0 is found by that tag.
        View mock = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").requireView();
        assertEquals(Arrays.asList("Kinematics Mock 1", "Optics Mock"), rows(mock));
        goOffline();
        SwipeRefreshLayout swipeRefresh = mock.findViewById(R.id.swipeRefresh);
        pullToRefresh(swipeRefresh);
        // Without a connection the pull still has to end with the spinner off rather than leave it
        // spinning.
        assertFalse(swipeRefresh.isRefreshing());
    }

    private static String button(View row, int id) {
        TextView button = row.findViewById(id);
        // A hidden button reads as a dash, so rows can be compared by their text alone.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "-";
    }

    private Intent tap(TestV2StudentActivity activity, View row, int id) {
        row.findViewById(id).performClick();
        // getNextStartedActivity returns the last started intent and consumes it, so each tap is
        // read on its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowButtonsAttemptTheTestOrViewItsResults() {
        TestV2StudentActivity activity = open();
        View row = row(page(activity, 0), "Kinematics Mock 1");
        // Kinematics Mock 1 has one attempt left: button 2 opens the web test screen for t_1, and
        // button 1 opens its results with an attempts extra of 2.
        assertEquals("Attempts Left: 1", ((TextView) row.findViewById(R.id.txtTestAttempt)).getText().toString());
        Intent attempt = tap(activity, row, R.id.mbButton2);
        assertEquals(TestV2WebStudentActivity.class.getName(), attempt.getComponent().getClassName());
        assertEquals("t_1", attempt.getStringExtra("test_id"));
        Intent results = tap(activity, row, R.id.mbButton1);
        assertEquals(TestReportStudentActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Kinematics Mock 1", results.getStringExtra("test_name"));
        assertEquals(2, results.getIntExtra("attempts", -1));
        // all attempts used: only the results are left
        row = row(page(activity, 0), "Optics Mock");
        // With no attempts left, the results move: button 1 is hidden and button 2 opens the
        // report.
        assertEquals("-", button(row, R.id.mbButton1));
        row.findViewById(R.id.mbButton2).performClick();
        TestReportStudentActivity report = follow(activity);
        assertEquals("t_2", report.getIntent().getStringExtra("test_id"));
        assertEquals("Test Report", ((TextView) report.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void quizzesAndPastPapersInTheirTabs() {
        TestV2StudentActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab is switched by clicking its view, and settle then lets the page show.
        tabs.getTabAt(1).view.performClick();
        settle();
        View quizzes = page(activity, 1);
        assertEquals(Arrays.asList("Laws of Motion Quiz"), rows(quizzes));
        View row = row(quizzes, "Laws of Motion Quiz");
        // A quiz without an attempt limit reads Unlimited.
        assertEquals("Attempts Left: Unlimited", ((TextView) row.findViewById(R.id.txtTestAttempt)).getText().toString());
        assertEquals("t_3", tap(activity, row, R.id.mbButton2).getStringExtra("test_id"));
        tabs.getTabAt(2).view.performClick();
        settle();
        View papers = page(activity, 2);
        assertEquals(Arrays.asList("JEE Main 2025 Paper"), rows(papers));
        assertEquals(new HashSet<>(Arrays.asList("All", "JEE 2025")), new HashSet<>(chips(papers)));
        assertEquals("Attempt", button(row(papers, "JEE Main 2025 Paper"), R.id.mbButton2));
    }

    @Test
    public void outsideTheBatchPaidTestsShowThePriceAndLockedOnesTheBatchList() {
        // b_2 lies outside the student's batch: a paid test offers its price, and a locked test
        // hides button 1 while button 2 opens the onboarding screen with request set to true.
        Config.setSelectedBatchId("b_2");
        TestV2StudentActivity activity = open();
        View mock = page(activity, 0);
        assertEquals("Purchase for ₹49", button(row(mock, "Plant Cells Mock"), R.id.mbButton2));
        View locked = row(mock, "Animal Kingdom Mock");
        assertEquals("-", button(locked, R.id.mbButton1));
        Intent batches = tap(activity, locked, R.id.mbButton2);
        assertEquals(OnBoardingStudentActivity.class.getName(), batches.getComponent().getClassName());
        assertTrue(batches.getBooleanExtra("request", false));
    }

    @Test
    public void pullToRefreshShowsWhatTheServerHoldsNow() {
        Config.setSelectedBatchId("b_2");
        View mock = page(open(), 0);
        // The student is now a purchaser of t_5, and a copy of t_6 named Genetics Mock is
        // appended; after the pull both changes show, with Plant Cells Mock offering Attempt.
        server.find("tests", "t_5").getAsJsonArray("purchases").add("u_student_1");
        JsonObject added = server.find("tests", "t_6").deepCopy();
        added.addProperty("_id", "t_7");
        added.addProperty("name", "Genetics Mock");
        server.list("tests").add(added);
        pullToRefresh(mock.findViewById(R.id.swipeRefresh));
        assertEquals(Arrays.asList("Plant Cells Mock", "Animal Kingdom Mock", "Genetics Mock"), rows(mock));
        assertEquals("Attempt", button(row(mock, "Plant Cells Mock"), R.id.mbButton2));
    }
}
