/*
 * Starts the teacher's dashboard on the home fragment and opens the profile screen on request.
 */
package com.melderio.example.teacher.views.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melderio.example.teacher.views.fragment.TeacherHomeFragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.DashboardActivity;

/** The teacher's dashboard: it opens on the teacher's home. */
public class TeacherDashboardActivity extends DashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the saved state restores the fragments, so the home is opened only on
        // a first start.
        if (savedInstanceState == null) OpenFragment(new TeacherHomeFragment());
    }

    public void openProfile() {
        startActivity(new Intent(this, TeacherProfileActivity.class));
        Util.startAct(this);
    }
}
