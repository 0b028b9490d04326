package com.melderio.example.views.BaseView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Every fragment: its view comes from onCreateViewPost and it is its own click listener. */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewPost(inflater, container, savedInstanceState);
    }

    public abstract View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Keeps a constructor's value in the arguments as JSON, so a fragment the system recreates reads it back. */
    protected void keepInArguments(String key, Object value) {
        Bundle args = new Bundle();
        // A new Bundle replaces any arguments already set, so only the last key kept survives.
        // Like any setArguments call, this must happen before the fragment is added.
        args.putString(key, new Gson().toJson(value));
        setArguments(args);
    }

    /** The value that keepInArguments kept under this key. */
    protected <T> T readArgument(String key, Type type) {
        // Requires keepInArguments to have run first, and type must match the value that was kept.
        return new Gson().fromJson(getArguments().getString(key), type);
    }
}
