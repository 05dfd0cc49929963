/*
 * Shares a user's link through ShareModel after first loading the user's header image with Glide.
 * The load is asynchronous. On success, the bitmap, the header URL and a target URL built from the
 * user's uid are handed to shareModel.shareEntity. On failure, or on an OutOfMemoryError while
 * starting the load, the presenter reports the failure text through its own onShareError. As the
 * ShareCallback.OnShare listener, it shows success or error text on the ShareView.
 */
package com.yy.werewolf.presenter.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yy.android.sharesdk.AppNameProvider;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.entity.share.ShareContent;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.ShareCallback;
import com.yy.werewolf.model.share.ShareModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.util.format.LongFormatter;
import com.yy.werewolf.view.share.ShareView;

public class SharePresenter extends BasePresenter<ShareView> implements ShareCallback.OnShare {
	private static final String SHARE_TAG = "SharePresenter";
	
	@InjectBean
	ShareModel shareModel;

	public void shareContent(final Activity activity, final int type, final UserInfo userInfo,
			final String extra, final int sourceId) {
		try {
			Logger.info(SHARE_TAG, "doShare begin type:" + type);
			final String digUrl = userInfo.getHeaderUrl();
			// loads the header image as a 200x200 bitmap before sharing
			Glide.with(activity).load(digUrl).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> anim) {
					Bitmap bmp = resource;
					// The format string receives extra, the uid and sourceId in that order, each
					// as a String; for extra "abc", uid 1001 and sourceId 3 the arguments are
					// "abc", "1001" and "3".
					String targetUrl = String.format(AppConstants.SHARE_WEB_URL.getString(),extra, String.valueOf(userInfo.getUid()),String.valueOf(sourceId));
					Logger.info(SHARE_TAG, "doShare begin targetUrl: %s", targetUrl);
					ShareContent content = new ShareContent("分享标题", "分享内容");
					shareModel.shareEntity(activity, type, content, digUrl,
							targetUrl, bmp);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					Logger.info(SHARE_TAG, "doShare begin failed: image load");
					// SharePresenter.this is needed here, because a bare hashCode() inside the
					// anonymous target would return the SimpleTarget's hash rather than the
					// presenter's.
					onShareError(type, getString(R.string.toast_share_fail), SharePresenter.this.hashCode());
				}

			});

		} catch (OutOfMemoryError e) {
			Logger.info(SHARE_TAG, "doShare begin failed:OOM");
			e.printStackTrace();
			onShareError(type, getString(R.string.toast_share_fail), hashCode());
		}
	}

	@Override
	public void onShareSuc(int channel, int reqId) {
		getMvpView().onShareSuccess(getString(R.string.toast_share_success));
		Logger.info(SHARE_TAG, "doShare success type:" + channel);
	}

	@Override
	public void onShareError(int channel, String msg, int reqId) {
		// The view is told only when LongFormatter.matches returns false for the message against
		// AppNameProvider.getAppName(25); matching messages are dropped without any view call.
		if (!LongFormatter.matches(msg, AppNameProvider.getAppName(25))) {
			getMvpView().onShareError(msg);
		}
	}

}
