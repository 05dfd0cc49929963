/*
 * Hands the view's drawing surface to a hardware decoder object looked up per stream, and keeps
 * that decoder told of every surface and layout change. linkToStream registers the view with
 * VideoDecoderCenter, and HoldDecoderStaff then fetches that stream's decoder and holds it only
 * weakly. After that, surface size, scale mode, orientation, parent size and clip ratios are
 * pushed to the decoder through notifySurfaceToDecoderStaff and onSetClipInfo. The Surface wraps
 * the SurfaceTexture while it is available, and the decoder is told to drop it before it is
 * released. unLinkFromStream detaches the decoder, so setters only record state until the next
 * link.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.harddecode.HardDecodeWay;
import com.zalsaza.live.video.harddecode.VideoDecoderCenter;

import java.lang.ref.WeakReference;

public class YCTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, YCLightweightVideoView, YCSpVideoView {
    /**
     * Weak, so this view never keeps the decoder alive; every use checks both the reference and
     * the result of get().
     */
    private WeakReference<HardDecodeWay> mWeakHard;

    /**
     * These 64-pixel defaults are what the decoder receives until the texture or the parent
     * reports a real size.
     */
    private int mWidth = 64;
    private int mHeight = 64;
    private int mParentWidth = 64;
    private int mParentHeight = 64;

    private long mStreamId;
    private long mUserGroupId;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private OrientationType mOrientationType = OrientationType.Normal;
    private int mRotateAngle = 0;
    boolean mIsReleased = false;

    /**
     * Kept so that HoldDecoderStaff can resend clip ratios that were set before any decoder was
     * held.
     */
    private float mOffsetXRatio = 0.0f;
    private float mOffsetYRatio = 0.0f;
    private float mWidthRatio = 1.0f;
    private float mHeightRatio = 1.0f;

    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; while it is
     * null the decoder is sent no geometry.
     */
    private Surface mSurface;
    private PlayNotify mPlayNotify;

    public YCTextureVideoView(Context context) {
        super(context);
        init();
    }

    public YCTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YCTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public YCTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * 初始化视图
     */
    @Override
    public void init() {
        try {
            setFocusable(true);
            // Without this listener the surface texture methods below are never called.
            setSurfaceTextureListener(this);
            // A TextureView takes no background drawable and throws on one from Android 7 on, so
            // transparency is set this way.
            setOpaque(false);
            mPlayNotify = new PlayNotify();
            mPlayNotify.Init();
            mIsReleased = false;
        } catch (Exception e) {
            YCLog.error(this, "[call] failed to init notifier");
        }
    }

    @Override
    public void release() {
        try {
            mIsReleased = true;
            if (null != mPlayNotify) {
                mPlayNotify.Release();
                mPlayNotify = null;
            }
        } catch (Exception e) {
            if (e != null) {
                YCLog.error(this, e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only wraps the texture; the decoder first receives this surface on the next size change,
        // setter call or HoldDecoderStaff.
        mSurface = new Surface(surface);
        YCLog.info(this, "fastVideo" + " surfaceCreated" + " streamId = " + mStreamId + ", userGroupId = " + mUserGroupId);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        // The new size and full state go to the decoder first, then it is asked to redraw into the
        // resized surface.
        notifySurfaceToDecoderStaff(true);
        notifySurfaceRedrawToDecoderStaff();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        YCLog.info(this, "fastVideo surfaceDestroyed" + " streamId = " + mStreamId + ", userGroupId = " + mUserGroupId);

        // The decoder is told to drop the surface while it is still valid, before it is released
        // below.
        notifyDecoderStaffToReleaseSurface();

        mSurface.release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TXHardView;
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
        notifySurfaceToDecoderStaff(false);
        return true;
    }

    @Override
    public void setOrientation(OrientationType type, int angle, boolean nativeView) {
        mOrientationType = type;
        mRotateAngle = angle;
        notifySurfaceToDecoderStaff(false);
    }

    @Override
    public void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
        YCLog.info(this, "YCTextureVideoView::HardDecodeWayGpu onSetClipInfo" +
                " offsetXRatio:" + offsetXRatio + ", offsetYRatio:" + offsetYRatio +
                ", widthRatio:" + widthRatio + ", heightRatio:" + heightRatio);

        mOffsetXRatio = offsetXRatio;
        mOffsetYRatio = offsetYRatio;
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
        onSetClipInfo(offsetXRatio, offsetYRatio, widthRatio, heightRatio);
    }

    /**
     * Forwards only when a decoder is held and still reachable; otherwise the ratios stay in the
     * fields for HoldDecoderStaff.
     */
    private void onSetClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
        if (null == mWeakHard) {
            YCLog.info(this, "YCTextureVideoView::onSetClipInfo: mWeakHard is null");
            return;
        }

        HardDecodeWay hardDecodeWay = mWeakHard.get();
        if (null != hardDecodeWay) {
            hardDecodeWay.onSetClipInfo(offsetXRatio, offsetYRatio, widthRatio, heightRatio);
        }
        YCLog.info(this, "YCTextureVideoView::onSetClipInfo: hardDecodeWay is null:" + (null == hardDecodeWay));
    }

    @Override
    public void onParentSizeChanged(int w, int h) {
        mParentWidth = w;
        mParentHeight = h;
        notifySurfaceToDecoderStaff(false);
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public Bitmap getVideoScreenshot() {
        if (mWeakHard == null) {
            return null;
        }
        HardDecodeWay hardWay = mWeakHard.get();
        if (hardWay != null) {
            return hardWay.GetScreenShot();
        }
        return null;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listner) {
        if (null != mPlayNotify) {
            mPlayNotify.setPlayListner(listner);
        }
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        YCLog.info(this, "fastVideo" + " linktostream" + " streamId = " + streamId + ", userGroupId = " + userGroupId);

        // Needs mPlayNotify, which exists only after init succeeded and before release; the old
        // ids' play reporting is ended before the new ids are set.
        mPlayNotify.EndPlay(false);
        mUserGroupId = userGroupId;
        mStreamId = streamId;
        mPlayNotify.setVideoIds(userGroupId, streamId);
        // The view is registered for the stream before HoldDecoderStaff asks the center for that
        // stream's decoder.
        VideoDecoderCenter.Link(streamId, YCTextureVideoView.this);

        HoldDecoderStaff();
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        // Runs before Unlink and before mWeakHard is cleared, while the decoder can still be
        // reached to give up the surface.
        notifyDecoderStaffToReleaseSurface();
        VideoDecoderCenter.Unlink(streamId);

        if (null != mPlayNotify) {
            mPlayNotify.EndPlay(true);
        }
        // Cleared so that later setters only record state and reach no decoder.
        mWeakHard = null;

        YCLog.info(this, "fastVideo" + " unlinktostream" + " streamId = " + streamId + ", userGroupId = " + userGroupId);
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer() {
        return null;
    }

    @Override
    public void HoldDecoderStaff() {
        YCLog.info(this, "YCTextureVideoView::HoldDecoderStaff: offsetX:" + mOffsetXRatio + ", offsetY:" + mOffsetYRatio +
                ", widthRatio:" + mWidthRatio + ", heighWidth:" + mHeightRatio);

        // Null when the center has no decoder for the stream; nothing is held then, and setters
        // keep only recording state.
        HardDecodeWay hardDecodeWay = VideoDecoderCenter.getDecoderStaff(mStreamId);
        if (null != hardDecodeWay) {
            mWeakHard = new WeakReference<HardDecodeWay>(hardDecodeWay);
            // 通知surface状态给HardWay
            notifySurfaceToDecoderStaff(false);

            // Resends stored ratios, for example ones set through setClipInfo before linkToStream.
            onSetClipInfo(mOffsetXRatio, mOffsetYRatio, mWidthRatio, mHeightRatio);

        } else {
            YCLog.info(this, "YCTextureVideoView::HoldDecoderStaff: hardDecodeWay is null");
        }
    }

    /**
     * Sends nothing unless a decoder is held, still reachable and a surface exists; each call
     * sends the notifier and the whole geometry, so any single change resends all of it.
     */
    private void notifySurfaceToDecoderStaff(boolean recreateSurface) {
        if (null != mWeakHard) {
            if (null != mSurface) {
                HardDecodeWay hardWay = mWeakHard.get();
                if (hardWay != null) {
                    hardWay.SetPlayNotify(mPlayNotify);
                    hardWay.OnSurfaceChanged(YCTextureVideoView.this, mSurface, mWidth, mHeight, mParentWidth, mParentHeight, mRotateAngle, mOrientationType, mScaleMode);
                }
            }
        }
    }

    private void notifySurfaceRedrawToDecoderStaff() {
        if (null != mWeakHard) {
            HardDecodeWay hardWay = mWeakHard.get();
            if (null != hardWay) {
                hardWay.OnSurfaceRedraw();
            }
        }
    }

    /**
     * The notifier is detached even when no surface exists, so the decoder stops reporting to this
     * view either way.
     */
    private void notifyDecoderStaffToReleaseSurface() {
        if (null != mWeakHard) {
            HardDecodeWay hardWay = mWeakHard.get();
            if (null != hardWay) {
                hardWay.SetPlayNotify(null);
                if (null != mSurface) {
                    hardWay.OnSurfaceDestroyed(mSurface);
                }
            }
        }
    }
}
