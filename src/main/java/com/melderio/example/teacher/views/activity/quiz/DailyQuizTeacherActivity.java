package com.melderio.example.teacher.views.activity.quiz;

import com.melderio.example.views.BaseView.TitleActivity;

/** The teacher's daily quiz, opened by the home's quiz button. */
public class DailyQuizTeacherActivity extends TitleActivity {
}
