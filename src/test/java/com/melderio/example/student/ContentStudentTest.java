/*
 * Opens the paid content of course c_1 as the student. Checks how the chips filter the two lists
 * and what a tap on each kind of item starts. openMechanics must run first: it sets the content
 * activity and the two list views the other steps read. Those are top, where the documents show,
 * and sub, which holds the subsections' items. The photo test also reads the report the server
 * stored when the photo closes.
 */
package com.melderio.example.student;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melderio.example.R;
import com.melderio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.melderio.example.student.view.activity.test.TestV2WebStudentActivity;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A bought course's content, as the student opens it: a tab per section, chips, and a tap on an item. */
public class ContentStudentTest extends StoreStudentTestCase {

    private Activity content;
    private View top, sub;

    /** The paid content of the physics course: its section Mechanics. */
    private void openMechanics() throws Exception {
        signIn("student-token-1");
        // isFree false opens the course's paid sections, and Mechanics is then the only tab.
        content = launch(ContentDetailsStudentActivity.class, new Intent().putExtra("data", storeCourse("c_1")).putExtra("isFree", false));
        assertEquals(asList("Mechanics"), tabs(content));
        top = content.findViewById(R.id.recycler_view);
        sub = content.findViewById(R.id.recycler_view_sub);
    }

    private void chip(int chip) {
        content.findViewById(chip).performClick();
        // settle lets both lists redraw with the chip's filter before they are read.
        settle();
    }

    @Test
    public void theChipsShowOneKindOfContentAndAllShowsEachSubsectionsHeadingOnce() throws Exception {
        openMechanics();
        // With all content shown, the sub list gives each item's type in the items' order: a
        // video, a photo, a test, then a video.
        assertEquals(asList("VIDEO", "PHOTO", "MOCK TEST", "VIDEO"), texts(sub, R.id.txtType));
        chip(R.id.chipVideo);
        // The video chip empties the top list and keeps only the two videos in sub.
        assertEquals(asList(), texts(top, R.id.txtName));
        assertEquals(asList("Projectile motion", "Friction explained"), texts(sub, R.id.txtName));
        chip(R.id.chipTest);
        assertEquals(asList("Newton's laws mock"), texts(sub, R.id.txtName));
        assertEquals(asList("5 Questions"), texts(sub, R.id.txtQuestion));
        chip(R.id.chipDocument);
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));

        chip(R.id.chipAll);
        assertEquals(asList("Projectile motion", "Vector diagrams", "Newton's laws mock", "Friction explained"), texts(sub, R.id.txtName));
        // Four items but two headings: a subsection's heading shows once, over its first item, not
        // on every row.
        assertEquals(asList("Kinematics", "Dynamics"), texts(sub, R.id.txtSubName));

        // turned, the screen is built again with its section's tab
        content = recreate(content);
        assertEquals(asList("Mechanics"), tabs(content));
    }

    @Test
    public void aTapOpensATestAVideoOrAPdfDownloadsADocumentAndZoomsAPhotoWhoseViewingTimeIsReported() throws Exception {
        openMechanics();
        row(sub, R.id.llMainSub, "Newton's laws mock").performClick();
        TestV2WebStudentActivity test = follow(content);
        // A test item starts the web test screen with the test's id as test_id.
        assertEquals("t_2", test.getIntent().getStringExtra("test_id"));

        row(sub, R.id.llMainSub, "Projectile motion").performClick();
        WatchVideoActivity video = follow(content);
        // The video screen gets the full watch URL as videoId and the material's id as id.
        assertEquals("https://www.youtube.com/watch?v=kLmNoPqRsTu", video.getIntent().getStringExtra("videoId"));
        assertEquals("m_6", video.getIntent().getStringExtra("id"));

        row(top, R.id.llMain, "Kinematics notes").performClick();
        ViewPdfTeacherActivity pdf = follow(content);
        assertEquals("https://content.example/uploads/material/kinematics.pdf", pdf.getIntent().getStringExtra("url"));

        row(top, R.id.llMain, "Formula sheet").performClick();
        // The .docx document starts no screen. It is queued with the DownloadManager, and request
        // 0 is the first one made.
        DownloadManager.Request download = shadowOf(content.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("https://content.example/uploads/material/formulas.docx", shadowOf(download).getUri().toString());
        // The file is saved under Documents with its own name.
        assertTrue(shadowOf(download).getDestination().getPath().endsWith("/Documents/formulas.docx"));

        row(sub, R.id.llMainSub, "Vector diagrams").performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.btnIvClose).performClick();
        // Closing the photo sends its viewing report. The wait lets the report reach the server
        // before reports is read.
        waitForServer();
        assertFalse(photo.isShowing());
        JsonObject report = server.list("reports").get(0).getAsJsonObject();
        assertEquals("m_7", report.get("material_id").getAsString());
        // The first report names the photo's material, m_7, and the student user type S.
        assertEquals("S", report.get("user_type").getAsString());
    }
}
