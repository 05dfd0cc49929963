/*
 * Draws one player seat: avatar, order number, two side images for badges, a role label, death and
 * kill markers, and a tappable action icon in the middle. Every state change made through the view
 * is also written into a PlayerInfo object, and the is and get methods read their answers back
 * from it. The order decides the layout. Orders up to 6 put the number on the left and badges on
 * the right, and higher orders are mirrored. Until setPlayerInfo is called, the view works on a
 * fresh default PlayerInfo.
 */
package com.yy.werewolf.widget.wolf;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.model.wolf.WolfRoleResources;
import com.yy.werewolf.widget.image.CircleImageView;

public class PlayerView extends FrameLayout {

    @BindView(R.id.game_head_activation_bg) ImageView gameHeadActivationBg;
    @BindView(R.id.player_avatar) AppCompatImageView playerAvatar;
    @BindView(R.id.player_left_img) ImageView playerLeftImg;
    @BindView(R.id.player_right_img) ImageView playerRightImg;
    @BindView(R.id.player_die_state) ImageView playerDieState;
    @BindView(R.id.player_wolf_state) ImageView playerWolfState;
    @BindView(R.id.player_center_skill) ImageView playerCenterImg;
    @BindView(R.id.player_bottom_img) ImageView playerBottomImg;
    @BindView(R.id.player_role_txt) TextView playerRoleTxt;
    @BindView(R.id.player_bottom_layout) RelativeLayout playerBottomLayout;
    @BindView(R.id.player_avatar_layout) FrameLayout mPlayerAvatarLayout;
    @BindView(R.id.player_my_avatar_bg) CircleImageView selfAvatarBg;
    @BindView(R.id.layout_player_head) RelativeLayout layoutHead;

    /**
     * Created in the constructor so the state setters have an object to write into before
     * setPlayerInfo; after setPlayerInfo it is the caller's own object, so later handle and set
     * calls change that object.
     */
    private PlayerInfo playerInfo;

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance is inflated, bound and holding a default
     * PlayerInfo.
     */
    private void init(Context context) {
        initPlayerInfo();
        inflateLayout(context);
    }

