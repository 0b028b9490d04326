package com.melderio.example.views.BaseView;

import android.os.Bundle;
import android.widget.TextView;

import com.melderio.example.R;

/** A screen whose own content is not part of this program: it opens and shows its title. */
public class TitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
    }
}
