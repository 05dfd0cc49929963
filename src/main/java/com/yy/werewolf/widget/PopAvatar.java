/*
 * A frame that shows a round avatar with a small badge image at its top right. The layout is
 * inflated and its two image views are bound in the constructor. The avatar can be set from a
 * resource id or loaded from a URL through ImageLoader.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.werewolf.R;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.widget.image.CircleImageView;

/**
 * 游戏中浮层头像
 */
public class PopAvatar extends FrameLayout {

    @BindView(R.id.top_center_img)
    CircleImageView topCenterImg;
    @BindView(R.id.top_right_img)
    ImageView topRightImg;

    public PopAvatar(Context context) {
        this(context, null);
    }

    public PopAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.pop_avatar_layout, this);
        ButterKnife.bind(this, this);
    }

    public void setTopCenterImg(int resId){
        topCenterImg.setImageResource(resId);
    }

    public void setTopCenterImg(String url){
        ImageLoader.loadImage(url, topCenterImg);
    }

    /**
     * The badge drawable is set again on every call, then shown or removed from layout with GONE.
     */
    public void showTopRightImg(boolean visible){
        topRightImg.setImageResource(R.drawable.jinzhang);
        topRightImg.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
