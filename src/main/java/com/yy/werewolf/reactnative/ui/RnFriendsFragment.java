/*
 * Fragment that shows the "FriendModule" React Native component in a React instance private to
 * this fragment. onCreateView creates the root view and manager, and onDestroyView unmounts and
 * destroys them. Each time the view is recreated, a new manager is built and the bundle loads
 * again.
 */
package com.yy.werewolf.reactnative.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.yy.werewolf.reactnative.MyReactPackage;

public class RnFriendsFragment extends Fragment {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * The arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static RnFriendsFragment newInstance() {
        RnFriendsFragment fragment = new RnFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        String path = Environment.getExternalStorageDirectory() + "/rnbundle/index.android.bundle";
        mReactRootView = new ReactRootView(getActivity());
        // Same setup as the other React hosts: the packaged bundle asset, developer support off,
        // and the RESUMED state. It needs an attached activity, because getActivity() supplies
        // both the context and the application.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new MyReactPackage(getActivity()))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        // Passes no initial props to the JS component.
        mReactRootView.startReactApplication(mReactInstanceManager, "FriendModule", null);
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReactRootView != null) {
            // Unmount the JS app before destroying the manager, then null each field so a later
            // onCreateView rebuilds both.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            // Cleared so a repeated onDestroyView skips the destroy call.
            mReactInstanceManager = null;
        }
    }
}
