/*
 * Drives the teacher dashboard under Robolectric against the server fixture from the base class.
 * Each test first edits the seeded server data or Config, then opens the home through openHome and
 * reads its views, charts, Config and started intents. The default time zone is switched to UTC
 * before each test and restored after it, so LocalDate.now and the days the charts label agree.
 * Tests that click a view call settle or waitForServer before asserting, because the home's
 * answers arrive after the click. The private helpers at the end turn charts, grids and
 * preferences into plain strings for the assertions.
 */
package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.teacher.views.activity.TeacherProfileActivity;
import com.melderio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.melderio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.melderio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.melderio.example.teacher.views.activity.fee.FeeGroupTeacherActivity;
import com.melderio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.melderio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;
import com.melderio.example.teacher.views.activity.assignment.AssignmentSummaryTeacherActivity;
import com.melderio.example.teacher.views.activity.test.TestV2Activity;
import com.melderio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/** The teacher's home, the first screen of the teacher's dashboard. */
public class TeacherHomeTest extends StoreTestCase {

    /**
     * Captured when JUnit builds the test instance, before signInAsTeacher changes it, so
     * restoreZone can put back whatever default the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by openHome and read by the tests that check started activities; leavingTheHome sets it
     * from its own controller instead.
     */
    private TeacherDashboardActivity dashboard;

    @Before
    public void signInAsTeacher() {
        // Fixed before signing in so the chart labels and the today label built from LocalDate.now
        // fall on the same day, which a local zone near midnight could split.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn("teacher-token-1");
    }

