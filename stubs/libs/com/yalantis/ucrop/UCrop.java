// Stand-in for uCrop (com.yalantis:ucrop), which no registry here serves: only the members this
// app calls. Its screen (UCropActivity) scales the picture into the destination; no crop frame.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Starts the crop screen for a picture and reads its result. */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Options are ignored here, unlike uCrop, which passes them on to its crop screen.
     */
    public UCrop withOptions(Options options) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE_X, width);
        intent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** The look of the crop screen. */
    public static class Options {
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setHideBottomControls(boolean hide) {
        }
    }
}
