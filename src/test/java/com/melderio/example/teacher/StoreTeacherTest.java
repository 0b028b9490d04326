package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.R;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.melderio.example.views.BaseView.Env;

import org.junit.Test;

public class StoreTeacherTest extends StoreTestCase {

    @Test
    public void storeShowsTheSliderAndTabsAndSearchesCoursesByNameOrTag() throws Exception {
        View store = openStore();
        ViewPager slider = store.findViewById(R.id.viewPager);
        assertEquals(3, slider.getAdapter().getCount());
        assertTrue(texts(slider, R.id.txtName).contains("JEE Physics Crash Course"));
        TabLayout tabs = store.findViewById(R.id.tabLiveClass);
        assertEquals("COURSES", tabs.getTabAt(0).getText());
        assertEquals("PURCHASES", tabs.getTabAt(1).getText());

        View courses = tab(store, 0);
        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        store.findViewById(R.id.txtSearch).performClick();
        SearchView search = store.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("BIO", false);
        settle();
        assertEquals(asList("NEET Biology Notes"), texts(courses, R.id.txtName));
        search.setQuery("olympiad", false);
        settle();
        assertEquals(asList("Maths Olympiad Primer"), texts(courses, R.id.txtName));
        search.setQuery("", false);
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, store.findViewById(R.id.txtSearch).getVisibility());
        assertEquals(3, texts(courses, R.id.txtName).size());

        tabs.getTabAt(1).select();
        assertEquals(View.GONE, store.findViewById(R.id.rlSearch).getVisibility());
    }

    @Test
    public void coursesShowTheCachedListRefreshFromTheServerAndOpenACourse() throws Exception {
        openStore();
        server.find("courses", "c_2").addProperty("name", "NEET Biology Notes 2027");
        View store = openStore();
        View courses = tab(store, 0);
        assertEquals(asList("JEE Physics Crash Course", "NEET Biology Notes", "Maths Olympiad Primer"), texts(courses, R.id.txtName));
        assertTrue(texts(store.findViewById(R.id.viewPager), R.id.txtName).contains("NEET Biology Notes"));
        assertEquals("₹1000  ₹800.0  20% OFF", text(row(courses, R.id.llMain, "JEE Physics Crash Course"), R.id.txtAmount));
        assertEquals("Free", text(row(courses, R.id.llMain, "NEET Biology Notes"), R.id.txtAmount));

        pullToRefresh(courses.findViewById(R.id.swipeRefresh));
        assertEquals("NEET Biology Notes 2027", texts(courses, R.id.txtName).get(1));

        row(courses, R.id.llMain, "Maths Olympiad Primer").performClick();
        StoreDetailsTeacherActivity details = follow(Env.currentActivity);
        assertEquals("c_3", ((StoreTeacherData.CoursesBean) details.getIntent().getSerializableExtra("data")).get_id());
        assertEquals("₹ 500", text(details.getWindow().getDecorView(), R.id.txtBasePrice));
    }
}
