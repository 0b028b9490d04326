/*
 * Drives the teacher's course screens, namely details, section content and the edit form, against
 * the shared fake server. Tests open a course with details or launch a screen with a course from
 * course, then click through and follow the screens each click starts. mechanics opens the paid
 * content of course c_1 and keeps its two lists in the top and sub fields, which the chip and tap
 * tests read after it. The edit tests answer started-for-result screens by hand: answer delivers a
 * result to the waiting screen, and crop does so with the crop screen's own result.
 */
package com.melderio.example.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.melderio.example.teacher.views.activity.store.ContentDetailsActivity;
import com.melderio.example.teacher.views.activity.store.CourseEditActivity;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** A course's details, its content and its edit, as the teacher opens them from the store. */
public class CourseTeacherTest extends StoreTestCase {

    /**
     * Collects the content screen's tab labels in display order; an empty list means the screen
     * built no tabs.
     */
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
        // c_1 has a base of 1000 and a 20% discount.
        assertEquals("₹ 1000", text(screen, R.id.txtBasePrice));
        assertEquals("20 %", text(screen, R.id.txtDiscount));
        assertEquals("6 Months", text(screen, R.id.txtValidity));
        assertEquals("Six months of mechanics, waves and optics for JEE", text(screen, R.id.txtDescription));

        // Each of these buttons opens a content screen whose tab names one section of the course.
        details.findViewById(R.id.imvRight).performClick();
        assertEquals(asList("Introduction"), tabs(follow(details)));
        details.findViewById(R.id.mbBasics).performClick();
        assertEquals(asList("Mechanics"), tabs(follow(details)));

