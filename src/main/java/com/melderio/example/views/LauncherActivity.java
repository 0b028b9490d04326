/*
 * Starts the dashboard that matches the stored user type, then finishes itself, so Back from the
 * dashboard does not return here.
 */
package com.melderio.example.views;

import android.content.Intent;
import android.os.Bundle;

import com.melderio.example.config.Config;
import com.melderio.example.student.view.activity.StudentDashboardActivity;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.views.BaseView.BaseActivity;

/** The start: opens the signed-in user's dashboard, the teacher's for user type "T". */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "T" picks the teacher dashboard; every other stored type, such as
        // "S", gets the student one.
        Class<?> dashboard = Config.getUserType().equals("T") ? TeacherDashboardActivity.class : StudentDashboardActivity.class;
        startActivity(new Intent(this, dashboard));
        // This screen never sets a layout. Finishing right after startActivity takes it off the
        // stack.
        finish();
    }
}
