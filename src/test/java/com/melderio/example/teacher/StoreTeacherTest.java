/*
 * Tests the store on the teacher's dashboard using the StoreTestCase helpers. openStore puts a new
 * store fragment on the dashboard and waits for the server, and tab(store, 0 or 1) returns the
 * view of the courses or purchases tab. Tests change the stub server's data, reopen or refresh the
 * store, and read what it shows through texts, row and snackbar, which only see visible views.
 * Purchase tests seed records with buy, then drive the filter dialog in a fixed order: filter
 * opens it and picks options, pick sets a date, and ok confirms and waits for the server. Some
 * tests override the screen height, which changes how many rows are laid out and so when the next
 * page is requested.
 */
package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.melderio.example.teacher.views.fragment.TeacherHomeFragment;
import com.melderio.example.views.BaseView.Env;
import com.melderio.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** The store on the teacher's dashboard: its slider, search, courses tab and purchases tab. */
public class StoreTeacherTest extends StoreTestCase {

    @Test
    public void storeShowsTheSliderAndTabsAndSearchesCoursesByNameOrTag() throws Exception {
        View store = openStore();
        ViewPager slider = store.findViewById(R.id.viewPager);
        // The slider's pager adapter holds three pages, and the course name is read from the pages
        // it has laid out.
        assertEquals(3, slider.getAdapter().getCount());
        assertTrue(texts(slider, R.id.txtName).contains("JEE Physics Crash Course"));
        TabLayout tabs = store.findViewById(R.id.tabLiveClass);
        assertEquals("COURSES", tabs.getTabAt(0).getText());
        assertEquals("PURCHASES", tabs.getTabAt(1).getText());

        View courses = tab(store, 0);
        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        // Tapping the search label shows the SearchView, and the queries below are typed into it.
        store.findViewById(R.id.txtSearch).performClick();
        SearchView search = store.findViewById(R.id.searchView);
        // The upper-case query "BIO" finds "NEET Biology Notes", so matching ignores case. The
        // lower-case "olympiad" below does the same.
        search.setQuery("BIO", false);
        settle();
        assertEquals(asList("NEET Biology Notes"), texts(courses, R.id.txtName));
        search.setQuery("olympiad", false);
        settle();
        assertEquals(asList("Maths Olympiad Primer"), texts(courses, R.id.txtName));
        search.setQuery("", false);
        // The query is emptied before the close button is pressed. Afterwards the search label is
        // visible again and all three courses are listed.
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, store.findViewById(R.id.txtSearch).getVisibility());
        assertEquals(3, texts(courses, R.id.txtName).size());

