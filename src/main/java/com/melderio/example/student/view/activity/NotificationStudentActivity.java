/*
 * A TitleActivity subclass that declares no members of its own.
 */
package com.melderio.example.student.view.activity;

import com.melderio.example.views.BaseView.TitleActivity;

public class NotificationStudentActivity extends TitleActivity {
}
