/*
 * Adds nothing to TitleActivity, so it shows that screen unchanged.
 */
package com.melderio.example.teacher.views.activity.batch;

import com.melderio.example.views.BaseView.TitleActivity;

public class WatchVideoActivity extends TitleActivity {
}
