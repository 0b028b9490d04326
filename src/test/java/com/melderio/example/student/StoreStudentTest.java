/*
 * Checks the store on the student dashboard: the slider and its tabs, search, the course list with
 * its cache and pull-to-refresh, and how rows bind on reuse. It also covers leaving the store and
 * coming back, where a tap on a course leads, the purchases tab, and a course's details screen.
 * Tests change the server's course data first, through server.find or db.add. They then reopen the
 * store or pull to refresh so the app loads the data again. Reopening with no refresh shows the
 * cached list, so the order of opening, changing and refreshing matters.
 */
package com.melderio.example.student;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.melderio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.melderio.example.student.view.fragment.StudentHomeFragment;

import org.junit.Test;

import java.util.List;

/** The store on the student's dashboard: its slider, tabs, courses, purchases and a course's details. */
public class StoreStudentTest extends StoreStudentTestCase {

    /** Types the query into the store's search; returns the names of the courses shown. */
    private static List<String> search(View store, String query) {
        ((SearchView) store.findViewById(R.id.searchView)).setQuery(query, false);
        // settle lets the list redraw with the filtered courses.
        settle();
        // Tab 0 is COURSES, and only its course names are returned.
        return texts(studentTab(store, 0), R.id.txtName);
    }

    @Test
    public void storeShowsTheSliderAndTabsAndSearchesCoursesByNameOrTag() throws Exception {
        View store = openStudentStore();
        ViewPager slider = store.findViewById(R.id.viewPager);
        assertEquals(3, slider.getAdapter().getCount());
        TabLayout tabs = store.findViewById(R.id.tabLiveClass);
        assertEquals("COURSES", tabs.getTabAt(0).getText());
        assertEquals("MY PURCHASES", tabs.getTabAt(1).getText());

        // Refreshing first means the search runs over the reloaded list.
        pullToRefresh(studentTab(store, 0).findViewById(R.id.swipeRefresh));
        store.findViewById(R.id.txtSearch).performClick();
        // Matching ignores case: "neet" finds the NEET course.
        assertEquals(asList("NEET Biology Notes"), search(store, "neet"));
        assertEquals(asList("Maths Olympiad Primer"), search(store, "olympiad"));
        // An empty query brings back all three courses.
        assertEquals(3, search(store, "").size());
        store.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        // Closing the search shows the search label again.
        assertEquals(View.VISIBLE, store.findViewById(R.id.txtSearch).getVisibility());

        tabs.getTabAt(1).select();
        // Switching to MY PURCHASES hides the search bar.
        assertEquals(View.GONE, store.findViewById(R.id.rlSearch).getVisibility());
    }

    @Test
    public void coursesShowTheCachedListAndKeepTheRefreshedOneForTheStudent() throws Exception {
        openStudentStore();
        server.find("courses", "c_2").addProperty("name", "NEET Biology Notes 2027");
        // The first opening filled the student's cache. This second opening still shows the old
        // c_2 name, because it shows the cached list.
        View courses = studentTab(openStudentStore(), 0);
        assertEquals(asList("JEE Physics Crash Course", "NEET Biology Notes", "Maths Olympiad Primer"), texts(courses, R.id.txtName));
        // c_1 is among the student's purchases, so its row reads Purchased instead of a price.
        assertEquals("Purchased", text(row(courses, R.id.llMain, "JEE Physics Crash Course"), R.id.txtAmount));
        assertEquals("Free", text(row(courses, R.id.llMain, "NEET Biology Notes"), R.id.txtAmount));

        server.find("courses", "c_3").addProperty("published", false); // students see published courses only
        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        // The refresh shows c_2's new name and drops c_3, now unpublished.
        assertEquals(asList("JEE Physics Crash Course", "NEET Biology Notes 2027"), texts(courses, R.id.txtName));
        // the next open shows the refreshed list from the student's cache; the teacher's is untouched
        assertEquals("NEET Biology Notes 2027", texts(studentTab(openStudentStore(), 0), R.id.txtName).get(1));
        assertEquals("", Config.getStoreTeacher());
    }

    @Test
    public void aCourseWithoutSectionsShowsItsOwnBadgeAndLikesInAReusedRow() {
        // With its sections removed, c_3 must not keep the badge or the likes of whatever row its
        // reused view showed before.
        server.find("courses", "c_3").remove("sections");
        RecyclerView courses = studentTab(openStudentStore(), 0).findViewById(R.id.recycler_view);
        View first = courses.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(asList("JEE Physics Crash Course", "" + View.VISIBLE, "1"), asList(text(first, R.id.txtName), "" + first.findViewById(R.id.txtIsFree).getVisibility(), text(first, R.id.txtCount)));
        // Row 0's view is rebound to item 2. Its badge goes from visible to gone, and its like
        // count from 1 to 0.
        View reused = rebind(courses, 0, 2);
        assertEquals(asList("Maths Olympiad Primer", "" + View.GONE, "0"), asList(text(reused, R.id.txtName), "" + reused.findViewById(R.id.txtIsFree).getVisibility(), text(reused, R.id.txtCount)));
    }

