/*
 * Runs two profile-editing requests through UserModel, the avatar upload and the profile save, and
 * routes their results back to a ProfileView. Each request's Observable is subscribed with a
 * success action and an error action from this package, which call back into the package-private
 * handlers here, and the subscription is passed to addSubscription. Both error paths show only the
 * throwable's message through onError.
 */
package com.yy.werewolf.presenter.profile;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.view.fillinfo.ProfileView;

import rx.android.schedulers.AndroidSchedulers;

public class EditUserInfoPresenter extends BasePresenter<ProfileView>{
    public static final String USER_INFO_TAG = "EditUserInfoPresenter";

    @InjectBean
    private UserModel userModel;

    public void uploadHeader(String path) {
        addSubscription(userModel.uploadLocalFile(path)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadSuccessAction.create(this), UploadErrorAction.create(this)));
    }

    void onHeadUploaded(String url) {
        getMvpView().onUploadHeadSuc(url);
    }

    void onHeadUploadError(Throwable error) {
        getMvpView().onError(error.getMessage());
    }

    public void editUserInfo(String headUrl,String nick,int sex,boolean isOldDriver) {
        // The uid comes from LoginInfo rather than from a parameter, so the caller cannot choose
        // which uid is saved.
        UserInfo info = new UserInfo();
        info.setUid(LoginInfo.getInstance().getUid());
        info.setOldDriver(isOldDriver);
        info.setSex(sex);
        info.setHeaderUrl(headUrl);
        info.setNick(nick);
        addSubscription(userModel.saveUser(info)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(EditSuccessAction.create(this), EditErrorAction.create(this)));
    }

    void onEditSuccess(UserInfo info) {
        getMvpView().onEditUserInfoSuc(info);
    }

    void onEditError(Throwable error) {
        getMvpView().onError(error.getMessage());
    }

}
