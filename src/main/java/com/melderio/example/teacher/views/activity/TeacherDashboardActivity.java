package com.melderio.example.teacher.views.activity;

import android.content.Intent;

import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.DashboardActivity;

/** The teacher's dashboard. */
public class TeacherDashboardActivity extends DashboardActivity {

    public void openProfile() {
        startActivity(new Intent(this, TeacherProfileActivity.class));
        Util.startAct(this);
    }
}
