/*
 * Shows a batch's completed tests. The title comes from the batchName extra, and a TestViewModel
 * is set up with the batch_id extra. Each result the model publishes replaces the container's
 * fragment with a new CompletedTestFragment.
 */
package com.melderio.example.teacher.views.activity.test;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.melderio.example.R;
import com.melderio.example.teacher.model.TestViewModel;
import com.melderio.example.teacher.views.fragment.test.CompletedTestFragment;
import com.melderio.example.views.BaseView.BaseActivity;

/** The tests of the batch given by the extras batch_id and batchName: the completed ones. */
public class TestV2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_v2);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("batchName"));
        TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        testViewModel.init(getIntent().getStringExtra("batch_id"), true);
        // Observing with this activity ties updates to its lifecycle. Every emission builds a
        // fresh fragment, and a null result still replaces the fragment, passing null tests
        // instead of skipping the update.
        testViewModel.getTestFromAPI().observe(this, result -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, new CompletedTestFragment(result == null ? null : result.getTests()))
                .commit());
    }
}
