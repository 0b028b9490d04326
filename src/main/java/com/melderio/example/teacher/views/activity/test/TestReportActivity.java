/*
 * Adds no members of its own; all behaviour comes from TitleActivity.
 */
package com.melderio.example.teacher.views.activity.test;

import com.melderio.example.views.BaseView.TitleActivity;

public class TestReportActivity extends TitleActivity {
}
