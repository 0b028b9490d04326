package com.melderio.example;

import android.app.Application;

import com.melderio.example.config.Config;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up what every screen assumes: the settings and the image loader. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any screen so that Config's preferences and base URL are already set when
        // read.
        Config.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
