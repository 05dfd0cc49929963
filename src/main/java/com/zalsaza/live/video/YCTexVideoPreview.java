/*
 * Fits a preview picture inside a TextureView through view rotation and scale transforms, without
 * resizing the content itself. Callers set the picture size, source size, encode size, scale mode
 * and orientation. onSizeChanged records the view size and calls adjustScale, which posts the
 * computation to the view's message queue. setOrientation recomputes only when reverse is true,
 * and setPicSize and setScaleMode never recompute, so their values take effect on the next
 * adjustScale.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.VideoSizeUtils;

public class YCTexVideoPreview extends TextureView implements YCVideoPreview {
    VideoSizeUtils.Size mEncodeSize;
    YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    int mPicWidth = 0;
    int mPicHeight = 0;
    int mSrcPicWidth = 0;
    int mSrcPicHeight = 0;
    int mSurfaceWidth = 0;
    int mSurfaceHeight = 0;
    YCSpVideoView.OrientationType mOrientationType = YCSpVideoView.OrientationType.Normal;
    /**
     * The rotation angle applied when the picture is turned; it starts at 90.
     */
    int mRotateAngle = 90;

    public YCTexVideoPreview(Context context) {
        super(context);
    }

    /**
     * 设置预览图像的原始大小
     */
    @Override
    public void setPicSize(int w, int h, int sw, int sh) {
        mPicWidth = w;
        mPicHeight = h;
        mSrcPicWidth = sw;
        mSrcPicHeight = sh;
    }

    /**
     * 获取编码大小
     */
    @Override
    public VideoSizeUtils.Size getVideoEncodeSize() {
        return mEncodeSize;
    }

    /**
     * 设置编码大小
     */
    @Override
    public void setVideoEncodeSize(VideoSizeUtils.Size encodeSize) {
        mEncodeSize = encodeSize;
    }

    /**
     * 设置surface大小
     */
    @Override
    public void setSurfaceSize(int w, int h) {
        mSurfaceWidth = w;
        mSurfaceHeight = h;
    }

    @Override
    public void setScaleMode(YCConstant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSurfaceWidth = w;
        mSurfaceHeight = h;
        adjustScale();
    }

    /**
     * 设置预览旋转方向
     */
    @Override
    public void setOrientation(YCSpVideoView.OrientationType ot, int rotateAngle, boolean reverse) {
        mOrientationType = ot;
        mRotateAngle = rotateAngle;
        if(reverse) {
            adjustScale();
        }
    }

    @Override
    public void adjustScale() {
        post(new Runnable() {
            @Override
            public void run() {
                // Skips the computation until both the picture and view sizes are known, which
                // also avoids dividing by zero.
                if(mPicHeight <= 0 || mPicWidth <= 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
                    return ;
                }
                double picRatio= mPicWidth*1.0/mPicHeight;
                double surfaceRatio;
                float baseScaleX = 1;
                float baseScaleY = 1;
                // rotate when forced, or in auto mode when picture and surface orientations differ
                if(mOrientationType == YCSpVideoView.OrientationType.Force || (mOrientationType == YCSpVideoView.OrientationType.Auto &&
                                (mPicWidth < mPicHeight) != (mSurfaceWidth < mSurfaceHeight))){
                    // When rotated, the view's axes swap on screen, so the ratio is inverted and
                    // the base scales stretch it back. For example, a 1080x1920 view gives
                    // surfaceRatio 1.78, baseScaleX 1.78 and baseScaleY 0.5625.
                    surfaceRatio = mSurfaceHeight*1.0/mSurfaceWidth;
                    baseScaleX = mSurfaceHeight*1.0f/mSurfaceWidth;
                    baseScaleY = mSurfaceWidth*1.0f/mSurfaceHeight;

                    setRotation(mRotateAngle);
                }else{
                    surfaceRatio = mSurfaceWidth*1.0/mSurfaceHeight;
                    setRotation(0);
                }

                float scaleX = 1;
                float scaleY = 1;
                // AspectFit shrinks the longer axis. For example, a 1280x720 picture (1.78) in an
                // unrotated 720x1280 view (0.5625) gives scaleY = 0.5625 / 1.78 ≈ 0.32, leaving
                // bars above and below.
                if(mScaleMode == YCConstant.ScaleMode.AspectFit){
                    if(picRatio > surfaceRatio)
                        scaleY = (float)(surfaceRatio/picRatio);
                    else
                        scaleX = (float)(picRatio/surfaceRatio);
                }else if(mScaleMode == YCConstant.ScaleMode.ClipToBounds){
                    // ClipToBounds enlarges the other axis instead; the same example gives scaleX
                    // = 1.78 / 0.5625 ≈ 3.16, and the overflow is cropped. Any other mode keeps
                    // both scales at 1.
                    if(picRatio > surfaceRatio)
                        scaleX = (float)(picRatio/surfaceRatio);
                    else
                        scaleY = (float)(surfaceRatio/picRatio);
                }
                // The factor sw / w corrects for a source size that differs from the picture size;
                // when they are equal it is 1.
                setScaleX(baseScaleX*scaleX * mSrcPicWidth / mPicWidth);
                setScaleY(baseScaleY*scaleY * mSrcPicHeight / mPicHeight);
            }
        });
    }

    @Override
    public Bitmap getPreviewScreenshot() {
        // The bitmap is captured at the picture size, not at the view size.
        return getBitmap(mPicWidth, mPicHeight);
    }
}
