/*
 * Drives the student's home screen and the screens its grid opens, against the shared fake server
 * and signed-in state from the base classes. Each test edits the server's data first, then
 * launches the dashboard through openHome, which keeps the home fragment's view in the home field
 * for the tap helpers to search. The tap helpers find a row or tile by the text it shows, click
 * it, and run waitForServer and settle before the next assertion reads the screen. The default
 * time zone is switched to UTC before each test and put back after it, so formatted dates and the
 * attendance date compare as fixed strings.
 */
package com.melderio.example.student;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.view.activity.AttendanceV2StudentActivity;
import com.melderio.example.student.view.activity.MoneyStudentActivity;
import com.melderio.example.student.view.activity.NotificationStudentActivity;
import com.melderio.example.student.view.activity.OnBoardingStudentActivity;
import com.melderio.example.student.view.activity.StudentAnnouncementListActivity;
import com.melderio.example.student.view.activity.StudentDashboardActivity;
import com.melderio.example.student.view.activity.assignment.AssignmentStudentActivity;
import com.melderio.example.student.view.activity.chat.ChatListStudentActivity;
import com.melderio.example.student.view.activity.doubt.DoubtStudentActivity;
import com.melderio.example.student.view.activity.download.StudyMaterialStudentDonwloadActivity;
import com.melderio.example.student.view.activity.enquiry.CreateNewStudentEnquiryActivity;
import com.melderio.example.student.view.activity.gallery.GalleryViewStudentActivity;
import com.melderio.example.student.view.activity.test.TestV2StudentActivity;
import com.melderio.example.student.view.fragment.store.StoreStudentV2Fragment;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/** The student's home, the first screen of the student's dashboard, and the screens its grid opens. */
public class StudentHomeTest extends StoreStudentTestCase {

    /**
     * The grid tiles that need both a selected batch and enrolment in it; Downloaded is left out
     * because it answers an unselected batch with a toast instead of a dialog, and then runs its
     * own device checks.
     */
    private static final List<String> BATCH_TILES = asList("Announcement", "Assignment", "Attendance", "Doubt Sessions", "Chats");
    /**
     * Read when the test instance is built, before signInAsStudent switches to UTC, so restoreZone
     * puts back the zone that was in force before this test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private View home;

    @Before
    public void signInAsStudent() {
        // Shown times such as "05 May 10:15 AM" and the attendance date depend on the default
        // zone, so it is fixed to UTC for every test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn("student-token-1");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Launches a new dashboard each call and replaces the dashboard field, so batch choices saved
     * in Config from earlier in the same test are read again by the new home.
     */
    private void openHome() {
        dashboard = launch(StudentDashboardActivity.class, new Intent());
        settle();
        home = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
    }

    /** Taps the view with this id whose row (or tile) shows the text in the view textId. */
    private static void tap(View list, int id, int textId, String text) {
        // Checks the views with this id in list order; only the first whose subtree shows the text
        // is clicked, so with duplicate texts the earlier row wins.
        for (View view : views(list, id))
            if (texts(view, textId).contains(text)) {
                // After the click, waitForServer and then settle run, so a request the click
                // starts is answered before the caller reads the screen.
                view.performClick();
                waitForServer();
                settle();
                return;
            }
        // No matching row or tile: the test fails with the text it looked for.
        throw new AssertionError(text);
    }

    private void pickBatch(String name) {
        tap(home.findViewById(R.id.recycler_view), R.id.llMain, R.id.txtBatchName, name);
    }

    private void tapTile(String title) {
        tap(home.findViewById(R.id.recycler_viewGrid), R.id.rlMain, R.id.txtTitle, title);
    }

