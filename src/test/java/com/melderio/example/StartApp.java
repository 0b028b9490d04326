package com.melderio.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melderio.example.config.Config;
import com.melderio.example.views.LauncherActivity;

import org.junit.Test;

/**
 * The start (README): launches the app's launcher activity against the stand-in server, once as
 * the teacher and once as the student, and prints what the first screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        for (String token : new String[]{"teacher-token-1", "student-token-1"}) {
            Config.editor.clear().commit(); // each user starts from a fresh install
            // Clearing the preferences drops the base URL that startServer set, so it is set again
            // before signing in.
            Config.setBaseUrl(server.baseUrl());
            String name = signIn(token).get("name").getAsString();
            // The launcher finishes right after starting the dashboard, and follow builds that
            // dashboard.
            Activity screen = follow(launch(LauncherActivity.class, new Intent()));
            System.out.println("== Signed in as " + name + ": " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            print(screen.getWindow().getDecorView(), "   ");
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped along with all their children, and empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
    }
}
