package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.store.ContentDetailsActivity;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsTeacherTest extends StoreTestCase {

    private static List<String> tabs(Activity content) {
        TabLayout tabs = content.findViewById(R.id.tabDoubt);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        return names;
    }

    @Test
    public void detailsShowTheCourseItsFreeAndPaidSectionsAndShareIt() throws Exception {
        StoreDetailsTeacherActivity details = details("c_1");
        View screen = details.getWindow().getDecorView();
        assertEquals("JEE Physics Crash Course", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle());
        assertEquals("₹ 1000", text(screen, R.id.txtBasePrice));
        assertEquals("20 %", text(screen, R.id.txtDiscount));
        assertEquals("6 Months", text(screen, R.id.txtValidity));
        assertEquals("Six months of mechanics, waves and optics for JEE", text(screen, R.id.txtDescription));

        details.findViewById(R.id.imvRight).performClick();
        assertEquals(asList("Introduction"), tabs(follow(details)));
        details.findViewById(R.id.mbBasics).performClick();
        assertEquals(asList("Mechanics"), tabs(follow(details)));

        details.findViewById(R.id.mbShare).performClick();
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Course: JEE Physics Crash Course"));
    }

    @Test
    public void aFreeCourseShowsNoPriceAndACourseWithoutPaidSectionsShowsNoTabs() throws Exception {
        StoreDetailsTeacherActivity details = details("c_2");
        assertEquals("Free", text(details.getWindow().getDecorView(), R.id.txtBasePrice));
        assertEquals(View.GONE, details.findViewById(R.id.rlDiscount).getVisibility());
        details.findViewById(R.id.rlAdvance).performClick();
        ContentDetailsActivity paid = follow(details);
        assertEquals(asList(), tabs(paid));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.txtNoData).getVisibility());
    }
}
