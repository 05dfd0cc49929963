/*
 * Shows four avatar slots side by side, each with an image that a hook icon can mark. Construction
 * inflates the four FrameLayout slots, binds them, and then pairs each slot's head_img and
 * hook_img into an ItemHolder, in slot order. setData then walks a user list by index, loading
 * each avatar and showing the hook only for users whose isPrepared is true.
 */
package com.yy.werewolf.widget.brick;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchGameBrickView extends LinearLayout {

    public static final String TAG = "MatchGameBrickView";
    /**
     * The number of slots. It must match the four head_layout ids, because initItems reads one
     * image pair for each index below this bound.
     */
    public static final int SIZE_COLUMN = 4;

    @BindView(R.id.head_layout_1)
    FrameLayout headLayout1;
    @BindView(R.id.head_layout_2)
    FrameLayout headLayout2;
    @BindView(R.id.head_layout_3)
    FrameLayout headLayout3;
    @BindView(R.id.head_layout_4)
    FrameLayout headLayout4;


    private List<ItemHolder> items = new ArrayList<>();

    public MatchGameBrickView(Context context) {
        super(context);
        initView(context);
    }

    public MatchGameBrickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchGameBrickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_four_head_view, this);
        ButterKnife.bind(this);
        // initItems reads headLayout1 to headLayout4, so it must follow ButterKnife.bind, which
        // assigns them.
        initItems();
    }

    /**
     * Both lists are built in the same slot order, so index i pairs the head and hook images of
     * the same FrameLayout. A slot lacking either id would hand null to its holder.
     */
    private void initItems() {
        List<AppCompatImageView> imageViewList = new ArrayList<>();
        imageViewList.add((AppCompatImageView) headLayout1.findViewById(R.id.head_img));
        imageViewList.add((AppCompatImageView) headLayout2.findViewById(R.id.head_img));
        imageViewList.add((AppCompatImageView) headLayout3.findViewById(R.id.head_img));
        imageViewList.add((AppCompatImageView) headLayout4.findViewById(R.id.head_img));
        List<AppCompatImageView> hookList = new ArrayList<>();
        hookList.add((AppCompatImageView) headLayout1.findViewById(R.id.hook_img));
        hookList.add((AppCompatImageView) headLayout2.findViewById(R.id.hook_img));
        hookList.add((AppCompatImageView) headLayout3.findViewById(R.id.hook_img));
        hookList.add((AppCompatImageView) headLayout4.findViewById(R.id.hook_img));
        for (int i = 0; i < SIZE_COLUMN; i++) {
            ItemHolder holder = new ItemHolder(imageViewList.get(i), hookList.get(i));
            items.add(holder);
        }
    }

    /**
     * list.size() must not exceed SIZE_COLUMN, since items holds exactly four holders. With two
     * users, slots 0 and 1 are updated and slots 2 and 3 keep what they showed before; an empty
     * list changes nothing.
     */
    public void setData(List<UserInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ItemHolder holder = items.get(i);
            UserInfo bean = list.get(i);
            holder.setImage(bean.getHeaderUrl());
            holder.setVisible(bean.isPrepared());
            Logger.info(TAG, "setData head url : " + bean.getHeaderUrl());
        }
    }

    /**
     * Pairs one slot's avatar view with its hook view so that setData can address a slot by index.
     */
    private static class ItemHolder {
        private AppCompatImageView headImage;
        private AppCompatImageView hookImage;

        ItemHolder(AppCompatImageView headImageView, AppCompatImageView hookImageView) {
            headImage = headImageView;
            hookImage = hookImageView;
        }

        void setImage(String headImg) {
            ImageLoader.loadImage(headImg, headImage);
        }

        /**
         * The hook is the only sign of readiness in a slot, and it is removed entirely when
         * isReady is false.
         */
        void setVisible(boolean isReady) {
            int curState = isReady ? View.VISIBLE : View.GONE;
            hookImage.setVisibility(curState);
        }
    }

}
