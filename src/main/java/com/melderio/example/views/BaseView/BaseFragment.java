package com.melderio.example.views.BaseView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Every fragment: its view comes from onCreateViewPost and it is its own click listener. */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewPost(inflater, container, savedInstanceState);
    }

    public abstract View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
