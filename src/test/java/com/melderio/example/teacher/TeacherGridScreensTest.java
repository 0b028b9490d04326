package com.melderio.example.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.assignment.AssignmentSummaryTeacherActivity;
import com.melderio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.melderio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.melderio.example.teacher.views.activity.fee.FeeGroupTeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The screens of the teacher home's Chats, Doubt Sessions, Fees and Assignment tiles. */
public class TeacherGridScreensTest extends AppTestCase {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void signInAsTeacher() {
        // The expected dates and times below are written for UTC; under another default zone they
        // would shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn("teacher-token-1");
        Config.setSelectedBatchId("b_1");
        Config.setIsAdmin(false);
        Config.setIsMoney(false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void chatsShowGroupsByNameStudentsByTheirsAndTheUnreadDot() {
        // A third conversation with no messages, so the list holds three rows and the last one has
        // nothing unread.
        server.list("conversations").add(JsonParser.parseString("{_id: c_3, batch_id: b_1, teacher_id: u_teacher_1, group: false, student_id: u_student_1}"));
        Activity screen = launch(ChatListTeacherActivity.class, new Intent());
        assertEquals("Chats", text(screen.findViewById(R.id.txtTitle)));
        assertEquals(3, rows(screen).getChildCount());
        // The student's conversation has the newest message, unread and sent by the student.
        View student = row(screen, 0);
        assertEquals("Rohan Das", text(student, R.id.txtStudentName));
        assertEquals("Sir, a doubt in Q4", text(student, R.id.txtMessage));
        assertEquals("05 May 10:15 AM", text(student, R.id.txtDate));
        assertEquals(View.VISIBLE, student.findViewById(R.id.viewRead).getVisibility());
        // The group's last message is unread too, but the teacher sent it.
        View group = row(screen, 1);
        assertEquals("JEE Physics group", text(group, R.id.txtStudentName));
        assertEquals("Test on Friday", text(group, R.id.txtMessage));
        assertEquals(View.GONE, group.findViewById(R.id.viewRead).getVisibility());
        // a conversation with no messages yet has nothing unread
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.viewRead).getVisibility());
        // a tapped conversation opens its title screen
        student.findViewById(R.id.llMain).performClick();
        assertEquals("Rohan Das", titleScreen(screen));
        group.findViewById(R.id.llMain).performClick();
        assertEquals("JEE Physics group", titleScreen(screen));
    }