    @After
    public void restoreZone() {
        // JUnit runs this even after a failed test, so a UTC default does not leak into other test
        // classes in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Starts the dashboard and returns the home's view. */
    private View openHome() {
        // Each call launches a new dashboard and replaces the field, so a second call in one test,
        // as in the grid and cache tests, reads a fresh home built from what Config kept.
        dashboard = launch(TeacherDashboardActivity.class, new Intent());
        settle();
        // The home is whichever fragment sits in frameContainer at start; after the store card is
        // tapped, the same container holds the store fragment.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
    }

    @Test
    public void homeShowsTheTeacherTodaysFiguresCoursesAndGrid() throws Exception {
        // An ISO instant for the current moment, so the added student, test and purchase all count
        // as today's in the UTC day set above.
        String now = Instant.now().toString();
        JsonObject student = JsonParser.parseString("{_id: u_student_2, token: student-token-2, type: S, name: 'Mira Sen', profileimage: x.png}").getAsJsonObject();
        student.addProperty("created_at", now);
        server.list("users").add(student);
        // With the new student joined to b_1, the batch has two students and one joined today,
        // which gives the 2 and 1 read below.
        server.find("batches", "b_1").getAsJsonArray("students").add("u_student_2");
        // A copy of t_5 under a new id, created now, adds one test today and raises the total to
        // 7.
        JsonObject test = server.find("tests", "t_5").deepCopy();
        test.addProperty("_id", "t_7");
        test.addProperty("created_at", now);
        server.list("tests").add(test);
        // An older report of 3600 seconds; with the 125 seconds reported today through the API
        // below, the total study time is 3725 seconds.
        server.list("reports").add(JsonParser.parseString("{user_id: u_student_1, user_type: S, type: 2, seconds: 3600, material_id: m_2, created_at: '2026-05-04T10:00:00Z'}"));
        // Sent through the app's own API client and run synchronously with execute, so the report
        // is stored before the home starts.
        APIClient.getClient().create(APIInterface.class).updateReport("student-token-2", "S", 0, 125, "m_1").execute();
        server.list("purchases").add(JsonParser.parseString("{_id: p_6, course_id: c_1, student_id: u_student_2, amount: 799.5, created_at: '" + now + "'}"));
        // an order not paid yet is no sale
        server.list("purchases").add(JsonParser.parseString("{_id: p_7, course_id: c_3, student_id: u_student_2, amount: 450, paid: false, created_at: '" + now + "'}"));
        Config.setIsAttendanceReTake(true); // as the last session's profile left it
        server.find("courses", "c_3").remove("cost"); // paid, its cost not given
        // Registers a receiver for the badge-count action in the shadow package manager, so one is
        // installed when the app broadcasts the grid's badge; the last broadcast's count is
        // checked near the end.
        ComponentName launcher = new ComponentName("launcher.example", "launcher.example.Badges");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        View home = openHome();
        assertEquals("Hello, Asha Verma", text(home, R.id.txtName));
        // LocalDate.toString gives yyyy-MM-dd, and substring(5) drops the year and its dash,
        // leaving the MM-dd form the chart labels use.
        String today = LocalDate.now().toString().substring(5);
        assertEquals(asList("2", "1"), asList(text(home, R.id.txtStudentCount), text(home, R.id.txtStudentToday)));
        // Each point reads label=value: one join on the older student's day and one today.
        assertEquals(asList("03-28=1.0", today + "=1.0"), points(home, R.id.cubiclinechart1));
        // 3600 + 125 seconds, as minutes:seconds
        assertEquals(asList("62:5", "2:5"), asList(text(home, R.id.txtStudyTime), text(home, R.id.txtStudyTimeToday)));
        // The study chart keeps raw seconds, 3600 on the older report's day and 125 today, not the
        // minutes:seconds of the texts above.
        assertEquals(asList("05-04=3600.0", today + "=125.0"), points(home, R.id.cubiclinechart2));
        assertEquals(asList("7", "1"), asList(text(home, R.id.txtTotalTest), text(home, R.id.txtTestToday)));
        // Only the number of test-chart points is fixed here; their labels depend on the seeded
        // tests' days.
        assertEquals(5, points(home, R.id.cubiclinechart3).size());
        // Today's 799.5 comes from p_6 alone, because the unpaid p_7's 450 is counted in neither
        // figure.
        assertEquals(asList("₹  4199.5", "₹  799.5"), asList(text(home, R.id.txtTotalPurchase), text(home, R.id.txtPurchaseToday)));
        // There is one point per day with paid purchases, and today's point is 1.0 rather than
        // 799.5, so this chart counts purchases instead of summing amounts.
        assertEquals(asList("05-02=1.0", "05-10=1.0", "06-01=2.0", "06-15=1.0", today + "=1.0"), points(home, R.id.cubiclinechart4));
        // each card's line and white texts can be read on the card's placeholder
        int[][] cards = {{R.id.imvOne, R.id.cubiclinechart1}, {R.id.imvTwo, R.id.cubiclinechart2}, {R.id.imvThree, R.id.cubiclinechart3}, {R.id.imvFour, R.id.cubiclinechart4}};
        // For each card, the top-left pixel of the placeholder bitmap is taken as the card's
        // colour: white text needs a ratio of at least 4.5 against it, and the chart line at least
        // 3.
        for (int[] card : cards) {
            int placeholder = ((BitmapDrawable) ((ImageView) home.findViewById(card[0])).getDrawable()).getBitmap().getPixel(0, 0);
            int line = ((ValueLineChart) home.findViewById(card[1])).getDataSeries().get(0).getColor();
            assertTrue(contrast(placeholder, Color.WHITE) >= 4.5 && contrast(placeholder, line) >= 3);
        }

        ViewPager slider = home.findViewById(R.id.viewPager);
        // There are three course slides, and the seeded price appears on one of them with two
        // leading spaces before the rupee sign.
        assertEquals(3, slider.getAdapter().getCount());
        assertTrue(texts(slider, R.id.txtPriceDis).contains("  ₹ 800.0"));
        // the paid course without a cost shows no price
        slider.setCurrentItem(2);
        settle();
        assertEquals("", text(row(slider, R.id.rlMain, "Maths Olympiad Primer"), R.id.txtPrice));
        List<String> tiles = texts(home.findViewById(R.id.recycler_viewGrid), R.id.txtTitle);
        assertEquals(asList("Announcement", "Assignment", "Attendance", "Doubt Sessions"), tiles.subList(0, 4));
        // Exactly one tile carries a badge, and it shows 1, the same count the last badge
        // broadcast carries.
        assertEquals(asList("1"), texts(home.findViewById(R.id.recycler_viewGrid), R.id.txtBadge));
        // Only the adjacency of the two tiles is checked, not where they sit in the grid.
        assertEquals(tiles.indexOf("Notifications"), tiles.indexOf("Gallery") + 1);
        // Robolectric records every broadcast the application sends; the last one is the badge
        // update, and its count reads -1 if the extra is missing.
        List<Intent> badges = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, badges.get(badges.size() - 1).getIntExtra("badge_count", -1));
        // the profile's permissions are kept for the next start
        assertTrue(Config.getIsMoney() && Config.getIsAttendanceTake());
        // The ReTake flag, set to true before the start, is cleared, so the profile's values
        // replace earlier ones rather than adding to them.
        assertFalse(Config.getIsAttendanceReTake() || Config.getIsAdmin());
    }

