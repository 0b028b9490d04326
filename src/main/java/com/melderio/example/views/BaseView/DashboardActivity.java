package com.melderio.example.views.BaseView;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melderio.example.R;

/** A dashboard: one container whose fragment the screens swap with OpenFragment. */
public abstract class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }

    /** Shows the fragment; the one it replaces comes back on Back. */
    public void OpenFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // The first fragment goes in without a back-stack entry, so Back on it leaves the activity
        // instead of showing an empty container; every later one can be undone with Back.
        boolean first = manager.findFragmentById(R.id.frameContainer) == null;
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.frameContainer, fragment);
        if (!first) transaction.addToBackStack(null);
        transaction.commit();
    }
}
