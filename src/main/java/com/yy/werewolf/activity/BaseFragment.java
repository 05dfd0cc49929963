/*
 * Base fragment that injects dependencies and runs the onInitialize hook in onCreate. It binds
 * annotated views in onViewCreated, releases them in onDestroyView, and runs the onCleanup hook in
 * onDestroy. View lifecycle stages are logged with the class name and an identity hash.
 */
package com.yy.werewolf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;

public class BaseFragment extends Fragment {
    private static final String LOG_TAG = "BaseFragment";
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        onInitialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        logLifecycle("onCreateView");
        return view;
    }

    protected void onInitialize() {
    }

    protected void onCleanup() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views bound here are unbound in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle("onDestroyView");
        // Nulling the unbinder keeps onDestroy from unbinding a second time, which throws because
        // the binding was already cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("onDestroy");
        // Releases any binding that onDestroyView has not already released, before the onCleanup
        // hook runs.
        if (unbinder != null) {
            unbinder.unbind();
        }
        onCleanup();
    }

    private void logLifecycle(String stage) {
        // The ref part is the hash code in hex, so two instances of the same class can be told
        // apart in the log.
        Logger.info(LOG_TAG, "%s: %s, ref: %s",
                stage, getClass().getSimpleName(), "@" + Integer.toHexString(hashCode()));
    }
}
