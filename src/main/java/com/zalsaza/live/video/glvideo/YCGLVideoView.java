/*
 * A GLSurfaceView that shows a media stream through a GLVideoRender, which does the OpenGL
 * drawing, and a PlayNotify that reports playback state to a listener. init creates both, linking
 * and unlinking a stream forward the ids to the renderer and then signal the notifier, and release
 * unregisters the view from YCMedia and tears both down.
 */
package com.zalsaza.live.video.glvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.glvideo.render.soft.GLVideoRender;

public class YCGLVideoView extends GLSurfaceView implements YCSpVideoView {
	private GLVideoRender mVideoRender;
	PlayNotify playNotify;

	boolean mIsReleased = false;
	public YCGLVideoView(Context context) {
		super(context);
		init(true);
	}

	public YCGLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(true);
	}

	public YCGLVideoView(Context context, boolean isHardwareDecode) {
		super(context);
		init(isHardwareDecode);
	}

	@Override
	public void onPause() {
	}


	@Override
	public void linkToStream(long videoID, long streamId) {
		mVideoRender.linkToStream(videoID, streamId);
		if(playNotify != null){
			playNotify.setVideoIds(videoID, streamId);
			playNotify.EndPlay(false);
		}
	}

	@Override
	public void unLinkFromStream(long videoID, long streamId) {
		mVideoRender.unLinkFromStream(videoID, streamId);
		if(playNotify != null){
			playNotify.EndPlay(true);
		}
	}

	@Override
	public void init() {
		// Defaults to hardware decoding, like both framework constructors.
		init(true);
	}

	@Override
	public void release(){
		// Set first so that isReleased already reports true while the removal request and renderer
		// teardown run.
		mIsReleased = true;
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCRemoveSpVideoView(this));
		mVideoRender.release();
		if(null!=playNotify){
			playNotify.Release();
			// With no notifier, linking, unlinking and setPlayListner skip their notifier calls
			// until init creates a new one.
			playNotify = null;
		}
	}

	@Override
	public ViewType getViewType() {
		return ViewType.GLView;
	}

	@Override
	public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
		return mVideoRender.setScaleMode(scaleMode);
	}

	@Override
	public void setOrientation(OrientationType type, int degrees, boolean reversal) {
		mVideoRender.setOrientation(type, degrees, reversal);
	}

	public void onParentSizeChanged(int widthMeasureSpec, int heightMeasureSpec){}


	@Override
	public boolean isReleased() {
		return mIsReleased;
	}

	@Override
	public YCConstant.ScaleMode getScaleMode() {
		return mVideoRender.getScaleMode();
	}

	@Override
	public void setClipInfo(float leftClipRatio, float topClipRatio, float rightClipRatio, float bottomClipRatio) {
	}

	@Override
	public Bitmap getVideoScreenshot() {
		return mVideoRender.getBitmap();
	}

	@Override
	public void setPlayListner(PlayNotify.PlayListner playListner) {
		// The listener is silently dropped when no notifier exists, for example after release.
		if(playNotify != null){
			playNotify.setPlayListner(playListner);
		}
	}

	private void init(boolean isHardwareDecode) {
		playNotify = new PlayNotify();
		playNotify.Init();
		// GLSurfaceView rejects a second setRenderer call, so a later init reuses the existing
		// renderer and hands it the new notifier.
		if (mVideoRender == null) {
			// Requests an OpenGL ES 2.0 context; this must happen before setRenderer.
			setEGLContextClientVersion(2);
			mVideoRender = new GLVideoRender(playNotify, isHardwareDecode);
			setRenderer(mVideoRender);
		} else {
			mVideoRender.init(playNotify, isHardwareDecode);
		}
		mIsReleased= false;
	}

	public RenderFrameBuffer getRenderFrameBuffer() {
		if (null != mVideoRender) {
			return mVideoRender.getRenderFrameBuffer();
		}
		return null;
	}
	
}
