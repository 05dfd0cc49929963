/*
 * Hosts a React Native profile screen in its own ReactInstanceManager and handles avatar changes
 * on the native side. onCreate passes the uid and flags from the launch intent as initial props to
 * the "PersonalModule" JS component. toAlbum stores nick, sex and oldDriver and opens an image
 * picker. onActivityResult uploads the picked file through the presenter, onUploadHeadSuc submits
 * the new URL with the stored fields, and onEditUserInfoSuc saves the user and emits HEADER_CHANGE
 * to JavaScript. The presenter exists only between attachPresenters and detachPresenters.
 */
package com.yy.werewolf.reactnative.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.user.UserHolder;
import com.yy.werewolf.presenter.profile.EditUserInfoPresenter;
import com.yy.werewolf.reactnative.MyReactPackage;
import com.yy.werewolf.util.file.FileUtil;
import com.yy.werewolf.view.fillinfo.ProfileView;

public class PersonalActivity extends BaseActivity implements ProfileView {

    /**
     * Request code that onActivityResult matches to recognise the album pick.
     */
    private static final int REQUEST_ALBUM = 0;

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Profile values captured by toAlbum and replayed in onUploadHeadSuc, because the upload
     * callback carries only the URL.
     */
    private String nick;
    private int sex;
    private boolean oldDriver;
    private String url;

    private EditUserInfoPresenter editUserInfoPresenter;

    @InjectBean
    UserHolder userClient;

    /**
     * The extra keys put here must match the ones onCreate reads back.
     */
    public static void navigateFrom(Context context, String uid,boolean isMySelf, boolean isFrined) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isMySelf", isMySelf);
        intent.putExtra("isFriend", isFrined);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = new Bundle();
        b.putString("queryUid", getIntent().getStringExtra("uid"));
        // A missing isMySelf extra defaults to true and a missing isFriend extra defaults to
        // false.
        b.putBoolean("isMySelf", getIntent().getBooleanExtra("isMySelf",true));
        b.putBoolean("isFriend", getIntent().getBooleanExtra("isFriend", false));
        mReactRootView = new ReactRootView(this);
        // Builds a separate React instance for this activity. It loads the packaged
        // index.android.bundle asset with developer support off, starts in the RESUMED state, and
        // hands this activity to MyReactPackage.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new MyReactPackage(this))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        // The Bundle becomes the initial props of the root JS component.
        mReactRootView.startReactApplication(mReactInstanceManager, "PersonalModule", b);
        setContentView(mReactRootView);
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        editUserInfoPresenter = new EditUserInfoPresenter();
        editUserInfoPresenter.attachView(this);
    }

    @Override
    protected void detachPresenters() {
        super.detachPresenters();
        editUserInfoPresenter.detachView();
    }

    public void toAlbum(String nick,int sex,boolean oldDriver){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        this.nick = nick;
        this.sex= sex;
        this.oldDriver = oldDriver;
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; data is read only for RESULT_OK on
        // REQUEST_ALBUM.
        if(resultCode== RESULT_OK) {
            if (requestCode == REQUEST_ALBUM) {
                String path = FileUtil.getPathFromUri(this, data.getData());
                editUserInfoPresenter.uploadHeader(path);
            }
        }
    }

    @Override
    public void onUploadHeadSuc(String url) {
        this.url = url;
        // url replaces the avatar, while nick, sex and oldDriver are the values saved by the most
        // recent toAlbum call.
        editUserInfoPresenter.editUserInfo(url, nick, sex, oldDriver);
    }

    @Override
    public void onEditUserInfoSuc(UserInfo userInfo) {
        Log.d("PersonalActivity","onEditUserInfoSuc userinfo ="+userInfo);
        userClient.setUserInfo(userInfo);
        // getCurrentReactContext can be null before the JS context is ready or after destroy; in
        // that case sendEvent drops the event.
        sendEvent(mReactInstanceManager.getCurrentReactContext(),"HEADER_CHANGE",userInfo.getHeaderUrl());
    }

    public void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 @Nullable Object params) {
        // Without a context there is no JS side to receive the event, so it is skipped silently.
        if(reactContext!=null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Override
    public void onError(String s) {
        Log.d("BaseActivity",s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the React instance created in onCreate so its JS context does not outlive the
        // activity.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
    }
}
