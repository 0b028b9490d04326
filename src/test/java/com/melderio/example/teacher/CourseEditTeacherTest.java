package com.melderio.example.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melderio.example.R;
import com.melderio.example.teacher.views.activity.store.CourseEditActivity;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class CourseEditTeacherTest extends StoreTestCase {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Gives the screen's last request for a result its answer. */
    private static void answer(Activity screen, int resultCode, Intent data) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** Runs the crop screen that the edit screen started, and hands its result back. */
    private Activity crop(Activity edit) {
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity crop = follow(edit);
        answer(edit, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitForServer();
        return crop;
    }

    private static File picture(File file) throws Exception {
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void theFinalPriceFollowsTheTypingAndSaveSendsTheEditAndTheDetailsReload() throws Exception {
        StoreDetailsTeacherActivity details = details("c_1");
        details.findViewById(R.id.mbEdit).performClick();
        Intent request = shadowOf(details).peekNextStartedActivityForResult().intent;
        CourseEditActivity edit = follow(details);
        View form = edit.getWindow().getDecorView();
        assertEquals("₹800.0", text(form, R.id.txtFinalPrice));
        type(edit, R.id.txtPrice, "1200");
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
        assertEquals("uploads/store/physics.png", saved.get("picture").getAsString());
        idleFor(1);
        assertTrue(edit.isFinishing());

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
        for (int field : fields) type(edit, field, " ");
        for (int i = 0; i < fields.length; i++) {
            edit.findViewById(R.id.txtSave).performClick();
            idleFor(1);
            assertEquals(edit.getString(messages[i]), snackbar(edit.getWindow().getDecorView()));
            type(edit, fields[i], "7");
        }
        assertEquals("Maths Olympiad Primer", server.find("courses", "c_3").get("name").getAsString());
    }

    @Test
    public void aNewPictureFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("teacher-token-1");
        CourseEditActivity edit = launch(CourseEditActivity.class, new Intent().putExtra("courseData", course("c_1")));

        edit.findViewById(R.id.mbEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameradialogbtn).performClick();
        Uri photo = shadowOf(edit).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(edit.getFilesDir(), photo.getLastPathSegment()));
        answer(edit, Activity.RESULT_OK, null);
        Activity crop = crop(edit);
        byte[] cropped = Files.readAllBytes(new File(shadowOf(crop).getResultIntent().<Uri>getParcelableExtra("com.yalantis.ucrop.OutputUri").getPath()).toPath());
        JsonObject upload = server.list("uploads").get(0).getAsJsonObject();
        assertArrayEquals(cropped, Base64.decode(upload.get("data").getAsString(), Base64.DEFAULT));

        edit.findViewById(R.id.mbEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(edit.getCacheDir(), "gallery.png")))));
        crop(edit);
        assertEquals(2, server.list("uploads").size());

        edit.findViewById(R.id.txtSave).performClick();
        waitForServer();
        assertEquals("uploads/store/picture2.jpg", server.find("courses", "c_1").get("picture").getAsString());
    }
}