    @Test
    public void doubtsShowTheirPicturesRemarkAskerAndDate() {
        Activity screen = launch(DoubtTeacherActivity.class, new Intent());
        View doubt = row(screen, 0);
        assertEquals(2, ((ViewPager) doubt.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("How is the torque found in Q7?", text(doubt, R.id.txtDescription));
        assertEquals("Asked by: Rohan Das", text(doubt, R.id.txtAddedBy));
        assertEquals("On Mar 05 2026", text(doubt, R.id.txtDate));
        assertEquals(View.VISIBLE, doubt.findViewById(R.id.mbCheckBox).getVisibility());
        doubt.findViewById(R.id.mbView).performClick();
        assertEquals("Rohan Das", titleScreen(screen));
        // a picture shows full screen; it is no material, so closing it reports no viewing time
        doubt.findViewById(R.id.imvAttachment).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        picture.findViewById(R.id.btnIvClose).performClick();
        // Waits for any pending calls so that an empty reports list means no report was sent, not
        // one still on its way.
        waitForServer();
        assertTrue(server.list("reports").isEmpty());
    }

    @Test
    public void feeGroupsShowStudentsInstalmentsAndTheirSum() {
        Activity screen = launch(FeeGroupTeacherActivity.class, new Intent());
        View full = row(screen, 0);
        assertEquals("Full course", text(full, R.id.txtName));
        assertEquals("1 Students", text(full, R.id.txtCount));
        assertEquals("2 Installments", text(full, R.id.txtInstallment));
        // The amount is the sum of the group's instalments, shown with one decimal place.
        assertEquals("₹4000.0", text(full, R.id.txtAmount));
        View crash = row(screen, 1);
        assertEquals("No students in the group", text(crash, R.id.txtCount));
        assertEquals("1 Installments", text(crash, R.id.txtInstallment));
        assertEquals("₹999.5", text(crash, R.id.txtAmount));
        full.findViewById(R.id.rlMain).performClick();
        assertEquals("Full course", titleScreen(screen));
    }

    @Test
    public void feeCheckboxesShowForAnAdminOrTheMoneyPermissionOnly() {
        // Each launch reads the permissions from Config at start, so every case needs its own
        // launch. The default set up here has neither permission.
        assertEquals(View.GONE, checkbox(launch(FeeGroupTeacherActivity.class, new Intent())).getVisibility());
        Config.setIsMoney(true);
        assertEquals(View.VISIBLE, checkbox(launch(FeeGroupTeacherActivity.class, new Intent())).getVisibility());
        Config.setIsMoney(false);
        Config.setIsAdmin(true);
        assertEquals(View.VISIBLE, checkbox(launch(FeeGroupTeacherActivity.class, new Intent())).getVisibility());
    }

    @Test
    public void assignmentShowsTheLatestSubmissionsTimelineAndReviewButton() {
        Activity screen = launch(AssignmentSummaryTeacherActivity.class, new Intent());
        assertEquals(4, rows(screen).getAdapter().getItemCount());
        View published = row(screen, 0);
        assertEquals("20 April 04:30 AM", text(published, R.id.txtSubmittedDateTime));
        assertEquals("Assignment was published", text(published, R.id.txtSubmittedDateTimeInstruction));
        assertEquals(1, ((RecyclerView) published.findViewById(R.id.rvSubmittedDoc)).getAdapter().getItemCount());
        View submitted = row(screen, 1);
        assertEquals("22nd April 10:00 AM", text(submitted, R.id.txtSubmittedDateTime));
        assertEquals("Rohan Das submitted the assignment", text(submitted, R.id.txtSubmittedDateTimeInstruction));
        RecyclerView files = submitted.findViewById(R.id.rvSubmittedDoc);
        assertEquals("rohan-1.pdf", text(files.getChildAt(0)));
        files.getChildAt(0).performClick();
        Activity viewer = follow(screen);
        assertEquals(ViewPdfTeacherActivity.class, viewer.getClass());
        assertEquals(Config.getBaseUrl() + "uploads/assignments/rohan-1.pdf", viewer.getIntent().getStringExtra("url"));
        View remarks = row(screen, 2);
        assertEquals("Remarks", text(remarks, R.id.txtSubmittedDateTimeInstruction));
        assertEquals("Redo Q3", text(remarks, R.id.txtSubmittedAssinDescription));
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // row 3 must be scrolled in and the list settled first.
        rows(screen).scrollToPosition(3);
        waitForServer();
        assertEquals(View.VISIBLE, row(screen, 3).findViewById(R.id.mbReview).getVisibility());
        row(screen, 3).findViewById(R.id.mbReview).performClick();
        assertEquals("Rohan Das", titleScreen(screen));
    }

    @Test
    public void aBatchWithoutRecordsSaysSoAndARefusedCallShowsTheError() {
        // b_2 has no records in any of the four lists.
        Config.setSelectedBatchId("b_2");
        for (Class<? extends Activity> type : Arrays.asList(ChatListTeacherActivity.class, DoubtTeacherActivity.class,
                FeeGroupTeacherActivity.class, AssignmentSummaryTeacherActivity.class)) {
            Activity screen = launch(type, new Intent());
            // The screen's name is the assertion's message, so a failure says which screen broke.
            assertEquals(type.getSimpleName(), View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());
            assertEquals(0, rows(screen).getChildCount());
        }
        // An unknown token makes the server refuse the call. The error then shows instead of the
        // empty notice, which is why txtNoData stays hidden.
        Config.setJwtToken("no-such-token");
        Activity refused = launch(DoubtTeacherActivity.class, new Intent());
        assertTrue(texts(refused.findViewById(R.id.coordinatorLayout)).contains("Something went wrong, please try again"));
        assertEquals(View.GONE, refused.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void aRecycledRowShowsItsOwnTick() {
        // Thirty more copies of f_2 make the list long enough for rows to leave the screen and be
        // recycled.
        for (int i = 0; i < 30; i++) server.list("fee_groups").add(server.find("fee_groups", "f_2").deepCopy());
        Config.setIsAdmin(true);
        Activity screen = launch(FeeGroupTeacherActivity.class, new Intent());
        // Only the first row is ticked. No row bound after scrolling may show that tick.
        checkbox(screen).performClick();
        RecyclerView list = rows(screen);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 400 px, each followed by a wait so the rows are rebound before their
            // boxes are checked.
            list.scrollBy(0, 400);
            waitForServer();
            for (int child = 0; child < list.getChildCount(); child++)
                assertFalse(((CheckBox) list.getChildAt(child).findViewById(R.id.mbCheckBox)).isChecked());
        }
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    /**
     * Throws a NullPointerException for a position that is not laid out.
     */
    private static View row(Activity screen, int position) {
        return rows(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View checkbox(Activity screen) {
        return row(screen, 0).findViewById(R.id.mbCheckBox);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Collects the texts of the view and of all its descendants, depth first. This finds a message
     * wherever it is placed in the layout.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(text(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
