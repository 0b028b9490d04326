/*
 * A TitleActivity subclass that declares no members of its own.
 */
package com.melderio.example.student.view.activity.enquiry;

import com.melderio.example.views.BaseView.TitleActivity;

public class CreateNewStudentEnquiryActivity extends TitleActivity {
}