        tabs.getTabAt(1).select();
        // Switching to the purchases tab hides the whole search bar.
        assertEquals(View.GONE, store.findViewById(R.id.rlSearch).getVisibility());
    }

    @Test
    public void coursesShowTheCachedListRefreshFromTheServerAndOpenACourse() throws Exception {
        // The first open fills the cached list. The rename on the server that follows should
        // therefore not show until the list is refreshed.
        openStore();
        server.find("courses", "c_2").addProperty("name", "NEET Biology Notes 2027");
        View store = openStore();
        View courses = tab(store, 0);
        // The second open still lists the old name, so the cached list is what appears first.
        assertEquals(asList("JEE Physics Crash Course", "NEET Biology Notes", "Maths Olympiad Primer"), texts(courses, R.id.txtName));
        assertTrue(texts(store.findViewById(R.id.viewPager), R.id.txtName).contains("NEET Biology Notes"));
        // The base price, the selling price and the discount appear together. 1000 down to 800 is
        // a cut of 200, which is 20% of 1000.
        assertEquals("₹1000  ₹800.0  20% OFF", text(row(courses, R.id.llMain, "JEE Physics Crash Course"), R.id.txtAmount));
        assertEquals("Free", text(row(courses, R.id.llMain, "NEET Biology Notes"), R.id.txtAmount));

        // A pull refetches from the server, and the renamed course then appears in second place.
        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        assertEquals("NEET Biology Notes 2027", texts(courses, R.id.txtName).get(1));

        row(courses, R.id.llMain, "Maths Olympiad Primer").performClick();
        // follow returns the activity the click started, here the course details screen.
        StoreDetailsTeacherActivity details = follow(Env.currentActivity);
        assertEquals("₹ 500", text(details.getWindow().getDecorView(), R.id.txtBasePrice));

        // without a connection a pull stops its spinner
        goOffline();
        SwipeRefreshLayout swipeRefresh = courses.findViewById(R.id.swipeRefresh);
        pullToRefresh(swipeRefresh);
        // With no connection, the pull's spinner is stopped rather than left running.
        assertFalse(swipeRefresh.isRefreshing());
    }

    @Test
    public void leavingTheStoreStopsItsSliderAndTakesItsTabsAlong() throws Exception {
        openStore();
        // leaveAndComeBack asserts that the dashboard keeps a single fragment, that the slider's
        // Timer is cancelled (it refuses a new task), and that a Timer is set again after going
        // back.
        Fragment store = leaveAndComeBack((TeacherDashboardActivity) Env.currentActivity, new TeacherHomeFragment());
        // After coming back, the courses tab still lists all three courses.
        assertEquals(3, texts(tab(store.getView(), 0), R.id.txtName).size());
    }

    private void buy(String id, String course, double amount, Instant at) {
        // The instant is written in UTC with milliseconds and a literal Z, the same form as the
        // server's created_at values.
        String date = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(at);
        // The JSON is parsed leniently, so the unquoted id and course values are accepted. Amounts
        // go through %s: 849.15 is written as 849.15, and a day number such as 1 becomes 1.0.
        server.list("purchases").add(JsonParser.parseString(String.format("{_id: %s, course_id: %s, student_id: u_student_1, amount: %s, settled: false, created_at: '%s'}", id, course, amount, date)));
    }

    private View purchases() {
        // Each call opens the store again, so purchases added before it are fetched.
        return tab(openStore(), 1);
    }

    @Test
    public void aPurchaseWithoutItsBuyerShowsNoneInAReusedRow() {
        // This purchase has no student_id and no settled field.
        server.list("purchases").add(JsonParser.parseString("{_id: p_8, course_id: c_2, amount: 0, created_at: '2026-01-01T08:00:00.000Z'}"));
        RecyclerView list = purchases().findViewById(R.id.recycler_view);
        View reused = rebind(list, 0, list.getAdapter().getItemCount() - 1);
        // The reused row's name and number are empty instead of still showing the previous
        // purchase's buyer.
        assertEquals(asList("NEET Biology Notes", "", ""), asList(text(reused, R.id.txtCourseName), text(reused, R.id.txtName), text(reused, R.id.txtNumber)));
    }

    @Test
    public void purchasesShowTodaysAndTotalSalesAndTheListNewestFirst() {
        // Bought now, so it counts toward today's sales.
        buy("p_9", "c_3", 849.15, Instant.now()); // an amount with paise
        View purchases = purchases();
        assertEquals("₹ 849.15", text(purchases, R.id.txtToday));
        // The five seeded purchases are 800 + 500 + 800 + 500 + 800 = 3400. Adding 849.15 gives
        // 4249.15.
        assertEquals("₹ 4249.15", text(purchases, R.id.txtTotal));
        // Newest first: the purchase just bought leads the list, followed by the five seeded ones.
        assertEquals(asList("₹ 849.15", "₹ 800", "₹ 500", "₹ 800", "₹ 500", "₹ 800"), texts(purchases, R.id.txtCoursePrice));
        // The row is found by the buyer name shown in its txtName. The newest purchase belongs to
        // u_student_1.
        View newest = row(purchases, R.id.llMain, "Rohan Das");
        assertEquals("Maths Olympiad Primer", text(newest, R.id.txtCourseName));
        assertEquals("+91 9876500002", text(newest, R.id.txtNumber));
        // The new purchase has settled set to false. The third row is a seeded purchase that is
        // settled.
        assertEquals("NOT SETTLED", text(newest, R.id.txtSttele));
        assertEquals("SETTLED", texts(purchases, R.id.txtSttele).get(2));
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp") // the last of the ten rows is out of sight
    public void theNextPageLoadsAtTheEndOfTheList() {
        // Twelve purchases a day apart, each with an amount equal to its day number, join the five
        // seeded ones.
        for (int day = 1; day <= 12; day++) buy("p_1" + day, "c_2", day, Instant.parse("2026-04-01T08:00:00Z").plusSeconds(86400L * day));
        View purchases = purchases();
        RecyclerView list = purchases.findViewById(R.id.recycler_view);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row asks for the next page. 17 is the five seeded purchases
        // plus the twelve added.
        list.scrollToPosition(9);
        settle();
        waitForServer();
        assertEquals(17, list.getAdapter().getItemCount());
        // Reaching the end again asks for another page. None comes back, the count stays at 17 and
        // a snackbar reports it.
        list.scrollToPosition(16);
        settle();
        waitForServer();
        settle();
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("No more records", snackbar(purchases));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theNextPageKeepsTheFilterAndIsAskedForAgainAfterAFailure() throws Exception {
        for (int day = 1; day <= 12; day++) buy("p_1" + day, "c_2", day, Instant.parse("2026-04-01T08:00:00Z").plusSeconds(86400L * day));
        View purchases = purchases();
        // The filter keeps only the purchases of that course. The next page must keep the same
        // filter.
        ok(filter(purchases, "NEET Biology Notes", false));
        RecyclerView list = purchases.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // the connection drops as the next page is asked for, and comes back
        int port = URI.create(server.baseUrl()).getPort();
        JsonObject data = server.db;
        server.stop();
        list.scrollToPosition(9);
        settle();
        waitForServer();
        settle();
        // The page request fails while the server is down, so the ten loaded rows stay and nothing
        // is added.
        assertEquals(10, list.getAdapter().getItemCount());
        server = StubServer.start(port);
        // Each top-level collection of the old data is copied into the new server's store.
        for (String key : data.keySet()) server.db.add(key, data.get(key));
        // Scrolling to the top and back to the end reaches the end a second time, and so asks for
        // the page again.
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(9);
        settle();
        waitForServer();
        settle();
        // the two left of the course, no other's
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Opens the filter dialog, clicks the chip whose text equals the course and, if byDate, flips
     * the date switch. It returns the dialog without confirming it. A null course equals no chip's
     * text, so no chip is clicked.
     */
    private Dialog filter(View purchases, String course, boolean byDate) {
        purchases.findViewById(R.id.txtFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ViewGroup chips = filter.findViewById(R.id.chipGroup);
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(course)) chips.getChildAt(i).performClick();
        if (byDate) filter.findViewById(R.id.swtFree).performClick();
        return filter;
    }

    private static void pick(Dialog filter, int field, int day, int month) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is given 1-based here, and the subtraction turns it into the date picker's
        // 0-based month.
        picker.updateDate(2026, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void ok(Dialog filter) {
        filter.findViewById(R.id.btnOk).performClick();
        // Confirms the dialog, then waits for the server and lets the UI settle so the filtered
        // list is drawn.
        waitForServer();
        settle();
    }

    @Test
    public void theFilterShowsThePurchasesOfTheCoursesTheDatesOrBoth() {
        View purchases = purchases();
        // A course filter on its own leaves the two purchases of that course.
        ok(filter(purchases, "Maths Olympiad Primer", false));
        assertEquals(asList("Maths Olympiad Primer", "Maths Olympiad Primer"), texts(purchases, R.id.txtCourseName));

        Dialog filter = filter(purchases, null, true);
        // Asking for a date filter without picking dates gives the "Select Date" snackbar and
        // leaves the dialog open.
        ok(filter);
        assertEquals("Select Date", snackbar(purchases));
        assertTrue(filter.isShowing());
        // The start and end dates span a month's end. The two purchases in that range are listed.
        pick(filter, R.id.txtStartDate, 31, 5);
        pick(filter, R.id.txtEndDate, 2, 6);
        ok(filter);
        assertEquals(asList("₹ 500", "₹ 800"), texts(purchases, R.id.txtCoursePrice));

        // A course together with a date range keeps only the purchases that match both.
        filter = filter(purchases, "JEE Physics Crash Course", true);
        pick(filter, R.id.txtStartDate, 1, 5);
        pick(filter, R.id.txtEndDate, 31, 5);
        ok(filter);
        assertEquals(asList("JEE Physics Crash Course"), texts(purchases, R.id.txtCourseName));
        assertEquals(asList("₹ 800"), texts(purchases, R.id.txtCoursePrice));

        // Confirming with neither a course nor dates asks for a course and leaves the one filtered
        // row in place.
        ok(filter(purchases, null, false));
        assertEquals("Please select course", snackbar(purchases));
        assertEquals(1, texts(purchases, R.id.txtCourseName).size());
    }
}
