package com.melderio.example.views.BaseView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melderio.example.R;
import com.melderio.example.utils.Util;

/**
 * A screen whose own content is not part of this program: it opens and shows its title, the
 * "title" extra's when it is given.
 */
public class TitleActivity extends BaseActivity {

    /**
     * The extra's key: open writes it and onCreate reads it.
     */
    public static final String TITLE = "title";

    /** Opens the title screen for what is not part of this program, titled with what it opens. */
    public static void open(Activity activity, String title) {
        activity.startActivity(new Intent(activity, TitleActivity.class).putExtra(TITLE, title));
        Util.startAct(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the title stays as it is, so the text view shows the activity's own
        // title.
        if (getIntent().hasExtra(TITLE)) setTitle(getIntent().getStringExtra(TITLE));
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
    }
}
