/*
 * A TitleActivity subclass that declares no members of its own.
 */
package com.melderio.example.student.view.activity.assignment;

import com.melderio.example.views.BaseView.TitleActivity;

public class AssignmentStudentActivity extends TitleActivity {
}
