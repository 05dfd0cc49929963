/*
 * A panel that lists the user's friends and reports which one should be invited to a game. It
 * inflates its layout and binds views in the constructor, then on window attach creates a
 * FriendsPresenter and loads friends, detaching the presenter again on window detach. Results
 * arrive through the FriendsView callbacks, which stop the pull-to-refresh spinner and turn each
 * friend into a "friend" brick for the BrickRecyclerView. INVITE_FRIEND brick events come back
 * through handleBrickEvent and are handed to the InviteCallback by way of InviteOtherConsumer.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.brickfw.IBrickContainer;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.presenter.profile.FriendsPresenter;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.view.fillinfo.FriendsView;
import com.yy.werewolf.widget.refreshlayout.SwipeRefreshLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中邀请好友dialig
 */
public class GameInviteFriendView extends LinearLayout implements IBrickContainer, FriendsView {
    public static final String TAG = "GameInviteFriendView";

    @BindView(R.id.recycler)
    BrickRecyclerView recycler;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.swipe)
    SwipeRefreshLayoutEx swipeRefreshLayoutEx;

    public interface InviteCallback {
        void onInviteOther(long uid);
    }

    private InviteCallback inviteCallback;

    public GameInviteFriendView(Context context) {
        this(context, null);
    }

    public GameInviteFriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameInviteFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.invite_friend_view, this);
        ButterKnife.bind(this, this);
        // Pull-to-refresh calls refreshFriends through GameInviteRefreshListener.
        swipeRefreshLayoutEx.setOnRefreshListener(GameInviteRefreshListener.create(this));
        // Makes this view the receiver of brick events in handleBrickEvent.
        recycler.setContainer(this);
    }

    /**
     * Relies on friendsPresenter, which is created only once the view has been attached to a
     * window.
     */
    void refreshFriends() {
        friendsPresenter.loadFriends();
    }

    private FriendsPresenter friendsPresenter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is created on every attach, so a view that is detached and attached
        // again gets a fresh one.
        createPresenter();
        friendsPresenter.loadFriends();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyPresenter();
    }

    private void createPresenter() {
        friendsPresenter = new FriendsPresenter();
        friendsPresenter.attachView(this);
    }

    private void destroyPresenter() {
        friendsPresenter.detachView();
    }

    @Override
    public void reload() {
    }

    @Override
    public void update() {
    }

    @Override
    public void onUpdateFriendsInfo(List<UserBrief> userBriefs) {
        // The refresh indicator is stopped here on success and in onError on failure, so it ends
        // either way.
        swipeRefreshLayoutEx.completeRefresh();
        final List<BrickInfo> brickInfos = new ArrayList<>();
        // Friend order is kept; an empty list yields an empty brick list for setData.
        for (UserBrief user : userBriefs) {
            brickInfos.add(new BrickInfo("friend", user));
        }
        recycler.setData(brickInfos);
    }

    @Override
    public void onError(String err) {
        swipeRefreshLayoutEx.completeRefresh();
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        showVisiable(false);
    }

    /**
     * true shows the panel; false removes it from layout with GONE.
     */
    public void showVisiable(boolean visiable) {
        setVisibility(visiable?View.VISIBLE:View.GONE);
    }

    public void setInviteCallback(InviteCallback callback) {
        inviteCallback = callback;
    }

    @Override
    public void handleBrickEvent(Event event, Object value) {
        if (event == Event.INVITE_FRIEND) {
            // value is cast to UserBrief, so an INVITE_FRIEND brick must carry one.
            final UserBrief info = (UserBrief) value;
            // The consumer holds the friend and calls onInviteOther with its uid on the callback
            // that Optional supplies.
            Optional.of(inviteCallback).ifPresent(InviteOtherConsumer.create(info));
        }
    }
}
