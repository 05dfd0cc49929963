/*
 * Shows video from a hardware decoder that is found by stream id, using this SurfaceView's surface
 * as the render target. linkToStream stores the ids, registers the view with VideoDecoderCenter,
 * then HoldDecoderStaff fetches the decoder and keeps only a weak reference to it. The view then
 * pushes its surface, surface and parent sizes, rotation, scale mode and stored clip ratios to
 * that decoder. SurfaceHolder callbacks refresh the held holder and size and forward changes,
 * redraw requests and destruction to the same decoder. The scale, orientation and parent-size
 * setters re-push that full state. init creates the PlayNotify and release releases it and clears
 * the field.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.harddecode.HardDecodeWay;
import com.zalsaza.live.video.harddecode.VideoDecoderCenter;

import java.lang.ref.WeakReference;

public class YCSurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback2, YCLightweightVideoView, YCSpVideoView {
    private SurfaceHolder mSurfaceHolder;

    /**
     * Surface size taken from surfaceChanged; it stays at 64x64 until the first call.
     */
    private int mWidth = 64; // default size
    private int mHeight = 64; // default size
    /**
     * Parent size set by onParentSizeChanged and sent to the decoder together with the surface
     * size.
     */
    private int mParentWidth = 64; // parent  default size
    private int mParentHeight = 64; // parent  default size

    // params
    private long mUserGroupId;
    private long mStreamId;

    private PlayNotify mPlayNotify;

    /**
     * Weak, so this view does not keep the decoder alive; every use checks both the field and
     * get() for null.
     */
    private WeakReference<HardDecodeWay> mWeakHard;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private OrientationType mOrientationType = OrientationType.Normal;
    private int mRotateAngle = 0;

    /**
     * Set to true by release and to false by init; reported by isReleased.
     */
    private boolean mIsReleased = false;
    /**
     * Clip ratios are kept here so HoldDecoderStaff can resend them to a newly held decoder; the
     * defaults 0, 0, 1, 1 select the whole image.
     */
    private float mOffsetXRatio = 0f;
    private float mOffsetYRatio = 0f;
    private float mWidthRatio = 1f;
    private float mHeightRatio = 1f;

    public YCSurfaceVideoView(Context context) {
        super(context);
        init();
        YCLog.info(this, "fastVideo YCSurfaceVideoView");
    }

    public YCSurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        YCLog.info(this, "fastVideo YCSurfaceVideoView with attrs");
    }

    public YCSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        YCLog.info(this, "fastVideo YCSurfaceVideoView with attrs defStyleAttr:"
                + defStyleAttr);
    }

    public YCSurfaceVideoView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        YCLog.info(this, "fastVideo YCSurfaceVideoView with attrs defStyleAttr:"
                + defStyleAttr + ", defStyleRes:" + defStyleRes);
    }

    /**
     * Pushes the full render state to the held decoder. It returns with no effect when no decoder
     * is held, or when no holder is stored (before surfaceCreated or after surfaceDestroyed).
     */
    private void notifySurfaceToDecoderStaff(boolean isSizeChanged) {
        if (mWeakHard == null || mSurfaceHolder == null) {
            return;
        }

        HardDecodeWay hardDecodeWay;
        hardDecodeWay = mWeakHard.get();
        if (hardDecodeWay != null) {
            // The notifier is attached again before each surface update, so a decoder that was
            // detached by notifyDecoderStaffToReleaseSurface gets it back.
            hardDecodeWay.SetPlayNotify(mPlayNotify);
            hardDecodeWay.OnSurfaceChanged(
                    this,
                    mSurfaceHolder.getSurface(),
                    mWidth,
                    mHeight,
                    mParentWidth,
                    mParentHeight,
                    mRotateAngle,
                    mOrientationType,
                    mScaleMode);
        }
    }

    private void notifySurfaceRedrawToDecoderStaff() {
        if (mWeakHard != null) {
            HardDecodeWay hardDecodeWay = mWeakHard.get();
            if (hardDecodeWay != null) {
                hardDecodeWay.OnSurfaceRedraw();
            }
        }
    }

    /**
     * The notifier is detached first, then the surface is handed over for teardown; if no holder
     * is stored, only the notifier is cleared.
     */
    private void notifyDecoderStaffToReleaseSurface() {
        if (mWeakHard != null) {
            HardDecodeWay hardDecodeWay = mWeakHard.get();
            if (hardDecodeWay != null) {
                hardDecodeWay.SetPlayNotify(null);
                if (mSurfaceHolder != null) {
                    hardDecodeWay.OnSurfaceDestroyed(mSurfaceHolder.getSurface());
                }
            }
        }
    }

    @Override
    public void HoldDecoderStaff() {
        YCLog.info(this, "YCSurfaceVideoView::HoldDecoderStaff: offsetX:" + mOffsetXRatio +
                ", offsetY:" + mOffsetYRatio
                + ", widthRatio:" + mWidthRatio + ", heighWidth:" + mHeightRatio);
        // The decoder is looked up by the current mStreamId; if none is found, mWeakHard keeps
        // whatever it held before.
        HardDecodeWay hardDecodeWay = VideoDecoderCenter.getDecoderStaff(mStreamId);
        if (hardDecodeWay != null) {
            mWeakHard = new WeakReference<HardDecodeWay>(hardDecodeWay);
            notifySurfaceToDecoderStaff(false);
            // Sent after the surface push, so the decoder already has a surface when the stored
            // clip ratios arrive.
            onSetClipInfo(mOffsetXRatio, mOffsetYRatio, mWidthRatio, mHeightRatio); // pass clip args
        } else {
            YCLog.info(this, "YCSurfaceVideoView::HoldDecoderStaff: hardDecodeWay is null");
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        notifySurfaceRedrawToDecoderStaff();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;

        YCLog.info(this, "fastVideo surfaceCreated streamId = " + mStreamId + ", userGroupId = " + mUserGroupId);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        mSurfaceHolder = surfaceHolder;
        mWidth = width;
        mHeight = height;

        // The size push comes first, then a redraw request, so the decoder redraws at the new
        // size.
        notifySurfaceToDecoderStaff(true);
        notifySurfaceRedrawToDecoderStaff();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        YCLog.info(this, "fastVideo surfaceDestroyed streamId = " + mStreamId + ", userGroupId = " + mUserGroupId);

        // The holder is stored again so the release step can pass this surface, then cleared so
        // later state pushes return early until a new surface exists.
        mSurfaceHolder = surfaceHolder;
        notifyDecoderStaffToReleaseSurface();
        mSurfaceHolder = null;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFHardView;
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        this.mScaleMode = scaleMode;
        notifySurfaceToDecoderStaff(false);
        return true;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    /**
     * @param offsetXRatio 左上角顶点的x坐标与原图坐标系中x坐标最大值的比例
     * @param offsetYRatio 左上角顶点的y坐标与原图坐标系中y坐标最大值的比例
     * @param widthRatio   裁剪结果的宽度与原图坐标系中宽度最大值的比例
     * @param heightRatio  裁剪结果的高度与源图坐标系中高度最大值的比例
     */
    @Override
    public void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {

        YCLog.info(this, "YCSurfaceVideoView::HardDecodeWayGpu onSetClipInfo offsetXRatio:" + offsetXRatio
                + ", offsetYRatio:" + offsetYRatio
                + ", widthRatio:" + widthRatio
                + ", heightRatio:" + heightRatio);

        mOffsetXRatio = offsetXRatio;
        mOffsetYRatio = offsetYRatio;
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;

        onSetClipInfo(mOffsetXRatio, mOffsetYRatio, mWidthRatio, mHeightRatio); // pass clip args
    }

    /**
     * When no decoder is held, the values stay only in the fields, and HoldDecoderStaff forwards
     * them later.
     */
    private void onSetClipInfo(final float offsetXRatio, final float offsetYRatio, final float widthRatio, final float heightRatio) {
        if (mWeakHard == null) {
            YCLog.info(this, "YCSurfaceVideoView::onSetClipInfo: mWeakHard is null");
        } else {
            HardDecodeWay hardDecodeWay = mWeakHard.get();
            if (hardDecodeWay != null) {
                hardDecodeWay.onSetClipInfo(offsetXRatio, offsetYRatio, widthRatio, heightRatio);
            }

            // This line logs in both cases, whether or not the weak reference still resolves.
            YCLog.info(this, "YCSurfaceVideoView::onSetClipInfo: hardDecodeWay is null:" + (hardDecodeWay == null));
        }
    }

    @Override
    public Bitmap getVideoScreenshot() {
        // Returns null when no decoder is held or it has been collected.
        if (mWeakHard == null) {
            return null;
        }
        HardDecodeWay hardDecodeWay = mWeakHard.get();
        if (hardDecodeWay == null) {
            return null;
        }
        return hardDecodeWay.GetScreenShot();
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listner) {
        // mPlayNotify is null after release(); the listener is then dropped.
        if (null != mPlayNotify) {
            mPlayNotify.setPlayListner(listner);
        }
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        YCLog.info(this, "fastVideo linktostream streamId = " + streamId + ", userGroupId = " + userGroupId);

        // Ends the current playback, with false, before the ids are switched to the new stream.
        mPlayNotify.EndPlay(false);

        mUserGroupId = userGroupId;
        mStreamId = streamId;

        mPlayNotify.setVideoIds(userGroupId, streamId);
        // The view is registered with the center first, then HoldDecoderStaff fetches the decoder
        // for the new stream id.
        VideoDecoderCenter.Link(streamId, this);
        HoldDecoderStaff();
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        // The surface is released while mWeakHard still points at the old decoder, before it is
        // unlinked and the reference is dropped.
        notifyDecoderStaffToReleaseSurface();
        VideoDecoderCenter.Unlink(streamId);

        if (mPlayNotify != null) {
            mPlayNotify.EndPlay(true);
        }

        // After this, the setters skip the decoder until the next linkToStream.
        mWeakHard = null;

        YCLog.info(this, "fastVideo unlinktostream streamId = " + streamId + ", userGroupId = " + userGroupId);
    }

    @Override
    public void init() {
        // Any exception here is only logged, so mPlayNotify may stay unset.
        try {
            setFocusable(true);

            getHolder().addCallback(this);

            setBackgroundColor(Color.TRANSPARENT);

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
            // The flag is set before the notifier is released, so isReleased returns true even if
            // Release throws.
            mIsReleased = true;

            if (mPlayNotify != null) {
                mPlayNotify.Release();
                mPlayNotify = null;
            }
        } catch (Exception e) {
            if (null != e) {
                YCLog.error(this, e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        // nothing to do
    }

    @Override
    public void onResume() {
        // nothing to do
    }

    @Override
    public void setOrientation(OrientationType orientationType, int rotateAngle, boolean forceRotate) {
        mOrientationType = orientationType;
        mRotateAngle = rotateAngle;
        notifySurfaceToDecoderStaff(false);
    }

    @Override
    public void onParentSizeChanged(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
        notifySurfaceToDecoderStaff(false);
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer() {
        // There is no frame buffer; frames are drawn by the decoder straight into this view's
        // surface.
        return null;
    }

}
