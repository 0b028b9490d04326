/*
 * Puts the student home fragment into the dashboard when the activity first starts.
 */
package com.melderio.example.student.view.activity;

import android.os.Bundle;

import com.melderio.example.student.view.fragment.StudentHomeFragment;
import com.melderio.example.views.BaseView.DashboardActivity;

/** The student's dashboard: it opens on the student's home. */
public class StudentDashboardActivity extends DashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity is being recreated and Android restores the
        // fragments it had already added, so the home is opened only on a first start.
        if (savedInstanceState == null) OpenFragment(new StudentHomeFragment());
    }
}
