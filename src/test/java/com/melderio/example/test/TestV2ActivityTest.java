/*
 * Checks the teacher's test list for one batch: the screen is opened the way the teacher home
 * opens it, then its rows, tag chips, refresh, report link and delete are checked against the
 * server data. open sets Config's batch before launching, and the list helpers read rows and chips
 * from the decor view it returns. Deleting goes through the row's options popup and waits for the
 * server before the list is read again.
 */
package com.melderio.example.test;

import static com.melderio.example.test.TestListHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.views.activity.test.TestReportActivity;
import com.melderio.example.teacher.views.activity.test.TestV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * A tall screen lets each list lay out every row, since the helpers read only the RecyclerView's
 * attached children.
 */
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class TestV2ActivityTest extends AppTestCase {

    private TestV2Activity activity;

    @Before
    public void signInTeacher() {
        signIn("teacher-token-1");
    }

    /** As the teacher home opens it: the batch selected in Config, its id and name as extras. */
    private View open(String batchId, String batchName) {
        Config.setSelectedBatchId(batchId);
        // Both the batch_id and batchName extras are passed, along with the selected id set in
        // Config just above.
        activity = launch(TestV2Activity.class, new Intent()
                .putExtra("batch_id", batchId).putExtra("batchName", batchName));
        settle();
        return activity.getWindow().getDecorView();
    }

    private void delete(View screen, String name) {
        row(screen, name).findViewById(R.id.imbOption).performClick();
        // The options popup is the latest popup window Robolectric recorded, and its delete button
        // sends the request that waitForServer then lets finish.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mbDelete).performClick();
        waitForServer();
        settle();
    }

    @Test
    public void completedTestsFilteredByTagChips() {
        View screen = open("b_1", "JEE Physics 2027");
        assertEquals("JEE Physics 2027", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(Arrays.asList("Optics Mock", "JEE Main 2025 Paper"), rows(screen));
        // Chips are compared as sets, so only which tags appear matters, not their order; All
        // appears alongside the tests' own tags.
        assertEquals(new HashSet<>(Arrays.asList("All", "Optics", "JEE 2025")), new HashSet<>(chips(screen)));
        tapChip(screen, "JEE 2025");
        assertEquals(Arrays.asList("JEE Main 2025 Paper"), rows(screen));
        tapChip(screen, "All");
        assertEquals(Arrays.asList("Optics Mock", "JEE Main 2025 Paper"), rows(screen));
        // turned, the screen lists them again
        activity = recreate(activity);
        assertEquals(Arrays.asList("Optics Mock", "JEE Main 2025 Paper"), rows(activity.getWindow().getDecorView()));
    }

    @Test
    public void pullToRefreshShowsATestCompletedSince() {
        View screen = open("b_1", "JEE Physics 2027");
        JsonObject settings = server.find("tests", "t_1").getAsJsonObject("publish_settings");
        // Auto-unpublishing t_1 at a past time makes it a completed test, and the pull fetches the
        // list again with it at the top.
        settings.addProperty("auto_unpublish", true);
        settings.addProperty("unpublish_at", "2026-01-01T00:00:00.000Z");
        pullToRefresh(screen.findViewById(R.id.swipeRefresh));
        assertEquals(Arrays.asList("Kinematics Mock 1", "Optics Mock", "JEE Main 2025 Paper"), rows(screen));
    }

    @Test
    public void reportOpensFromARow() {
        View screen = open("b_1", "JEE Physics 2027");
        row(screen, "Optics Mock").findViewById(R.id.mbButton).performClick();
        TestReportActivity report = follow(activity);
        // The row's main button opens the report for that row's test, which for Optics Mock is
        // t_2.
        assertEquals("t_2", report.getIntent().getStringExtra("test_id"));
    }

    @Test
    public void deletedTestIsGoneFromTheServerAndTheList() {
        View screen = open("b_1", "JEE Physics 2027");
        delete(screen, "Optics Mock");
        for (JsonElement test : server.list("tests"))
            assertFalse(test.getAsJsonObject().get("_id").getAsString().equals("t_2"));
        assertEquals(Arrays.asList("JEE Main 2025 Paper"), rows(screen));
        // The delete dialog is closed once the deletion has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletingTheBatchsOnlyTestLeavesTheListEmpty() {
        // With t_6 removed and t_5 completed through a past unpublish time, b_2's list holds only
        // Plant Cells Mock.
        server.list("tests").remove(server.find("tests", "t_6"));
        JsonObject settings = server.find("tests", "t_5").getAsJsonObject("publish_settings");
        settings.addProperty("auto_unpublish", true);
        settings.addProperty("unpublish_at", "2026-01-01T00:00:00.000Z");
        View screen = open("b_2", "NEET Biology 2027");
        delete(screen, "Plant Cells Mock");
        assertEquals(Collections.emptyList(), rows(screen));
        // Once the last row is gone, the list hides and the empty message shows instead.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoLiveClass).getVisibility());
    }
}
