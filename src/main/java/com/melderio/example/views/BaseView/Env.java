package com.melderio.example.views.BaseView;

import android.app.Activity;

/** The app's shared runtime state: the activity on screen. */
public class Env {
    /**
     * Static, so there is one value for the whole process, whichever activity was assigned last.
     */
    public static Activity currentActivity;
}
