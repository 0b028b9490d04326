// Stand-in for uCrop (com.yalantis:ucrop), which no registry here serves: its screen takes the
// picture, scales it down to the maximum result size, writes it to the destination as JPEG and
// returns the destination as the crop result (or the error with UCrop.RESULT_ERROR).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/** The crop screen. */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) throw new IllegalArgumentException("The picture can't be read");
            int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, picture.getWidth());
            int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, picture.getHeight());
            float scale = Math.min(1f, Math.min((float) maxWidth / picture.getWidth(), (float) maxHeight / picture.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        // Finishes at once with no user step, unlike uCrop, whose screen waits for the user to
        // crop.
        finish();
    }
}