    private static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A TreeMap sorts the keys, so the extras print in a fixed order that matches the expected
     * literals; with no extras at all the result is "{}", which is what the Fees and Chats tiles
     * expect.
     */
    private static String extras(Activity screen) {
        Bundle extras = screen.getIntent().getExtras();
        TreeMap<String, Object> map = new TreeMap<>();
        if (extras != null) for (String key : extras.keySet()) map.put(key, extras.get(key));
        return map.toString();
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void homeListsTheBatchesCoursesAndGridAndATapSelectsABatch() {
        // b_2 gets the student's join request, so the home lists it too, though the student is not
        // enrolled there.
        server.find("batches", "b_2").getAsJsonArray("requests").add("u_student_1");
        server.db.add("purchases", new JsonArray()); // nothing bought yet
        // c_3 stays paid but loses its cost, so its slider card must show an empty price.
        server.find("courses", "c_3").remove("cost"); // paid, its cost not given
        openHome();
        View batches = home.findViewById(R.id.recycler_view);
        assertEquals(asList("JEE Physics 2027", "NEET Biology 2027"), texts(batches, R.id.txtBatchName));
        assertEquals(nCopies(2, " (Asha Verma)"), texts(batches, R.id.txtSubjectName));
        assertEquals(asList("paid", "Free"), texts(batches, R.id.txtType));
        ViewPager slider = home.findViewById(R.id.viewPager);
        assertEquals(3, slider.getAdapter().getCount());
        // 20% off 1000
        assertTrue(texts(slider, R.id.txtPriceDis).contains("  ₹ 800.0"));
        assertTrue(texts(slider, R.id.txtDiscount).contains("20% OFF"));
        // the paid course without a cost shows no price
        slider.setCurrentItem(2);
        settle();
        assertEquals("", text(row(slider, R.id.rlMain, "Maths Olympiad Primer"), R.id.txtPrice));
        assertEquals(asList("Announcement", "Assignment", "Attendance", "Doubt Sessions", "Fees", "Chats", "Downloaded",
                "Gallery", "Notifications", "Enquiry", "Batch Request", "Share App"), texts(home.findViewById(R.id.recycler_viewGrid), R.id.txtTitle));
        // Before any batch is picked, the header's batch name is empty.
        assertEquals("", text(home, R.id.txtBatchName));

        pickBatch("NEET Biology 2027");
        // The values are the batch id, name, saved batch type and enrolment flag; b_2 only holds a
        // request from this student, so the flag is false.
        assertEquals(asList("b_2", "NEET Biology 2027", "free", "false"), selectedBatch());
        assertEquals("NEET Biology 2027", text(home, R.id.txtBatchName));
        pickBatch("JEE Physics 2027");
        assertEquals(asList("b_1", "JEE Physics 2027", "ot", "true"), selectedBatch());
        // the selection is kept for the next start
        openHome();
        assertEquals("JEE Physics 2027", text(home, R.id.txtBatchName));
        // a course card opens the store
        views(home.findViewById(R.id.viewPager), R.id.rlMain).get(0).performClick();
        waitForServer();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof StoreStudentV2Fragment);
    }

    /**
     * The saved choice as four strings; the batch type is read straight from the preferences,
     * defaulting to an empty string.
     */
    private static List<String> selectedBatch() {
        return asList(Config.getSelectedBatchId(), Config.getSelectedBatchName(),
                Config.preferences.getString("selected_batch_type", ""), "" + Config.getIsEnrolledInBatch());
    }

