/*
 * Shows one friend entry with nickname, level, avatar and an online state, and forwards taps on
 * its invite text to a container. setData fills every part from a UserBrief and keeps that object,
 * so the invite click can later hand it to the container's handleBrickEvent with INVITE_FRIEND.
 * setContainer therefore has to be called before the invite text can be tapped.
 */
package com.yy.werewolf.widget.brick;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.IBrickContainer;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.image.ImageLoader;

public class FriendBrickView extends LinearLayout {

    public static final String TAG = "FriendBrickView";

    /**
     * OFFLINE, ONLINE and IN_GAME are the UserBrief.onlineStatus values that setState tells apart.
     */
    public static final int OFFLINE = 0;

    public static final int ONLINE = 1;

    public static final int IN_GAME = 2;

    /**
     * The last item passed to setData, sent as the event payload when invite is clicked.
     */
    private UserBrief imFriend;

    @BindView(R.id.tv_nick)
    TextView nickText;

    @BindView(R.id.tv_level)
    TextView levelText;

    @BindView(R.id.iv_head)
    ImageView headImage;

    @BindView(R.id.tv_state)
    TextView stateText;

    @BindView(R.id.tv_invite)
    TextView inviteText;

    private IBrickContainer container;

    public FriendBrickView(Context context) {
        super(context);
        initView(context);
    }

    public FriendBrickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FriendBrickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_friend, this);
        ButterKnife.bind(this);
    }

    public void setContainer(IBrickContainer container) {
        this.container = container;
    }

    public void setData(UserBrief item) {
        imFriend = item;
        setNick(item.nick);
        setHeadImage(item.headerUrl);
        setLevel(item.gameLevel);
        setState(item.onlineStatus);
    }

    private void setNick(String nick) {
        nickText.setText(nick);
    }

    private void setHeadImage(String headImage) {
        ImageLoader.loadImage(headImage, this.headImage);
    }

    /**
     * Formats level into the level_str resource, so level 5 fills its placeholder with 5.
     */
    private void setLevel(int level) {
        levelText.setText(getContext().getString(R.string.level_str, level));
    }

    /**
     * Only online friends get the invite text, while offline and in-game friends get the state
     * label instead. Any other value matches no case and leaves both views as the previous setData
     * call left them.
     */
    private void setState(int state) {
        switch (state) {
            case OFFLINE:
                showOffline();
                break;
            case ONLINE:
                showInvite();
                break;
            case IN_GAME:
                showInGame();
                break;
        }
    }

    private void showOffline() {
        inviteText.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        stateText.setText("离线");
    }

    private void showInvite() {
        inviteText.setVisibility(VISIBLE);
        stateText.setVisibility(GONE);
    }

    private void showInGame() {
        inviteText.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        stateText.setText("游戏中");
    }

    @OnClick(R.id.tv_invite)
    public void onViewClicked() {
        container.handleBrickEvent(IBrickContainer.Event.INVITE_FRIEND, imFriend);
    }
}
