/*
 * Hands out one shared Retrofit for the server address Config holds, rebuilding it only when that
 * address changes, so a new base URL takes effect on the next call.
 */
package com.melderio.example.api_package;

import android.os.Handler;
import android.os.Looper;

import com.melderio.example.config.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit for the app's server, whose address is the base-URL setting in Config. */
public class APIClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = Config.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Callbacks of enqueued calls are posted here, to the main thread, so they may touch
            // views.
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Retrofit.Builder throws if the base URL's path does not end in a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
