package com.melderio.example.views.BaseView;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Every screen: it is its own click listener and is kept as the current activity while shown. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set again on resume, so that returning to a screen makes it the one Util's helpers
        // use.
        Env.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Env.currentActivity = this;
    }

    /**
     * Empty by default. Screens that use themselves as a listener override it.
     */
    @Override
    public void onClick(View v) {
    }
}