        details.findViewById(R.id.mbShare).performClick();
        // The chooser carries the share intent in EXTRA_INTENT, and the course name sits at the
        // end of its text.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Course: JEE Physics Crash Course"));
    }

    @Test
    public void aFreeCourseShowsNoPriceAndACourseWithoutPaidSectionsShowsNoTabs() throws Exception {
        StoreDetailsTeacherActivity details = details("c_2");
        assertEquals("Free", text(details.getWindow().getDecorView(), R.id.txtBasePrice));
        // A free course hides the discount row altogether.
        assertEquals(View.GONE, details.findViewById(R.id.rlDiscount).getVisibility());
        details.findViewById(R.id.rlAdvance).performClick();
        // c_2 has no paid sections, so the content screen has no tabs and shows its no-data label.
        ContentDetailsActivity paid = follow(details);
        assertEquals(asList(), tabs(paid));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.txtNoData).getVisibility());
    }

    /**
     * Set by mechanics, and null until it runs: top lists documents and sub lists every other kind
     * of content.
     */
    private View top, sub;

    /** The paid content of the physics course: its section Mechanics. */
    private Activity mechanics() throws Exception {
        signIn("teacher-token-1");
        // isFree false selects the course's paid content; the teacher sign-in has to come before
        // the launch.
        Activity content = launch(ContentDetailsActivity.class, new Intent().putExtra("data", course("c_1")).putExtra("isFree", false));
        top = content.findViewById(R.id.recycler_view);
        sub = content.findViewById(R.id.recycler_view_sub);
        return content;
    }

    private void chip(Activity content, int chip) {
        // settle runs after the click so that the lists are bound again under the new filter
        // before they are read.
        content.findViewById(chip).performClick();
        settle();
    }

    @Test
    public void theChipsShowAllOrOneKindOfContent() throws Exception {
        Activity content = mechanics();
        // Under the All chip, the sub list shows each item's kind in the server's order.
        assertEquals(asList("VIDEO", "PHOTO", "MOCK TEST", "VIDEO"), texts(sub, R.id.txtType));

        chip(content, R.id.chipVideo);
        // The video chip empties the document list; only the document chip fills the top list, as
        // it does under All.
        assertEquals(asList(), texts(top, R.id.txtName));
        assertEquals(asList("Projectile motion", "Friction explained"), texts(sub, R.id.txtName));
        chip(content, R.id.chipPhoto);
        assertEquals(asList("Vector diagrams"), texts(sub, R.id.txtName));
        chip(content, R.id.chipDocument);
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));
        assertEquals(asList(), texts(sub, R.id.txtName));
        chip(content, R.id.chipTest);
        assertEquals(asList("Newton's laws mock"), texts(sub, R.id.txtName));
        // A mock test row shows its duration in minutes.
        assertEquals(asList("60 Minutes"), texts(sub, R.id.txtTime));

        chip(content, R.id.chipAll);
        assertEquals(asList("Kinematics notes", "Formula sheet"), texts(top, R.id.txtName));
        assertEquals(asList("Projectile motion", "Vector diagrams", "Newton's laws mock", "Friction explained"), texts(sub, R.id.txtName));
        assertEquals(asList("Kinematics", "Dynamics"), texts(sub, R.id.txtSubName));

        // turned, the screen is built again with its section's tab
        content = recreate(content);
        assertEquals(asList("Mechanics"), tabs(content));
    }

    @Test
    public void aTapOpensAPdfOrAVideoDownloadsADocumentAndZoomsAPhotoWhoseViewingTimeIsReported() throws Exception {
        Activity content = mechanics();
        row(top, R.id.llMain, "Kinematics notes").performClick();
        ViewPdfTeacherActivity pdf = follow(content);
        // A PDF row opens the viewer with the file's URL.
        assertEquals("https://api.learning-portal.example/uploads/material/kinematics.pdf", pdf.getIntent().getStringExtra("url"));

        row(sub, R.id.llMainSub, "Projectile motion").performClick();
        WatchVideoActivity video = follow(content);
        assertEquals("https://www.youtube.com/watch?v=kLmNoPqRsTu", video.getIntent().getStringExtra("videoId"));
        assertEquals("m_6", video.getIntent().getStringExtra("id"));

        // A document that is not a PDF is queued in the download manager and opens no screen; the
        // request is the first one queued.
        row(top, R.id.llMain, "Formula sheet").performClick();
        DownloadManager.Request download = shadowOf(content.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("https://api.learning-portal.example/uploads/material/formulas.docx", shadowOf(download).getUri().toString());

        // A mock test row starts nothing on the teacher's side.
        row(sub, R.id.llMainSub, "Newton's laws mock").performClick();
        assertNull(shadowOf(content).getNextStartedActivity());

        row(sub, R.id.llMainSub, "Vector diagrams").performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        // The photo stays open for a second, so the report counts at least one second of viewing.
        Thread.sleep(1000);
        photo.findViewById(R.id.btnIvClose).performClick();
        waitForServer();
        assertFalse(photo.isShowing());
        JsonObject report = server.list("reports").get(0).getAsJsonObject();
        assertEquals("m_7", report.get("material_id").getAsString());
        assertTrue(report.get("seconds").getAsLong() >= 1);
        assertEquals(2, report.get("type").getAsInt());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Answers the screen's last request for a result. */
    private static void answer(Activity screen, int resultCode, Intent data) {
        // Takes the screen's next started-for-result request off Robolectric's queue and delivers
        // the result to it; it fails if the screen started nothing for a result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** Runs the crop screen the edit screen started and hands its result back. */
    private Activity crop(Activity edit) {
        // The crop screen is followed, and its result code and intent are handed back to the edit
        // screen, which then uploads the cropped picture.
        Activity crop = follow(edit);
        answer(edit, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitForServer();
        return crop;
    }

    private static File picture(File file) throws Exception {
        // A real 60 × 40 PNG, all black, so the crop and the upload have an image they can decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void theFinalPriceFollowsTheTypingAndSaveSendsTheEditAndTheDetailsReload() throws Exception {
        StoreDetailsTeacherActivity details = details("c_1");
        details.findViewById(R.id.mbEdit).performClick();
        // The request is only peeked, so follow can still start the edit screen; the same request
        // is used later to hand the edit's result back to details.
        Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
        CourseEditActivity edit = follow(details);
        View form = edit.getWindow().getDecorView();
        // With c_1's 1000 base and 20% off, 1000 × 0.8 = 800.0 at open.
        assertEquals("₹800.0", text(form, R.id.txtFinalPrice));
        type(edit, R.id.txtPrice, "1200");
        // The final price is worked out again on each edit: 1200 × 0.8 = 960, then with 25%, 1200
        // × 0.75 = 900.
        assertEquals("960", text(form, R.id.txtFinalPrice));
        type(edit, R.id.txtPercantage, "25");
        assertEquals("900", text(form, R.id.txtFinalPrice));
        type(edit, R.id.txtName, "JEE Physics Complete");

        edit.findViewById(R.id.txtSave).performClick();
        waitForServer();
        assertEquals("Course updated", snackbar(form));
        JsonObject saved = server.find("courses", "c_1");
        assertEquals("JEE Physics Complete", saved.get("name").getAsString());
        assertEquals(1200, saved.getAsJsonObject("cost").get("base").getAsInt());
        assertEquals(25, saved.getAsJsonObject("cost").get("discount").getAsInt());
        settle();
        assertTrue(edit.isFinishing());

        // The edit's result is delivered by hand, after which details reload the course and show
        // the saved base and discount.
        shadowOf(details).receiveResult(request, shadowOf(edit).getResultCode(), null);
        waitForServer();
        assertEquals("₹ 1200", text(details.getWindow().getDecorView(), R.id.txtBasePrice));
        assertEquals("25 %", text(details.getWindow().getDecorView(), R.id.txtDiscount));
        details.findViewById(R.id.mbEdit).performClick();
        assertEquals("JEE Physics Complete", text(follow(details).getWindow().getDecorView(), R.id.txtName));
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsMessage() throws Exception {
        signIn("teacher-token-1");
        CourseEditActivity edit = launch(CourseEditActivity.class, new Intent().putExtra("courseData", course("c_3")));
        int[] fields = {R.id.txtName, R.id.batch_desc, R.id.txtPrice, R.id.txtPercantage};
        int[] messages = {R.string.please_enter_course_name, R.string._plz_description, R.string.please_enter_price, R.string.please_enter_per};
        // Every field holds a single space, which the form treats as empty.
        for (int field : fields) type(edit, field, " ");
        // Each save refuses with the message of the first field still blank, in the order name,
        // description, price, discount; that field is then filled with "7" so the next save
        // reaches the next one.
        for (int i = 0; i < fields.length; i++) {
            edit.findViewById(R.id.txtSave).performClick();
            settle();
            assertEquals(edit.getString(messages[i]), snackbar(edit.getWindow().getDecorView()));
            type(edit, fields[i], "7");
        }
        // None of the refused saves changed c_3 on the server.
        assertEquals("Maths Olympiad Primer", server.find("courses", "c_3").get("name").getAsString());
    }

    @Test
    public void aNewPictureFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
        // The permissions are granted beforehand, so the picture button opens the source picker
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("teacher-token-1");
        CourseEditActivity edit = launch(CourseEditActivity.class, new Intent().putExtra("courseData", course("c_1")));

        edit.findViewById(R.id.mbEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameradialogbtn).performClick();
        // The camera is asked to write to an output URI; the test puts a picture in the files
        // folder under that URI's last path segment before reporting success.
        Uri photo = shadowOf(edit).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(edit.getFilesDir(), photo.getLastPathSegment()));
        answer(edit, Activity.RESULT_OK, null);
        Activity crop = crop(edit);
        byte[] cropped = Files.readAllBytes(new File(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath()).toPath());
        String upload = server.list("uploads").get(0).getAsJsonObject().get("data").getAsString();
        // The uploaded data, once Base64-decoded, has to equal the crop's output file byte for
        // byte.
        assertArrayEquals(cropped, Base64.decode(upload, Base64.DEFAULT));

        edit.findViewById(R.id.mbEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(edit.getCacheDir(), "gallery.png")))));
        crop(edit);
        // The gallery pick is cropped and uploaded too, making two uploads.
        assertEquals(2, server.list("uploads").size());

        edit.findViewById(R.id.txtSave).performClick();
        waitForServer();
        // Saving stores the path of the latest upload as the course's picture.
        assertEquals("uploads/store/picture2.jpg", server.find("courses", "c_1").get("picture").getAsString());
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainOnlyWhileTheSystemStillAsks() throws Exception {
        signIn("teacher-token-1");
        CourseEditActivity edit = launch(CourseEditActivity.class, new Intent().putExtra("courseData", course("c_1")));
        // Without granted permissions, the picture button asks for them before any picker appears.
        edit.findViewById(R.id.mbEdit).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // denied once: the system still asks, and so does the screen
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(edit).getLastRequestedPermission();
        // While the system would still show a rationale, a denial makes the screen ask again,
        // which records a new request.
        assertNotSame(asked, again);
        // denied for good: not asked again, and no picker opens
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        edit.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        // Once the system no longer shows a rationale, a denial leads to no new request and no
        // picker dialog.
        assertSame(again, shadowOf(edit).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
