package com.melderio.example.student.view.activity;

import com.melderio.example.views.BaseView.DashboardActivity;

/** The student's dashboard. */
public class StudentDashboardActivity extends DashboardActivity {
}
