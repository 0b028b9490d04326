package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.melderio.example.teacher.views.activity.store.ContentDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CourseContentTeacherTest extends StoreTestCase {

    private View top, sub;

    /** The paid content of the physics course: its one paid section, Mechanics. */
    private Activity mechanics() throws Exception {
        signIn("teacher-token-1");
        Activity content = launch(ContentDetailsActivity.class, new Intent().putExtra("data", course("c_1")).putExtra("isFree", false));
        top = content.findViewById(R.id.recycler_view);
        sub = content.findViewById(R.id.recycler_view_sub);
        return content;
    }

    private void chip(Activity content, int chip) {
        content.findViewById(chip).performClick();
        settle();
    }

    @Test
    public void theChipsShowAllOrOneKindOfContent() throws Exception {
        Activity content = mechanics();
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));
        assertEquals(asList("VIDEO", "PHOTO", "MOCK TEST", "VIDEO"), texts(sub, R.id.txtType));
        assertEquals(asList("Kinematics", "Dynamics"), texts(sub, R.id.txtSubName));

        chip(content, R.id.chipVideo);
        assertEquals(asList(), texts(top, R.id.txtName));
        assertEquals(asList("Projectile motion", "Friction explained"), texts(sub, R.id.txtName));
        chip(content, R.id.chipPhoto);
        assertEquals(asList("Vector diagrams"), texts(sub, R.id.txtName));
        chip(content, R.id.chipDocument);
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));
        assertEquals(asList(), texts(sub, R.id.txtName));
        chip(content, R.id.chipTest);
        assertEquals(asList("Newton's laws mock"), texts(sub, R.id.txtName));
        assertEquals(asList("60 Minutes"), texts(sub, R.id.txtTime));
        assertEquals(asList("5 Questions"), texts(sub, R.id.txtQuestion));

        chip(content, R.id.chipAll);
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));
        assertEquals(asList("Projectile motion", "Vector diagrams", "Newton's laws mock", "Friction explained"), texts(sub, R.id.txtName));
        assertEquals(asList("Kinematics", "Dynamics"), texts(sub, R.id.txtSubName));
    }

    @Test
    public void aTapOpensAPdfOrAVideoDownloadsADocumentAndZoomsAPhotoWhoseViewingTimeIsReported() throws Exception {
        Activity content = mechanics();
        row(top, R.id.llMain, "Kinematics notes").performClick();
        Activity pdf = follow(content);
        assertTrue(pdf instanceof ViewPdfTeacherActivity);
        assertEquals("https://api.learning-portal.example/uploads/material/kinematics.pdf", pdf.getIntent().getStringExtra("url"));

        row(sub, R.id.llMainSub, "Projectile motion").performClick();
        Activity video = follow(content);
        assertTrue(video instanceof WatchVideoActivity);
        assertEquals("https://www.youtube.com/watch?v=kLmNoPqRsTu", video.getIntent().getStringExtra("videoId"));
        assertEquals("m_6", video.getIntent().getStringExtra("id"));

        row(top, R.id.llMain, "Formula sheet").performClick();
        DownloadManager downloads = (DownloadManager) content.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://api.learning-portal.example/uploads/material/formulas.docx", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        row(sub, R.id.llMainSub, "Newton's laws mock").performClick();
        assertNull(shadowOf(content).getNextStartedActivity());

        row(sub, R.id.llMainSub, "Vector diagrams").performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        Thread.sleep(1000);
        photo.findViewById(R.id.btnIvClose).performClick();
        waitForServer();
        assertTrue(!photo.isShowing());
        JsonObject report = server.list("reports").get(0).getAsJsonObject();
        assertEquals("m_7", report.get("material_id").getAsString());
        assertTrue(report.get("seconds").getAsLong() >= 1);
        assertEquals(2, report.get("type").getAsInt());
    }
}