    @Test
    public void leavingTheStoreStopsItsSliderAndTakesItsTabsAlong() throws Exception {
        openStudentStore();
        // The store fragment is replaced and then shown again. The new view's courses tab still
        // lists all three courses.
        Fragment store = leaveAndComeBack(dashboard, new StudentHomeFragment());
        assertEquals(3, texts(studentTab(store.getView(), 0), R.id.txtName).size());
    }

    /** The screen a tap on the course's row opens. */
    private String tap(View courses, String name) {
        row(courses, R.id.llMain, name).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the screen
        // it started.
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aTapOpensTheDetailsOfABoughtFreeOrZeroPriceCourseAndTheBuyScreenOfAnother() throws Exception {
        openStudentStore();
        View courses = studentTab(openStudentStore(), 0);
        assertEquals(StoreDetailsStudentV2Activity.class.getName(), tap(courses, "JEE Physics Crash Course"));
        // A bought course and a free course both open the details screen.
        assertEquals(StoreDetailsStudentV2Activity.class.getName(), tap(courses, "NEET Biology Notes"));

        server.db.add("purchases", new JsonArray()); // nothing bought yet
        // With nothing bought and c_3's base cost at 0, the refresh shows c_1 as priced and c_3 as
        // Free.
        server.find("courses", "c_3").getAsJsonObject("cost").addProperty("base", 0);
        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        // The amount reads the base 1000, the price 1000 × 0.8 = 800.0, and the discount.
        assertEquals("₹1000  ₹800.0  20% OFF", text(row(courses, R.id.llMain, "JEE Physics Crash Course"), R.id.txtAmount));
        assertEquals("Free", text(row(courses, R.id.llMain, "Maths Olympiad Primer"), R.id.txtAmount));
        // An unbought course with a price opens the buy screen, while a zero-price one opens the
        // details.
        assertEquals(StoreBuyStudentV2Activity.class.getName(), tap(courses, "JEE Physics Crash Course"));
        assertEquals(StoreDetailsStudentV2Activity.class.getName(), tap(courses, "Maths Olympiad Primer"));
    }

    @Test
    public void myPurchasesListTheBoughtCoursesAndOpenTheirDetails() {
        View purchases = studentTab(openStudentStore(), 1);
        // The purchases tab lists the two bought courses in this order.
        assertEquals(asList("JEE Physics Crash Course", "Maths Olympiad Primer"), texts(purchases, R.id.txtName));
        row(purchases, R.id.llMain, "Maths Olympiad Primer").performClick();
        StoreDetailsStudentV2Activity details = follow(dashboard);
        // The details screen puts the course's name in its toolbar and shows its description.
        assertEquals("Maths Olympiad Primer", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Number theory and combinatorics", text(details.getWindow().getDecorView(), R.id.txtDescription));
    }

    private static int icon(StoreDetailsStudentV2Activity details) {
        // The like button's icon is identified by the drawable resource it was created from.
        return shadowOf(((MaterialButton) details.findViewById(R.id.mbLike)).getIcon()).getCreatedFromResId();
    }

    @Test
    public void detailsLikeAndUnlikeShareAndOpenTheFreeAndThePaidSections() throws Exception {
        signIn("student-token-1");
        StoreDetailsStudentV2Activity details = launch(StoreDetailsStudentV2Activity.class, new Intent().putExtra("data", storeCourse("c_1")));
        // c_1 starts liked by this student, so it shows the filled heart.
        assertEquals(R.drawable.ic_heart, icon(details));
        details.findViewById(R.id.mbLike).performClick();
        waitForServer();
        assertEquals(R.drawable.ic_heart_unfill, icon(details));
        // The first click unlikes the course, and the server's likes array becomes empty.
        assertEquals(0, server.find("courses", "c_1").getAsJsonArray("likes").size());
        details.findViewById(R.id.mbLike).performClick();
        waitForServer();
        assertEquals(R.drawable.ic_heart, icon(details));
        // The second click adds the student's id back, and the heart fills again.
        assertEquals("[\"u_student_1\"]", server.find("courses", "c_1").getAsJsonArray("likes").toString());

        details.findViewById(R.id.mbShare).performClick();
        // Share starts a chooser; the intent carrying the text is its EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Course: JEE Physics Crash Course"));

        details.findViewById(R.id.rlIntro).performClick();
        // The intro opens the content with its Introduction tab, and the basics button opens it
        // with Mechanics.
        assertEquals(asList("Introduction"), tabs(follow(details)));
        details.findViewById(R.id.mbBasics).performClick();
        assertEquals(asList("Mechanics"), tabs(follow(details)));
    }
}
