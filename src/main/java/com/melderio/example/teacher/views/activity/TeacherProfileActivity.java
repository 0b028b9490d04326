/*
 * Shows the teacher's name and picture from the values Config holds, which the home's profile
 * request stores; nothing is fetched here.
 */
package com.melderio.example.teacher.views.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.custom.CircleImageView;
import com.melderio.example.views.BaseView.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The signed-in teacher's name and picture. */
public class TeacherProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((TextView) findViewById(R.id.txtName)).setText(Config.getUserName());
        // The stored picture path is joined after the base URL to form the address the image
        // loader fetches.
        ImageLoader.getInstance().displayImage(Config.getBaseUrl() + Config.getUserImage(), (CircleImageView) findViewById(R.id.civProfileImage));
    }
}
