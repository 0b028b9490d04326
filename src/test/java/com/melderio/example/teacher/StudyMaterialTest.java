/*
 * Tests the teacher's study-material screen for batch b_1. open launches StudyMaterialListActivity
 * with the batch id and name as extras. There is one subject tab per subject, and the fragment of
 * each tab holds that subject's chapter list. openKinematics clicks the first chapter and waits
 * for the server, which fills the materials list on the activity itself. The static row and text
 * helpers here are also used by LiveClassTest. The tests cover chapters and the empty hint,
 * material order and date labels, what tapping each material opens, checkbox visibility by
 * permission, and state after the activity is recreated.
 */
package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melderio.example.AppTestCase;
import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StudyMaterialTest extends AppTestCase {

    @Before
    public void signInAsTeacher() {
        signIn("teacher-token-1");
    }

    private StudyMaterialListActivity open() {
        Intent intent = new Intent().putExtra("batchid_view", "b_1").putExtra("batch_name", "JEE Physics 2027");
        return launch(StudyMaterialListActivity.class, intent);
    }

    /** The row at the position of a list inside the view, scrolled into sight. */
    static View row(View parent, int list, int position) {
        RecyclerView recyclerView = parent.findViewById(list);
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View chapters(StudyMaterialListActivity activity, int subject) {
        // The fragment is picked by its index in the fragment manager. This relies on the subject
        // pages being the only fragments, in tab order.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(subject);
        return page.getView();
    }

    /** Shows the chapters of Kinematics, the first chapter of the first subject. */
    private static void openKinematics(StudyMaterialListActivity activity) {
        row(chapters(activity, 0), R.id.arvChapters, 0).findViewById(R.id.chapterRootLayout).performClick();
        // Waits for the chapter's materials to arrive before the materials list is read.
        waitForServer();
    }

    @Test
    public void subjectsShowTheirChaptersOrTheHint() {
        StudyMaterialListActivity activity = open();
        assertEquals("JEE Physics 2027", text(activity.getWindow().getDecorView(), R.id.txtBatchName));
        TabLayout tabs = activity.findViewById(R.id.tabSubjects);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mechanics", tabs.getTabAt(0).getText());
        assertEquals("Optics", tabs.getTabAt(1).getText());

        View mechanics = chapters(activity, 0);
        assertEquals(2, ((RecyclerView) mechanics.findViewById(R.id.arvChapters)).getAdapter().getItemCount());
        assertEquals("Kinematics", text(row(mechanics, R.id.arvChapters, 0), R.id.titleText));
        assertEquals("Laws of Motion", text(row(mechanics, R.id.arvChapters, 1), R.id.titleText));

        View optics = chapters(activity, 1);
        // A subject with no chapters hides the list and shows the hint in its place.
        assertEquals(View.GONE, optics.findViewById(R.id.arvChapters).getVisibility());
        assertEquals(View.VISIBLE, optics.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(activity.getString(R.string.no_chapter_added_press_the_plus_icon_to_add_new_chapter), text(optics, R.id.txtNoData));
    }

    @Test
    public void chapterShowsItsMaterialsByDateAndOpensThem() {
        StudyMaterialListActivity activity = open();
        openKinematics(activity);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Kinematics", text(screen, R.id.txtChapterName));
        RecyclerView materials = activity.findViewById(R.id.rvMaterials);
        assertEquals(3, materials.getAdapter().getItemCount());

        // newest first; a day's label shows once, over its first card
        View video = row(screen, R.id.rvMaterials, 0);
        assertEquals("Motion in a plane", text(video, R.id.tvTitle));
        assertEquals("By Asha Verma", text(video, R.id.tvTeacherName));
        assertEquals("12 Jan 2026", text(video, R.id.txtDateMonth));
        assertEquals(View.VISIBLE, video.findViewById(R.id.txtDateMonth).getVisibility());
        // The second row shares that day, so its label is INVISIBLE: it keeps its space but shows
        // nothing.
        assertEquals(View.INVISIBLE, row(screen, R.id.rvMaterials, 1).findViewById(R.id.txtDateMonth).getVisibility());
        View photo = row(screen, R.id.rvMaterials, 2);
        // The photo is from an earlier day, so its label shows again.
        assertEquals("05 Jan 2026", text(photo, R.id.txtDateMonth));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.txtDateMonth).getVisibility());

        row(screen, R.id.rvMaterials, 0).findViewById(R.id.root).performClick();
        Activity player = follow(activity);
        assertEquals(WatchVideoActivity.class, player.getClass());
        // The player receives the video's id and the material's id as extras.
        assertEquals("kM3x9Qp2LzA", player.getIntent().getStringExtra("videoId"));
        assertEquals("m_2", player.getIntent().getStringExtra("id"));

        row(screen, R.id.rvMaterials, 1).findViewById(R.id.root).performClick();
        Activity viewer = follow(activity);
        assertEquals(ViewPdfTeacherActivity.class, viewer.getClass());
        // The PDF viewer receives the full URL, made of the server's address and the material's
        // link.
        assertEquals("https://api.example/uploads/material/kinematics.pdf", viewer.getIntent().getStringExtra("url"));

        // a photo shows full screen; Report opens the material's title screen
        row(screen, R.id.rvMaterials, 2).findViewById(R.id.root).performClick();
        // A photo opens in a dialog, which is closed before the next tap.
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        picture.findViewById(R.id.btnIvClose).performClick();
        row(screen, R.id.rvMaterials, 2).findViewById(R.id.tvReport).performClick();
        // Report opens the title screen with the photo's own title.
        assertEquals("Graphs of motion", titleScreen(activity));
        // a file that is no PDF is downloaded
        server.find("materials", "m_1").addProperty("link", "uploads/material/kinematics.docx");
        openKinematics(activity);
        row(screen, R.id.rvMaterials, 1).findViewById(R.id.root).performClick();
        // Tapping it queues a download instead of opening a viewer. The first request on the
        // shadow DownloadManager carries the full file URL.
        DownloadManager.Request download = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("https://api.example/uploads/material/kinematics.docx", shadowOf(download).getUri().toString());
    }

    @Test
    public void checkboxesShowForAnAdminOrMaterialUploaderOnly() {
        // Columns are: admin, material uploader, live-class creator, expected visibility. The
        // permission order differs from LiveClassTest's, so here {0, 0, 1, GONE} means the
        // live-class permission on its own hides the checkboxes.
        int[][] cases = {{0, 0, 0, View.GONE}, {0, 0, 1, View.GONE}, {1, 0, 0, View.VISIBLE}, {0, 1, 0, View.VISIBLE}};
        for (int[] c : cases) {
            Config.setIsAdmin(c[0] == 1);
            Config.setIsMaterialUpload(c[1] == 1);
            Config.setIsLiveClassCreate(c[2] == 1);
            // A fresh activity is opened for each case so that it reads the flags just set.
            StudyMaterialListActivity activity = open();
            openKinematics(activity);
            assertEquals(c[3], row(chapters(activity, 0), R.id.arvChapters, 0).findViewById(R.id.mbCheckBox).getVisibility());
            assertEquals(c[3], row(activity.getWindow().getDecorView(), R.id.rvMaterials, 0).findViewById(R.id.mbCheckBox).getVisibility());
        }
    }

    @Test
    public void aReusedRowShowsItsOwnTickAndTurnedTheChaptersKeepTheirSubjectsColour() {
        // Admin is set so that the checkboxes used by the tick check are shown.
        Config.setIsAdmin(true);
        StudyMaterialListActivity activity = open();
        openKinematics(activity);
        for (RecyclerView list : asList((RecyclerView) chapters(activity, 0).findViewById(R.id.arvChapters), (RecyclerView) activity.findViewById(R.id.rvMaterials))) {
            assertReusedRowShowsItsOwnTick(list);
        }
        // The activity is recreated, and the chapters are read again from the new instance.
        activity = recreate(activity);
        View kinematics = row(chapters(activity, 0), R.id.arvChapters, 0);
        assertEquals("Kinematics", text(kinematics, R.id.titleText));
        // After recreation, the first chapter's title image is still drawn from grad_color_chap_1.
        assertEquals(R.drawable.grad_color_chap_1, shadowOf(kinematics.findViewById(R.id.titleImage).getBackground()).getCreatedFromResId());
    }
}