    @Test
    public void theTilesTestsButtonAndCoursesOpenTheirScreens() {
        openHome();
        pickBatch("JEE Physics 2027");
        // With b_1 picked, the tests button starts the test screen at once.
        home.findViewById(R.id.mbTest).performClick();
        assertTrue(follow(dashboard) instanceof TestV2StudentActivity);
        // The attendance screen gets today's date; it is computed in UTC to match the zone set in
        // signInAsStudent.
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        Object[][] tiles = {
                {"Announcement", StudentAnnouncementListActivity.class, "{batchId=b_1}"},
                {"Assignment", AssignmentStudentActivity.class, "{batchId=b_1}"},
                {"Attendance", AttendanceV2StudentActivity.class, "{batchId=b_1, batchName=JEE Physics 2027, date=" + today + "}"},
                {"Doubt Sessions", DoubtStudentActivity.class, "{batchName=JEE Physics 2027, batch_id=b_1}"},
                {"Fees", MoneyStudentActivity.class, "{}"},
                {"Chats", ChatListStudentActivity.class, "{}"},
                {"Downloaded", StudyMaterialStudentDonwloadActivity.class, "{batch_name=JEE Physics 2027, batchid_view=b_1}"},
                {"Gallery", GalleryViewStudentActivity.class, "{}"},
                {"Notifications", NotificationStudentActivity.class, "{}"},
                {"Enquiry", CreateNewStudentEnquiryActivity.class, "{}"},
                {"Batch Request", OnBoardingStudentActivity.class, "{request=true}"}};
        // Each tile must start its own screen class, show the tile's title in that screen's header
        // and pass exactly the listed extras, compared as extras() prints them.
        for (Object[] tile : tiles) {
            tapTile((String) tile[0]);
            Activity screen = follow(dashboard);
            assertEquals(tile[1], screen.getClass());
            assertEquals(tile[0], text(root(screen), R.id.txtTitle));
            assertEquals(tile[2], extras(screen));
        }
        // Share App starts a system chooser, not a screen of the app.
        tapTile("Share App");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dashboard).getNextStartedActivity().getAction());

    }

    @Test
    public void theTilesRefuseWithoutEnrolmentOrBatchAndDownloadedOnAnEmulatorOrUnsafeDevice() {
        server.find("batches", "b_2").getAsJsonArray("requests").add("u_student_1");
        // Before a batch is picked, the tests button refuses with a snackbar and not a dialog.
        openHome();
        home.findViewById(R.id.mbTest).performClick();
        settle();
        assertEquals("Please select your batch first", snackbar(home));
        pickBatch("NEET Biology 2027"); // asked to join, not enrolled
        for (String title : BATCH_TILES) {
            tapTile(title);
            assertEquals("You are not enrolled in this batch", dialog());
        }
        // The enrolment flag is set and the batch id emptied, so each tile now reaches its batch
        // check and refuses with that message.
        Config.setIsEnrolledInBatch(true);
        Config.setSelectedBatchId("");
        for (String title : BATCH_TILES) {
            tapTile(title);
            assertEquals("Please select your batch first", dialog());
        }
        tapTile("Downloaded");
        assertEquals("Please select your batch first", ShadowToast.getTextOfLatestToast());

        // A batch is selected again, so Downloaded gets past its batch check to the device checks,
        // which are tried one at a time below.
        Config.setSelectedBatchId("b_1");
        // An emulator-style build fingerprint makes Downloaded refuse first.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AP3A/1:user/release-keys");
        tapTile("Downloaded");
        assertEquals("This Feature is not works on Emulator.", dialog());
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A/1:user/release-keys");
        // With a device fingerprint, developer options switched on are the next reason to refuse;
        // they are switched off afterwards so the next check is reached.
        Settings.Global.putInt(dashboard.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        tapTile("Downloaded");
        assertEquals("Please turn off developer options to use this feature.", dialog());
        Settings.Global.putInt(dashboard.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        // A package that the screen checks for is installed in the shadow package manager, and
        // Downloaded refuses again.
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.duapps.recorder";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        tapTile("Downloaded");
        assertEquals("Please uninstall DU Recorder to use this feature.", dialog());
        // None of the refused taps started a screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void chatsListTheBatchGroupsAndTheStudentsOwnConversations() {
        // A one-to-one conversation with another student in the same batch; it must not appear in
        // this student's list, which keeps two rows.
        server.list("conversations").add(JsonParser.parseString("{_id: c_3, batch_id: b_1, teacher_id: u_teacher_1, group: false, student_id: u_student_2}"));
        openHome();
        pickBatch("JEE Physics 2027");
        tapTile("Chats");
        Activity screen = follow(dashboard);
        View chats = screen.findViewById(R.id.recycler_view);
        assertEquals(asList("Asha Verma", "JEE Physics group"), texts(chats, R.id.txtStudentName));
        assertEquals(asList("Sir, a doubt in Q4", "Test on Friday"), texts(chats, R.id.txtMessage));
        // The rows come newest first, with times shown in UTC.
        assertEquals(asList("05 May 10:15 AM", "04 May 09:30 AM"), texts(chats, R.id.txtDate));
        // the dot marks only the teacher's unread message, in the group
        List<String> unread = new ArrayList<>();
        // A row counts as unread when its subtree holds a view with the read-dot id.
        for (View row : views(chats, R.id.llMainLayout))
            if (!views(row, R.id.viewRead).isEmpty()) unread.addAll(texts(row, R.id.txtStudentName));
        assertEquals(asList("JEE Physics group"), unread);
        // a ticked conversation's row view, reused for the other one, shows that one's own tick
        RecyclerView list = (RecyclerView) chats;
        assertReusedRowShowsItsOwnTick(list);
        // a tapped conversation opens its title screen
        tap(chats, R.id.llMain, R.id.txtStudentName, "Asha Verma");
        assertEquals("Asha Verma", titleScreen(screen));
    }

    @Test
    public void batchRequestListsTheBatchesAndJoinAsksTheServer() {
        // A start date far ahead makes b_2's row read "Starts from", while b_1 has already
        // started.
        server.find("batches", "b_2").addProperty("start_date", "2099-01-10T04:30:00.000Z");
        openHome();
        tapTile("Batch Request");
        Activity screen = follow(dashboard);
        View list = screen.findViewById(R.id.recycler_view);
        assertEquals(asList("JEE Physics 2027", "NEET Biology 2027"), texts(list, R.id.txtClassName));
        assertEquals(asList("Started on 01 Apr", "Starts from 10 Jan"), texts(list, R.id.txtDate));
        assertEquals(asList("Enrolled", "Join"), texts(list, R.id.mbView));

        // Join sends the request and turns the button into Requested at once, with a snackbar.
        tap(list, R.id.mbView, R.id.mbView, "Join");
        assertEquals(asList("Enrolled", "Requested"), texts(list, R.id.mbView));
        assertEquals("Request sent", snackbar(root(screen)));
        // Requested and Enrolled ask nothing more
        tap(list, R.id.mbView, R.id.mbView, "Requested");
        tap(list, R.id.mbView, R.id.mbView, "Enrolled");
        // Only one request was recorded for b_2 and none for b_1, so tapping Requested or Enrolled
        // sent nothing.
        assertEquals("[\"u_student_1\"]", server.find("batches", "b_2").get("requests").toString());
        assertEquals("[]", server.find("batches", "b_1").get("requests").toString());
        // the home now lists the batch asked for
        openHome();
        assertEquals(asList("JEE Physics 2027", "NEET Biology 2027"), texts(home.findViewById(R.id.recycler_view), R.id.txtBatchName));

        // a batch gone from the server when Join is tapped: refused, the row stays as it was
        server.list("batches").add(JsonParser.parseString("{_id: b_3, name: Gone, payments: {type: free}, students: [], requests: [], teachers: []}"));
        // The screen loads with b_3 listed, then b_3 is removed from the server, so the later Join
        // fails on the server side.
        screen = launch(OnBoardingStudentActivity.class, new Intent().putExtra("request", true));
        server.list("batches").remove(server.find("batches", "b_3"));
        list = screen.findViewById(R.id.recycler_view);
        tap(list, R.id.mbView, R.id.mbView, "Join");
        assertEquals(screen.getString(R.string.server_error_try), snackbar(root(screen)));
        // After the failed request, every row keeps its button label, including Join for the
        // missing batch.
        assertEquals(asList("Enrolled", "Requested", "Join"), texts(list, R.id.mbView));

        // a batch without a start date or payments, shown in the row view of a paid, started one
        server.list("batches").add(JsonParser.parseString("{_id: b_4, name: Bare, students: [], requests: [], teachers: []}"));
        screen = launch(OnBoardingStudentActivity.class, new Intent().putExtra("request", true));
        // Item 2 is bound into the row view first used for item 0; the empty date and type texts
        // show that the binding clears the values left from the earlier batch.
        View bare = rebind((RecyclerView) screen.findViewById(R.id.recycler_view), 0, 2);
        assertEquals(asList("Bare", "", "", "Join"), asList(text(bare, R.id.txtClassName), text(bare, R.id.txtDate), text(bare, R.id.txtType), text(bare, R.id.mbView)));
    }

    @Test
    public void downloadedListsTheChaptersAChaptersMaterialsAndAllTheBatchs() {
        openHome();
        pickBatch("JEE Physics 2027");
        tapTile("Downloaded");
        Activity download = follow(dashboard);
        // The download screen shows the batch name it was given in its extras.
        assertEquals("JEE Physics 2027", text(root(download), R.id.txtBatchName));
        View chapters = download.findViewById(R.id.recycler_view);
        assertEquals(asList("Kinematics", "Laws of Motion"), texts(chapters, R.id.titleText));

        tap(chapters, R.id.chapterRootLayout, R.id.titleText, "Kinematics");
        Activity chapter = follow(download);
        assertEquals("Kinematics", text(root(chapter), R.id.txtTitle));
        View materials = chapter.findViewById(R.id.recycler_view);
        // newest first: the video, the PDF, then the picture (which shows no name)
        assertEquals(asList("Motion in a plane", "Kinematics notes"), texts(materials, R.id.file_name));
        // Only the PDF row has a View button, and only the picture row has an image, so the button
        // and image lists have one entry each.
        assertEquals(asList("View"), texts(materials, R.id.download_the_file));
        assertEquals(1, views(materials, R.id.imvImage).size());
        assertEquals(asList("Uploaded on 12 Jan 11:00 AM", "Uploaded on 12 Jan 09:30 AM", "Uploaded on 05 Jan 08:00 AM"), texts(materials, R.id.upload_time2));
        assertEquals(nCopies(3, "Asha Verma"), texts(materials, R.id.txt_teacher_name1));
        // the PDF opens in the viewer, the video plays, the picture shows full screen and its viewing time is reported
        views(materials, R.id.download_the_file).get(0).performClick();
        // The PDF's button opens the viewer with the file's full URL in the url extra.
        assertEquals("https://api2.coursehost.example/uploads/material/kinematics.pdf", follow(chapter).getIntent().getStringExtra("url"));
        views(materials, R.id.llVideo).get(0).performClick();
        Activity video = follow(chapter);
        assertEquals(WatchVideoActivity.class, video.getClass());
        assertEquals(asList("kM3x9Qp2LzA", "m_2"), asList(video.getIntent().getStringExtra("videoId"), video.getIntent().getStringExtra("id")));
        views(materials, R.id.imvImage).get(0).performClick();
        // Closing the full-screen picture sends a viewing report, and the server stores it with
        // the picture's material id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIvClose).performClick();
        waitForServer();
        assertEquals("m_3", server.list("reports").get(0).getAsJsonObject().get("material_id").getAsString());

        // All Materials lists every chapter's materials together, newest first, with the date
        // shown as day and full month.
        download.findViewById(R.id.mbAllMaterials).performClick();
        View all = follow(download).findViewById(R.id.recycler_view);
        assertEquals(asList("Name: Newton's laws", "Name: Motion in a plane", "Name: Kinematics notes", "Name: Graphs of motion"), texts(all, R.id.txtName));
        assertEquals(asList("Category: Laws of Motion", "Category: Kinematics", "Category: Kinematics", "Category: Kinematics"), texts(all, R.id.txtChapter));
        assertEquals(nCopies(4, "Subject: Mechanics"), texts(all, R.id.txtSubject));
        assertEquals(asList("20 January", "12 January", "12 January", "05 January"), texts(all, R.id.txtDate));
    }
}
