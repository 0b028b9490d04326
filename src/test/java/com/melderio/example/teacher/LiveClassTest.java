/*
 * Tests the teacher's live-class screen against the stub server that AppTestCase provides. Each
 * test signs in as a teacher with batch b_1 selected and may add class records to the server's
 * live_classes list. It then launches LiveClassTeacherActivity and reads its three lists:
 * upcoming, scheduled and streamed. Records are added before the launch because the lists are read
 * straight after it, with no reload. The row and text helpers from StudyMaterialTest scroll a row
 * into sight and read its text.
 */
package com.melderio.example.teacher;

import static com.melderio.example.teacher.StudyMaterialTest.row;
import static com.melderio.example.teacher.StudyMaterialTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.melderio.example.utils.Util;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LiveClassTest extends AppTestCase {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Before
    public void signInAsTeacher() {
        signIn("teacher-token-1");
        // The selected batch decides which server classes count: the first test expects a class of
        // b_2 to be missing from every list.
        Config.setSelectedBatchId("b_1");
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows outside the visible area are
     * counted too.
     */
    private static int count(View screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Adds a class of b_1 an hour from now (upcoming) to the server; returns its time. */
    private String addClassInAnHour() {
        // The formatter's zone is set to UTC so that the literal 'Z' it writes is true. Without
        // setTimeZone the string would carry device-local time labelled as UTC, which would move
        // the class by the zone offset and could push it out of the upcoming list.
        SimpleDateFormat iso = new SimpleDateFormat(ISO, Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 3600_000 ms is one hour, so the class starts an hour from now and always lands in the
        // upcoming list, whatever the clock says.
        String inAnHour = iso.format(new Date(System.currentTimeMillis() + 3600_000L));
        JsonObject liveClass = new JsonObject();
        liveClass.addProperty("_id", "lc_9");
        liveClass.addProperty("batch_id", "b_1");
        liveClass.addProperty("name", "Friction live");
        liveClass.addProperty("type", 1);
        liveClass.addProperty("teacher_id", "u_teacher_1");
        JsonObject time = new JsonObject();
        time.addProperty("scheduled_time", inAnHour);
        liveClass.add("time", time);
        // The record goes into the server's list directly, so this must run before the activity is
        // launched.
        server.list("live_classes").add(liveClass);
        return inAnHour;
    }

    @Test
    public void listsSplitTheBatchClassesByTheirTime() {
        String inAnHour = addClassInAnHour();
        LiveClassTeacherActivity activity = launch(LiveClassTeacherActivity.class, new Intent());
        View screen = activity.getWindow().getDecorView();
        // The only upcoming row is the class added above. Its teacher name comes from the
        // teacher_id u_teacher_1.
        assertEquals(1, count(screen, R.id.rvUpcoming));
        View upcoming = row(screen, R.id.rvUpcoming, 0);
        assertEquals("Friction live", text(upcoming, R.id.txtClassName));
        assertEquals("By Asha Verma", text(upcoming, R.id.txtTeacherName));
        // The expected time is formatted with the same utility the screen is checked against, so
        // the assertion holds in any device time zone.
        assertEquals(Util.changeDateFormatLocal(ISO, "dd MMM HH:mm", inAnHour), text(upcoming, R.id.txtTime));

        // b_2's class is not listed
        assertEquals(2, count(screen, R.id.rvScheduled));
        // In the scheduled list the first row shows a type icon, visible and with a background,
        // and the second row hides it.
        View zoom = row(screen, R.id.rvScheduled, 0), inApp = row(screen, R.id.rvScheduled, 1);
        assertEquals("Vectors revision", text(zoom, R.id.txtClassName));
        assertEquals("By Asha Verma", text(zoom, R.id.txtTeacherName));
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.imvType).getVisibility());
        assertNotNull(zoom.findViewById(R.id.imvType).getBackground());
        assertEquals("Doubt clearing", text(inApp, R.id.txtClassName));
        assertEquals(View.GONE, inApp.findViewById(R.id.imvType).getVisibility());

        assertEquals(1, count(screen, R.id.rvStreamed));
        View streamed = row(screen, R.id.rvStreamed, 0);
        assertEquals("Units and dimensions", text(streamed, R.id.txtClassName));
        // A fixed past timestamp is passed through the same local conversion, so the displayed day
        // and hour follow the test machine's zone.
        assertEquals(Util.changeDateFormatLocal(ISO, "dd MMM HH:mm", "2025-01-15T10:00:00.000Z"), text(streamed, R.id.txtTime));

        // Edit, Go Live and View open the class's title screen
        Object[][] taps = {{upcoming, R.id.mbEdit, "Friction live"}, {upcoming, R.id.mbGoLive, "Friction live"}, {zoom, R.id.mbEdit, "Vectors revision"},
                {zoom, R.id.mbView, "Vectors revision"}, {streamed, R.id.mbEdit, "Units and dimensions"}, {streamed, R.id.mbView, "Units and dimensions"}};
        // Each entry holds a row, a button id in that row and the title expected afterwards. The
        // same activity handles every tap in turn, so each click is checked against the title
        // screen it opens.
        for (Object[] tap : taps) {
            ((View) tap[0]).findViewById((int) tap[1]).performClick();
            assertEquals(tap[2], titleScreen(activity));
        }
    }

    @Test
    public void checkboxesShowForAnAdminOrLiveClassCreatorOnly() {
        addClassInAnHour();
        // Columns are: admin, live-class creator, material uploader, expected visibility. For
        // example, {0, 0, 1, GONE} shows that the material-upload permission on its own does not
        // reveal the checkboxes.
        int[][] cases = {{0, 0, 0, View.GONE}, {0, 0, 1, View.GONE}, {1, 0, 0, View.VISIBLE}, {0, 1, 0, View.VISIBLE}};
        for (int[] c : cases) {
            Config.setIsAdmin(c[0] == 1);
            Config.setIsLiveClassCreate(c[1] == 1);
            Config.setIsMaterialUpload(c[2] == 1);
            // A fresh activity is launched for each case so that it picks up the flags just set in
            // Config.
            View screen = launch(LiveClassTeacherActivity.class, new Intent()).getWindow().getDecorView();
            assertEquals(c[3], row(screen, R.id.rvUpcoming, 0).findViewById(R.id.mbCheckBox).getVisibility());
            assertEquals(c[3], row(screen, R.id.rvScheduled, 0).findViewById(R.id.mbCheckBox).getVisibility());
            assertEquals(c[3], row(screen, R.id.rvStreamed, 0).findViewById(R.id.mbCheckBox).getVisibility());
        }
    }

    /** Adds a copy of the class under another id and name, with the changes given as JSON. */
    private void copyClass(String id, String copyId, String name, String changes) {
        // Gson's deepCopy gives a separate tree, so changing the copy's id and name leaves the
        // stored original intact.
        JsonObject copy = server.find("live_classes", id).deepCopy();
        copy.addProperty("_id", copyId);
        copy.addProperty("name", name);
        // Each top-level key in changes replaces the copy's field whole. A nested time object
        // therefore replaces the entire time field, and "{}" changes nothing. The lenient parsing
        // of Gson's parseString accepts the unquoted keys and single quotes that the callers use.
        for (Map.Entry<String, JsonElement> change : JsonParser.parseString(changes).getAsJsonObject().entrySet()) copy.add(change.getKey(), change.getValue());
        server.list("live_classes").add(copy);
    }

    @Test
    public void aReusedRowShowsItsOwnClassTickAndAClassWithoutATeacherKeepsItsButtons() {
        // Admin is set so that the checkboxes the tick checks depend on are shown.
        Config.setIsAdmin(true);
        addClassInAnHour();
        copyClass("lc_9", "lc_10", "Second live", "{}");
        copyClass("lc_3", "lc_11", "Errors and graphs", "{}");
        // The copy of lc_2 gets a far-future scheduled time and a null teacher_id. It is then
        // expected as the third row of the scheduled list.
        copyClass("lc_2", "lc_12", "Untaught class", "{time: {scheduled_time: '2099-07-01T12:00:00.000Z'}, teacher_id: null}");
        LiveClassTeacherActivity activity = launch(LiveClassTeacherActivity.class, new Intent());
        for (int list : new int[]{R.id.rvUpcoming, R.id.rvScheduled, R.id.rvStreamed}) {
            RecyclerView rows = activity.findViewById(list);
            assertReusedRowShowsItsOwnTick(rows);
        }
        View untaught = row(activity.getWindow().getDecorView(), R.id.rvScheduled, 2);
        // With no teacher, the name field shows only the "By " prefix, and the row still renders.
        assertEquals(asList("Untaught class", "By "), asList(text(untaught, R.id.txtClassName), text(untaught, R.id.txtTeacherName)));
        // Edit keeps working on a class without a teacher and opens its own title.
        untaught.findViewById(R.id.mbEdit).performClick();
        assertEquals("Untaught class", titleScreen(activity));
    }
}