    private void initPlayerInfo() {
        playerInfo = new PlayerInfo();
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_player_view, this);
        // Must follow the inflate call, because binding looks each annotated view up among the
        // children just added and fails if one is missing.
        ButterKnife.bind(this, this);
    }

    public void setPlayerLeftImg(int redId) {
        playerLeftImg.setImageResource(redId);
    }

    public void setPlayerRightImg(int redId) {
        playerRightImg.setImageResource(redId);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden side image gives up its space in the layout.
     */
    public void showLeftImg(boolean show) {
        playerLeftImg.setVisibility(show?VISIBLE:GONE);
    }

    public void showRightImg(boolean show) {
        playerRightImg.setVisibility(show?VISIBLE:GONE);
    }

    /**
     * Each prepare method shows its own icon in the center slot and attaches the listener there.
     * The listener stays attached after the icon is hidden, but a GONE view takes no taps, so
     * handleOpDone, handleDie or handleWolfKill end the choice.
     */
    public void prepareKillPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_shata);
        setCenterImgClickListener(clickListener);
    }

    public void prepareCheckPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_yanta);
        setCenterImgClickListener(clickListener);
    }

    public void prepareGuardPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_shouta);
        setCenterImgClickListener(clickListener);
    }

    public void preparePoisonPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_duta);
        setCenterImgClickListener(clickListener);
    }

    public void prepareHuntPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_shesha);
        setCenterImgClickListener(clickListener);
    }

    public void prepareVotePeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_toupiao);
        setCenterImgClickListener(clickListener);
    }

    public void prepareDuiPeople(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_duita);
        setCenterImgClickListener(clickListener);
    }

    public void prepareShiftBadge(View.OnClickListener clickListener) {
        showCenterImg(R.drawable.game_head_yijiao);
        setCenterImgClickListener(clickListener);
    }

    /**
     * Shows the kill marker without the death marker and hides any pending action icon;
     * resetPlayerWolfState hides the marker and clears the flag again.
     */
    public void handleWolfKill() {
        playerWolfState.setVisibility(VISIBLE);
        playerWolfState.setImageResource(R.drawable.game_head_sha);
        hideCenterImg();
        getPlayerInfo().setWolfKill(true);
    }

    public void resetPlayerWolfState() {
        playerWolfState.setVisibility(GONE);
        getPlayerInfo().setWolfKill(false);
    }

    /**
     * Sets the flag isDie reads; handleAlive reverses the marker, the flag and the avatar state,
     * but does not bring back the center icon.
     */
    public void handleDie() {
        playerDieState.setVisibility(VISIBLE);
        playerDieState.setImageResource(R.drawable.die);
        getPlayerInfo().setDie(true);
        // 顺便把中心图片隐藏了
        hideCenterImg();

        // 头像变灰
        playerAvatar.setEnabled(false);
    }

    public void handleAlive() {
        playerDieState.setVisibility(GONE);
        getPlayerInfo().setDie(false);

        playerAvatar.setEnabled(true);
    }

    public void handleOpDone() {
        hideCenterImg();
    }

    /**
     * 标记为警长候选人，并在序号的另一侧显示竞选标志
     */
    public void handleCandidate() {
        getPlayerInfo().setCandidate(true);
        // Order 3 has its number on the left, so the mark goes in the right image; order 8 uses
        // the left one. The sheriff badge shares this slot, so whichever is set later replaces the
        // other.
        if (getPlayerOrder() <= 6) {
            showRightImg(true);
            setPlayerRightImg(R.drawable.game_head_jingxuan);
        } else {
            showLeftImg(true);
            setPlayerLeftImg(R.drawable.game_head_jingxuan);
        }
    }

    /**
     * 隐藏竞选标志
     */
    public void handleNormalStatus() {
        getPlayerInfo().setCandidate(false);
        // Hides the whole side image, so a sheriff badge shown there disappears as well, while the
        // sheriff flag stays set.
        if (getPlayerOrder() <= 6) {
            showRightImg(false);
        } else {
            showLeftImg(false);
        }
    }

    /**
     * Writes into the same side slot as the candidate mark and leaves the candidate flag as it
     * was.
     */
    public void handleSheriffBadge() {
        getPlayerInfo().setSheriff(true);
        if (getPlayerOrder() <= 6) {
            showRightImg(true);
            setPlayerRightImg(R.drawable.jinzhang);
        } else {
            showLeftImg(true);
            setPlayerLeftImg(R.drawable.jinzhang);
        }
    }

    /**
     * Always attaches to the right image, whichever of the order number or a badge it currently
     * shows.
     */
    public void handleAddFriend(View.OnClickListener clickListener) {
        playerRightImg.setOnClickListener(clickListener);
    }

    /**
     * Showing the label also reveals the bottom bar; nothing in this class hides it again.
     */
    private void setRoleText(String role) {
        playerRoleTxt.setText(role);
        playerBottomLayout.setVisibility(VISIBLE);
    }

    /**
     * 标记为已查验并显示查验结果：角色 1 照原样显示，其余一律显示为角色 8
     */
    public void showCheckRole(int role) {
        // Goes through setRole, so both the stored role and the label become the mapped value:
        // passing 5 stores and shows 8.
        getPlayerInfo().setChecked(true);
        setRole(role == 1 ? 1 : 8);
    }

    /**
     * type is a drawable resource id.
     */
    public void showCenterImg(int type) {
        playerCenterImg.setVisibility(VISIBLE);
        playerCenterImg.setImageResource(type);
    }

    public void hideCenterImg() {
        playerCenterImg.setVisibility(GONE);
    }

    private void setCenterImgClickListener(View.OnClickListener clickListener) {
        playerCenterImg.setOnClickListener(clickListener);
    }

    /**
     * Keeps the given object, then refreshes each part of the view from it. setRole and
     * setPlayerOrder write its own role and order back while updating the images, and
     * updateActivationBg runs last because it reads the order.
     */
    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        loadAvatar();
        updateSelfAvatarBg();
        setRole(playerInfo.getRole());
        setPlayerOrder(playerInfo.getOrder());
        updateActivationBg();
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setRole(int role) {
        getPlayerInfo().setRole(role);
        // Role 0 is stored, but the label and bottom bar are left as they were, so an earlier role
        // name stays on screen.
        if (role != 0) {
            String roleName = WolfRoleResources.getInstance(getContext()).getRoleType(role);
            setRoleText(roleName);
        }
    }

    public int getRole() {
        return getPlayerInfo().getRole();
    }

    public long getUid() {
        return getPlayerInfo().getUserInfo().getUid();
    }

    /**
     * 设置游戏序号，位置在头像左侧或者右侧
     */
    public void setPlayerOrder(int playerNo) {
        getPlayerInfo().setOrder(playerNo);
        int resId = WolfRoleResources.getInstance(getContext()).getOrderImage(playerNo);

        // Order 6 goes to the left image and order 7 to the right; the opposite side image is left
        // as it was.
        if (playerNo <= 6) {
            setPlayerLeftImg(resId);
            showLeftImg(true);
        } else {
            setPlayerRightImg(resId);
            showRightImg(true);
        }
    }

    /**
     * Places the number on the left whatever the order, while the badge methods and isRightSeat
     * still choose their side from the order alone.
     */
    public void setPlayerOrderAtLeft(int playerNo) {
        getPlayerInfo().setOrder(playerNo);
        int resId = WolfRoleResources.getInstance(getContext()).getOrderImage(playerNo);
        setPlayerLeftImg(resId);
        showLeftImg(true);
    }

    public int getPlayerOrder() {
        return getPlayerInfo().getOrder();
    }

    public boolean isDie() {
        return getPlayerInfo().isDie();
    }

    public boolean isCandidate() {
        return getPlayerInfo().isCandidate();
    }

    public boolean isWolfKill() {
        return getPlayerInfo().isWolfKill();
    }

    public boolean isSheriff() {
        return getPlayerInfo().isSheriff();
    }

    private void loadAvatar(){
        ImageLoader.loadImage(getPlayerInfo().getUserInfo().getHeaderUrl(), playerAvatar);
    }

    private void updateSelfAvatarBg() {
        // Matches the seat's uid against the logged-in account, so only the local user's seat
        // shows this background; INVISIBLE keeps its layout space.
        if (getPlayerInfo().getUserInfo().getUid() == LoginInfo.getInstance().getUid()) {
            selfAvatarBg.setVisibility(View.VISIBLE);
        } else {
            selfAvatarBg.setVisibility(View.INVISIBLE);
        }
    }

    private void updateActivationBg() {
        // Order 9 is a right seat, so it gets the right-hand background and the head block is
        // pinned left; order 2 gets the opposite. The gravity is changed on the existing
        // LayoutParams object in place.
        if (isRightSeat()) {
            gameHeadActivationBg.setImageResource(R.drawable.game_head_activation_right_bg);
            FrameLayout.LayoutParams params = (LayoutParams) layoutHead.getLayoutParams();
            params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        } else {
            gameHeadActivationBg.setImageResource(R.drawable.game_head_activation_bg);
            FrameLayout.LayoutParams params = (LayoutParams) layoutHead.getLayoutParams();
            params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }
    }

    public void showMainSpeakBg() {
        gameHeadActivationBg.setVisibility(VISIBLE);
    }

    public void hideMainSpeakBg() {
        // INVISIBLE rather than GONE, so hiding the background does not shift the rest of the
        // seat.
        gameHeadActivationBg.setVisibility(INVISIBLE);
    }

    private boolean isRightSeat() {
        // Uses the same cutoff of 6 as setPlayerOrder and the badge methods.
        return getPlayerInfo().getOrder() > 6;
    }
}