    @Test
    public void pickingABatchCountsOnlyWhileTheSheetIsExpanded() {
        View home = openHome();
        // with none kept, the first batch is selected
        assertEquals("JEE Physics 2027", text(home, R.id.txtBatchName));
        // A selection is stored as an id plus a type in preferences; b_1's type reads back as ot.
        assertEquals(asList("b_1", "ot"), selectedBatch());
        View sheet = home.findViewById(R.id.teacher_batch_bottom_sheet);
        // The sheet has one button per batch, and the selected batch's button reads Selected.
        assertEquals(asList("Selected", "Select"), texts(sheet, R.id.mbSelect));
        // The second row's button, b_2's, is kept for the taps that follow.
        View biology = ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.mbSelect);

        // This tap comes while the sheet is still closed, so the selection has to stay b_1.
        biology.performClick();
        assertEquals(asList("b_1", "ot"), selectedBatch());

        BottomSheetBehavior<View> behaviour = BottomSheetBehavior.from(sheet);
        // the sheet's views are moved on the main thread only
        List<Thread> threads = new ArrayList<>();
        behaviour.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        home.findViewById(R.id.rlBatchName).performClick();
        // Each round sleeps 10 ms of real time and advances the paused main looper by 100 ms;
        // after at most 100 rounds, about 10 s of looper time, the assertion below fails if the
        // sheet is still not expanded.
        for (int i = 0; i < 100 && behaviour.getState() != BottomSheetBehavior.STATE_EXPANDED; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behaviour.getState());
        // The HashSet removes repeats, so the list holds a single entry only if every callback ran
        // on the main looper's thread.
        assertEquals(asList(Looper.getMainLooper().getThread()), new ArrayList<>(new HashSet<>(threads)));
        // The same button, now tapped with the sheet expanded, selects b_2 with type free, writes
        // its name to Config and the header, hides the sheet and swaps the Select labels.
        biology.performClick();
        settle();
        assertEquals(asList("b_2", "free"), selectedBatch());
        assertEquals("NEET Biology 2027", Config.getSelectedBatchName());
        assertEquals("NEET Biology 2027", text(home, R.id.txtBatchName));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behaviour.getState());
        assertEquals(asList("Select", "Selected"), texts(sheet, R.id.mbSelect));
    }

    @Test
    public void withoutBatchesTheHomeSaysSoAndTheButtonsAskForOne() {
        // Removing the first entry of each seeded batch's teachers list leaves the signed-in
        // teacher with no batch.
        for (String batch : new String[]{"b_1", "b_2"}) server.find("batches", batch).getAsJsonArray("teachers").remove(0);
        // A stale kept selection; the assertions below show the home clears it to an empty id and
        // caches an empty batch list.
        Config.setSelectedBatchId("b_1");
        View home = openHome();
        assertEquals("Create Batch", text(home, R.id.txtBatchName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtNoLiveClass).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("", Config.getSelectedBatchId());
        assertEquals("", Config.getAllBatchTeacher());
        // Each of the four buttons shows the snackbar and starts nothing; getNextStartedActivity
        // returns null when no intent was started since the last read.
        for (int button : new int[]{R.id.imvLive, R.id.imvQuiz, R.id.imvTest, R.id.imvMaterial}) {
            home.findViewById(button).performClick();
            settle();
            assertEquals("Please select your batch first", snackbar(home));
            assertNull(shadowOf(dashboard).getNextStartedActivity());
        }
        // the students, tests and study time of no batches
        assertEquals(asList("0", "0", "0:0", "0"), asList(text(home, R.id.txtStudentCount), text(home, R.id.txtTotalTest),
                text(home, R.id.txtStudyTime), text(home, R.id.txtTestToday)));
        // The students chart is hidden rather than drawn with no points.
        assertEquals(View.GONE, home.findViewById(R.id.cubiclinechart1).getVisibility());
    }

    @Test
    public void theButtonsOpenTheirScreensForTheSelectedBatch() {
        // With nothing kept, the home selects b_1 on its own, and each button passes that batch
        // on.
        View home = openHome();
        home.findViewById(R.id.imvTest).performClick();
        Activity tests = follow(dashboard);
        assertTrue(tests instanceof TestV2Activity);
        // The tests screen gets the id as batch_id and shows the batch name as its title.
        assertEquals("b_1", tests.getIntent().getStringExtra("batch_id"));
        assertEquals("JEE Physics 2027", ((TextView) tests.findViewById(R.id.txtTitle)).getText().toString());
        home.findViewById(R.id.imvMaterial).performClick();
        Activity material = follow(dashboard);
        assertTrue(material instanceof StudyMaterialListActivity);
        // The material screen takes the same batch under other keys, batchid_view and batch_name.
        assertEquals("b_1", material.getIntent().getStringExtra("batchid_view"));
        assertEquals("JEE Physics 2027", material.getIntent().getStringExtra("batch_name"));
        home.findViewById(R.id.imvLive).performClick();
        assertTrue(follow(dashboard) instanceof LiveClassTeacherActivity);
        home.findViewById(R.id.imvQuiz).performClick();
        Activity quiz = follow(dashboard);
        assertTrue(quiz instanceof DailyQuizTeacherActivity);
        assertEquals("Daily Quiz", ((TextView) quiz.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aCourseCardOpensTheStoreAndThePictureTheProfile() {
        // Tapping the first course slide's card replaces the home in frameContainer with the store
        // fragment.
        views(openHome().findViewById(R.id.viewPager), R.id.rlMain).get(0).performClick();
        waitForServer();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof StoreTeacherV2Fragment);
        // Back brings the home back, and its fragment is looked up again because the one openHome
        // returned was replaced.
        dashboard.onBackPressed();
        waitForServer();
        dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView().findViewById(R.id.civProfileImage).performClick();
        Activity profile = follow(dashboard);
        assertTrue(profile instanceof TeacherProfileActivity);
        assertEquals("Asha Verma", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void theGridTilesOpenTheirScreensAndTheBadgeGoesWithTheLastAction() {
        server.find("notification_actions", "na_1").addProperty("done", true);
        View home = openHome();
        RecyclerView grid = home.findViewById(R.id.recycler_viewGrid);
        assertTrue(texts(grid, R.id.txtBadge).isEmpty());
        // the profile's permissions came after the grid: the attendance tile shows from the next start
        assertFalse(texts(grid, R.id.txtTitle).contains("Attendance"));
        assertTrue(Config.getIsAttendanceTake());
        // four tiles have their screens; the others open the title screen with their name
        List<String> titles = asList("Chats", "Doubt Sessions", "Fees", "Assignment");
        List<Class<?>> screens = asList(ChatListTeacherActivity.class, DoubtTeacherActivity.class, FeeGroupTeacherActivity.class, AssignmentSummaryTeacherActivity.class);
        for (String title : texts(grid, R.id.txtTitle)) {
            tile(grid, title).performClick();
            if (titles.contains(title))
                assertEquals(screens.get(titles.indexOf(title)).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
            else
                assertEquals(title, titleScreen(dashboard));
        }
        grid = openHome().findViewById(R.id.recycler_viewGrid);
        assertEquals("Attendance", texts(grid, R.id.txtTitle).get(2));
    }

    @Test
    public void leavingTheHomeBeforeItsAnswersArriveIsNoCrash() {
        ActivityController<TeacherDashboardActivity> controller = Robolectric.buildActivity(TeacherDashboardActivity.class, new Intent());
        // the server answers only once the teacher has left the dashboard, and the badge's call fails
        synchronized (server.db) {
            // setup takes the activity to resumed, then pause, stop and destroy run while the lock
            // is still held, so every answer reaches an activity that is already destroyed.
            dashboard = controller.setup().get();
            controller.pause().stop().destroy();
            // The bare 0 replaces an action object and is added while the lock is still held,
            // before any request is answered.
            server.db.add("notification_actions", new JsonPrimitive(0));
        }
        // Releasing the lock lets the queued answers through, and settle runs their callbacks on
        // the main looper; the test passes only if none of them throws.
        waitForServer();
        settle();
        assertTrue(dashboard.isDestroyed());
    }

    @Test
    public void coursesAndBatchesAreFetchedOnceThenReadFromTheCache() {
        // The first start fetches both lists and stores them in Config as strings.
        openHome();
        assertTrue(Config.getStoreTeacher().contains("JEE Physics Crash Course"));
        assertTrue(Config.getAllBatchTeacher().contains("NEET Biology 2027"));
        // These renames happen on the server after the first start; the second home still shows
        // the old names, so it read Config rather than the server.
        server.find("courses", "c_1").addProperty("name", "Renamed course");
        server.find("batches", "b_1").addProperty("name", "Renamed batch");
        View home = openHome();
        assertTrue(texts(home.findViewById(R.id.viewPager), R.id.txtName).contains("JEE Physics Crash Course"));
        assertEquals(asList("JEE Physics 2027", "NEET Biology 2027"), texts(home.findViewById(R.id.recycler_view), R.id.txtBatchName));
    }

    /** The chart's points as "label=value". */
    private static List<String> points(View home, int chart) {
        // Reads only the first data series; values print with a decimal point, so a count shows as
        // 1.0 and seconds as 3600.0.
        List<String> points = new ArrayList<>();
        for (ValueLinePoint point : ((ValueLineChart) home.findViewById(chart)).getDataSeries().get(0).getSeries())
            points.add(point.getLegendLabel() + "=" + point.getValue());
        return points;
    }

    /** The contrast ratio of two colours, 1 to 21. */
    private static double contrast(int one, int other) {
        // Color.luminance ranges from 0 for black to 1 for white, so white against black gives
        // 1.05 / 0.05 = 21 and a colour against itself gives 1.
        float a = Color.luminance(one), b = Color.luminance(other);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static List<String> selectedBatch() {
        // The selected batch as an id and a type; the type is read straight from preferences and
        // is an empty string when none is stored.
        return asList(Config.getSelectedBatchId(), Config.preferences.getString("selected_batch_type", ""));
    }

    private static View tile(View grid, String title) {
        // Matches the whole title text and returns the title's direct parent as the tile; a title
        // that is absent fails with the title as the message.
        for (View tile : views(grid, R.id.txtTitle))
            if (((TextView) tile).getText().toString().equals(title)) return (View) tile.getParent();
        throw new AssertionError(title);
    }

    private static void sleep() {
        try {
            // A short real-time pause between looper advances; an interruption fails the test
            // rather than being swallowed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
