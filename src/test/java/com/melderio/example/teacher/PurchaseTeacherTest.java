package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melderio.example.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class PurchaseTeacherTest extends StoreTestCase {

    private void buy(String id, String course, int amount, Instant at) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("_id", id);
        purchase.addProperty("course_id", course);
        purchase.addProperty("student_id", "u_student_1");
        purchase.addProperty("amount", amount);
        purchase.addProperty("settled", false);
        purchase.addProperty("created_at", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(at));
        server.list("purchases").add(purchase);
    }

    private View purchases() {
        return tab(openStore(), 1);
    }

    @Test
    public void purchasesShowTodaysAndTotalSalesAndTheListNewestFirst() {
        buy("p_9", "c_3", 450, Instant.now());
        View purchases = purchases();
        assertEquals("₹ 450", text(purchases, R.id.txtToday));
        assertEquals("₹ 3850", text(purchases, R.id.txtTotal));
        assertEquals(asList("₹ 450", "₹ 800", "₹ 500", "₹ 800", "₹ 500", "₹ 800"), texts(purchases, R.id.txtCoursePrice));
        View newest = row(purchases, R.id.llMain, "Rohan Das");
        assertEquals("Maths Olympiad Primer", text(newest, R.id.txtCourseName));
        assertEquals("+91 9876500002", text(newest, R.id.txtNumber));
        assertEquals("NOT SETTLED", text(newest, R.id.txtSttele));
        assertEquals("SETTLED", texts(purchases, R.id.txtSttele).get(2));
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void theNextPageLoadsAtTheEndOfTheList() {
        for (int day = 1; day <= 12; day++) buy("p_1" + day, "c_2", day, Instant.parse("2026-04-01T08:00:00Z").plusSeconds(86400L * day));
        View purchases = purchases();
        RecyclerView list = purchases.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        settle();
        waitForServer();
        assertEquals(17, list.getAdapter().getItemCount());
        list.scrollToPosition(16);
        settle();
        waitForServer();
        settle();
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("No more records", snackbar(purchases));
    }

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
        picker.updateDate(2026, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void ok(Dialog filter) {
        filter.findViewById(R.id.btnOk).performClick();
        waitForServer();
        settle();
    }

    @Test
    public void theFilterShowsThePurchasesOfTheCoursesTheDatesOrBoth() {
        View purchases = purchases();
        ok(filter(purchases, "Maths Olympiad Primer", false));
        assertEquals(asList("Maths Olympiad Primer", "Maths Olympiad Primer"), texts(purchases, R.id.txtCourseName));

        Dialog filter = filter(purchases, null, true);
        ok(filter);
        assertEquals(getString(R.string.select_date), snackbar(purchases));
        assertTrue(filter.isShowing());
        pick(filter, R.id.txtStartDate, 31, 5);
        pick(filter, R.id.txtEndDate, 2, 6);
        assertEquals("02/06/2026", ((TextView) filter.findViewById(R.id.txtEndDate)).getText().toString());
        ok(filter);
        assertEquals(asList("₹ 500", "₹ 800"), texts(purchases, R.id.txtCoursePrice));

        filter = filter(purchases, "JEE Physics Crash Course", true);
        pick(filter, R.id.txtStartDate, 1, 5);
        pick(filter, R.id.txtEndDate, 31, 5);
        ok(filter);
        assertEquals(asList("JEE Physics Crash Course"), texts(purchases, R.id.txtCourseName));
        assertEquals(asList("₹ 800"), texts(purchases, R.id.txtCoursePrice));

        ok(filter(purchases, null, false));
        assertEquals("Please select course", snackbar(purchases));
        assertEquals(1, texts(purchases, R.id.txtCourseName).size());
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
