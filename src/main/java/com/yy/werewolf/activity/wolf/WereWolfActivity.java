/*
 * Runs the in-game screen of a werewolf match. It reads the game type, seated players, own user,
 * room id and game id from launch extras and fills a row of seat views. It then acts as the view
 * for three presenters that drive the game. Game events arrive as callbacks for role turns,
 * deaths, votes, sheriff changes, countdowns and videos, and become seat states, popups and
 * dialogs. A role turn arms clickable seats through applySkillOp and usePlayerSkill, and each seat
 * click goes back to the game presenter as a request carrying that seat's uid.
 */
package com.yy.werewolf.activity.wolf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.dalremex.utils.FP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.AppStatus;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.mvp.callback.WereWolfPresenter;
import com.yy.werewolf.presenter.media.WolfMediaPresenter;
import com.yy.werewolf.presenter.share.SharePresenter;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.PlayerViewArranger;
import com.yy.werewolf.util.json.GsonHelper2;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.game.GameView;
import com.yy.werewolf.view.media.MediaView;
import com.yy.werewolf.view.match.RoomView;
import com.yy.werewolf.view.share.ShareView;
import com.yy.werewolf.widget.GameInviteFriendView;
import com.yy.werewolf.widget.GamePopToast;
import com.yy.werewolf.widget.PopToast;
import com.yy.werewolf.widget.SkillToast;
import com.yy.werewolf.widget.WitchUsePoisonView;
import com.yy.werewolf.widget.dialog.GameOverDialog;
import com.yy.werewolf.widget.dialog.QuitConfirmDialog;
import com.yy.werewolf.widget.dialog.ShareDialog;
import com.yy.werewolf.widget.dialog.SheriffDialog;
import com.yy.werewolf.widget.dialog.SkillDialog;
import com.yy.werewolf.widget.wolf.PlayerView;
import com.yy.werewolf.zalsaza.AppVideoLayout;
import com.yy.werewolf.zalsaza.WolfVideosController;
import com.yy.werewolf.zalsaza.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 *  游戏页面
 */
public class WereWolfActivity extends BaseActivity implements IWXAPIEventHandler,
        GameView, RoomView, MediaView, ShareView, AppStatus.AppStatusListener {

    private static final String TAG = "WereWolfActivity";
    /**
     * Intent extra keys shared by the start methods and initArgs. A launcher writes each argument
     * under one of these names and initArgs reads it back under the same name, so renaming only
     * one side silently drops that argument.
     */
    private static final String KEY_PLAYERS = "players";
    private static final String KEY_SID = "sid";
    private static final String KEY_GID = "gid";
    private static final String KEY_USER = "user";
    private static final String KEY_GAME_TYPE = "gameType";

    /**
     * Launches with only a game type. initArgs then sizes the seats but finds no players, user,
     * sid or gid, so no game is started from the extras.
     */
    public static void start(Context context, WolfModel.GameType gameType) {
        context.startActivity(new Intent(context, WereWolfActivity.class)
                .putExtra(KEY_GAME_TYPE, gameType));
    }

    /**
     * Players travel as one JSON string. The game type is derived from the list size rather than
     * passed in, so the list size must be one that fromPlayerCount recognizes. A gid is included,
     * which makes initArgs call startGame.
     */
    public static void startWithPlayers(Context context, List<PlayerInfo> playerInfos, int sid, String gid) {
        String playersJson = GsonHelper2.toJson(playerInfos);
        WolfModel.GameType gameType = WolfModel.GameType.fromPlayerCount(playerInfos.size());
        context.startActivity(new Intent(context, WereWolfActivity.class)
                .putExtra(KEY_GAME_TYPE, gameType)
                .putExtra(KEY_GID, gid)
                .putExtra(KEY_SID, sid)
                .putExtra(KEY_PLAYERS, playersJson));
    }

    /**
     * Same extras as startWithPlayers, but the caller chooses the game type. The seat count
     * therefore comes from gameType and may differ from the list size, and initPlayers needs the
     * list to be no longer than the seats.
     */
    public static void startWithPlayerList(Context context, WolfModel.GameType gameType, List<PlayerInfo> players, int sid, String gid) {
        String playersJson = GsonHelper2.toJson(players);
        context.startActivity(new Intent(context, WereWolfActivity.class)
                .putExtra(KEY_GAME_TYPE, gameType)
                .putExtra(KEY_GID, gid)
                .putExtra(KEY_SID, sid)
                .putExtra(KEY_PLAYERS, playersJson));
    }

    /**
     * Sends the own user instead of a player list, and initArgs seats that user alone in the first
     * seat via addSelfPlayer.
     */
    public static void startWithUser(Context context, WolfModel.GameType gameType, UserInfo userInfo, int sid, String gid) {
        String userJson = GsonHelper2.toJson(userInfo);
        context.startActivity(new Intent(context, WereWolfActivity.class)
                .putExtra(KEY_GAME_TYPE, gameType)
                .putExtra(KEY_GID, gid)
                .putExtra(KEY_SID, sid)
                .putExtra(KEY_USER, userJson));
    }

    //---------------------------------------------------------------组件---------------------------------------------------
    //昼夜模式
    @BindView(R.id.day_or_night_txt)
    TextView dayOrNightTxt;
    //倒计时
    @BindView(R.id.counter_down_time_txt)
    TextView counterDownTimeTxt;
    //房间号
    @BindView(R.id.room_no)
    TextView mRoomNo;
    //大V显示
    @BindView(R.id.big_video)
    AppVideoLayout bigVideo;
    @BindView(R.id.small_video_1)
    AppVideoLayout smallVideo1;
    @BindView(R.id.small_video_2)
    AppVideoLayout smallVideo2;
    @BindView(R.id.small_video_3)
    AppVideoLayout smallVideo3;
    @BindView(R.id.invite_friend_view)
    GameInviteFriendView inviteFriendView;
    @BindView(R.id.img_background)
    AppCompatImageView backGroundImg;
    @BindView(R.id.operation_left)
    ImageView operationLeft;
    @BindView(R.id.operation_title_txt)
    TextView operationTitleTxt;
    @BindView(R.id.operation_right)
    ImageView operationRight;
    @BindView(R.id.operation_mul_layout)
    LinearLayout operationMulLayout;
    @BindView(R.id.operation_center)
    ImageView centerOperationImg;
    @BindView(R.id.game_btn_zibao)
    ImageView gameBtnZibao;
    @BindView(R.id.game_btn_note)
    ImageView gameBtnNote;

    //左右两边玩家
    @BindView(R.id.layout_left_user)
    LinearLayout mLeftUserLayout;
    @BindView(R.id.layout_right_user)
    LinearLayout mRightUserLayout;
    @BindView(R.id.witch_poison_view)
    WitchUsePoisonView witchUsePoisonView;
    @BindView(R.id.operation_layout)
    RelativeLayout operationLayout;
    private SharePresenter sharePresenter;
    /**
     * Kept from showShareDialog so that onShareOption can hide the same dialog after an option is
     * picked.
     */
    private ShareDialog shareDialog;
    private WereWolfPresenter gamePresenter;
    /**
     * Seat bound to the logged-in uid, set by bindPlayerInfo. It stays null until such a seat is
     * bound, and onParticipateSheriff uses it directly.
     */
    private PlayerView selfPlayerView;
    private WolfMediaPresenter speakPresenter;
    /**
     * Three popup helpers: popupTip shows image tips for a given number of seconds, skillPanel
     * announces roles and skill turns, and sheriffPopup shows results with a player's head image
     * and order.
     */
    private SkillToast popupTip;
    private PopToast sheriffPopup;
    private GamePopToast skillPanel;
    private WolfVideosController videoManager;
    /**
     * Current one-second countdown ticker. startCountDown replaces it and releaseResources stops
     * it.
     */
    private Subscription countDownSubscription;
    /**
     * Seat views in seat index order, built by initPlayerViews. Every lookup by uid and every
     * skill loop walks this array.
     */
    private PlayerView[] playerViews;

    //将player的view填充，去掉无效的
    private void initPlayerViews(int count) {
        // Twelve candidate seats. Index 0 to 5 run down the left column from player_1 to player_6,
        // and index 6 to 11 run back up the right column from player_6 to player_1.
        playerViews = new PlayerView[]{
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_1),
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_2),
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_3),
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_4),
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_5),
                (PlayerView) mLeftUserLayout.findViewById(R.id.player_6),

                (PlayerView) mRightUserLayout.findViewById(R.id.player_6),
                (PlayerView) mRightUserLayout.findViewById(R.id.player_5),
                (PlayerView) mRightUserLayout.findViewById(R.id.player_4),
                (PlayerView) mRightUserLayout.findViewById(R.id.player_3),
                (PlayerView) mRightUserLayout.findViewById(R.id.player_2),
                (PlayerView) mRightUserLayout.findViewById(R.id.player_1)
        };
        // The array is replaced by whatever PlayerViewArranger.copyOf returns for count.
        // getPlayerCount reports that array's length, so the seat count follows the game type, not
        // the twelve views.
        playerViews = PlayerViewArranger.copyOf(count, playerViews);
    }

    private void showRoomNumber(int sid) {
        mRoomNo.setText(String.format(getString(R.string.room_no), sid));
    }

    private int getPlayerCount() {
        // Counts seat views in playerViews, whether or not a player has been bound to each.
        return playerViews.length;
    }

    private long getSelfUid() {
        return LoginInfo.getInstance().getUid();
    }

    private List<PlayerInfo> getPlayerInfos() {
        // Collects each seat's PlayerInfo in seat index order, for the tie dialog and the
        // game-over dialog.
        List<PlayerInfo> playerInfos = new ArrayList<>();
        for (PlayerView playerView : playerViews) {
            playerInfos.add(playerView.getPlayerInfo());
        }
        return playerInfos;
    }

    private PlayerView findPlayerView(long uid) {
        // Returns the first seat with a matching uid, or null when that uid is not seated. Most
        // callers go through Optional to handle null.
        for (PlayerView playerView : this.playerViews) {
            if (playerView.getUid() == uid) {
                return playerView;
            }
        }
        return null;
    }

    /**
     * Checks the big video first, then the three small ones in order. Returns the first layout
     * that reports this uid, or null when none does.
     */
    private AppVideoLayout findVideoLayout(long uid) {
        AppVideoLayout videoLayout = null;
        if (bigVideo.isPlayerVideo(uid)) {
            videoLayout = bigVideo;
        } else if (smallVideo1.isPlayerVideo(uid)) {
            videoLayout = smallVideo1;
        } else if (smallVideo2.isPlayerVideo(uid)) {
            videoLayout = smallVideo2;
        } else if (smallVideo3.isPlayerVideo(uid)) {
            videoLayout = smallVideo3;
        }
        return videoLayout;
    }

    /**
     * Video layers are registered before initArgs runs. initArgs calls gamePresenter, so
     * attachPresenters must already have created it. The center button starts as the invite button
     * until a game event replaces it.
     */
    private void initComponents() {
        // Flags the app as playing video and registers for app status callbacks. The listener is
        // removed again in releaseResources.
        WolfApplication.APP_CONTEXT.setPlayingVideo(true);
        AppStatus.INSTANCE.addAppStatusListener(this);
        popupTip = new SkillToast(WolfApplication.APP_CONTEXT);
        skillPanel = new GamePopToast(this);
        sheriffPopup = new PopToast(this);
        initVideoLayers();
        //初始化参数
        initArgs();
        initShareSdk();
        showInviteBottomBar();
    }

    private void initArgs() {
        // Seat views are sized only when a game type was passed. The player, user and room steps
        // below all index playerViews and so rely on this step.
        WolfModel.GameType gameType = (WolfModel.GameType) getIntent().getSerializableExtra(KEY_GAME_TYPE);
        if (gameType != null) {
            initPlayerViews(gameType.getPlayerCount());
        }
        String players = getIntent().getStringExtra(KEY_PLAYERS);
        Logger.info(TAG, "initArgs players : " + players);
        if (!TextUtils.isEmpty(players)) {
            List<PlayerInfo> playerList = GsonHelper2.fromJson(players, new TypeToken<List<PlayerInfo>>() {
            });
            // The presenter gets the list before getSelfPlayer is read just below, so the self
            // role comes from these players. A role of 0 shows nothing.
            gamePresenter.setPlayers(playerList);
            initPlayers(playerList);
            int selfRole = gamePresenter.getSelfPlayer().getRole();
            if (selfRole != 0) {
                //显示自己信息
                onShowSelfRole(selfRole);
            }
        }
        String user = getIntent().getStringExtra(KEY_USER);
        Logger.info(TAG, "initArgs user : " + user);
        // A user extra seats the own user in the first seat. It runs after the player list, so
        // when both extras are present the first seat is rebound to this user.
        if (!TextUtils.isEmpty(user)) {
            UserInfo userInfo = GsonHelper2.fromJson(user, UserInfo.class);
            addSelfPlayer(userInfo);
        }
        int sid = getIntent().getIntExtra(KEY_SID, 0);
        // 0 is the default when the extra is absent, so a room id of 0 is treated as no room.
        if (sid != 0) {
            gamePresenter.setSid(sid);
            onSetRoomNumber(sid);
        }

        String gid = getIntent().getStringExtra(KEY_GID);
        // startGame is called only when a game id arrived, and last, after the players and sid are
        // already in the presenter.
        if (!TextUtils.isEmpty(gid)) {
            gamePresenter.setGid(gid);
            gamePresenter.startGame();
        }
    }

    /**
     * 初始化视频画面各层逻辑，添加到{@link WolfVideosController}统一管理
     */
    private void initVideoLayers() {
        // All four layouts go to one controller, which onShowVideos later feeds with uids and
        // matching seat orders.
        videoManager = new WolfVideosController();
        videoManager.addVideoLayout(bigVideo);
        videoManager.addVideoLayout(smallVideo1);
        videoManager.addVideoLayout(smallVideo2);
        videoManager.addVideoLayout(smallVideo3);
    }

    private void initShareSdk() {
        // Passes the launch intent to the share SDK with this activity as handler, so a WeChat
        // response can come back through onResp.
        ShareSdk.INSTANCE.handleWeixinIntent(getIntent(), this);
    }

    /**
     * Any seat whose uid equals the logged-in uid becomes selfPlayerView. Binding a later seat to
     * that uid moves the reference.
     */
    private void bindPlayerInfo(PlayerInfo playerInfo, PlayerView playerView) {
        playerView.setPlayerInfo(playerInfo);
        if (playerView.getUid() == getSelfUid()) {
            selfPlayerView = playerView;
        }
    }

    private void initPlayers(List<PlayerInfo> playerInfos) {
        Logger.info(TAG, "initPlayerInfosAndSetPlayerViews playerInfos : " + playerInfos);
        // Binds by position: list entry i goes to seat i. The list order therefore decides the
        // seating, and the list must not be longer than playerViews.
        for (int i = 0; i < playerInfos.size(); i++) {
            bindPlayerInfo(playerInfos.get(i), playerViews[i]);
        }
    }

    private void addSelfPlayer(UserInfo userInfo) {
        // The own user gets order 1 and seat index 0, is added to the presenter, and is bound like
        // any other player.
        int selfOrder = 1;
        PlayerView player = playerViews[selfOrder - 1];
        PlayerInfo selfPlayer = new PlayerInfo();
        selfPlayer.setOrder(selfOrder);
        selfPlayer.setUserInfo(userInfo);
        gamePresenter.addPlayer(selfPlayer);
        bindPlayerInfo(selfPlayer, player);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initComponents because findViewById in initPlayerViews needs
        // it. The screen is kept on for the whole match.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_werewolf);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initComponents();
    }

    @Override
    protected void detachPresenters() {
        // Detaches all three presenters made in attachPresenters. The game and media presenters
        // were registered with registerCallbacks, and the share presenter with attachView.
        super.detachPresenters();
        gamePresenter.detachView();
        speakPresenter.detachView();
        sharePresenter.detachView();
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        // Fresh presenters are created here, each taking this activity as its view. The game
        // presenter must exist before initArgs uses it.
        gamePresenter = new WereWolfPresenter();
        gamePresenter.registerCallbacks(this);
        speakPresenter = new WolfMediaPresenter();
        speakPresenter.registerCallbacks(this);
        sharePresenter = new SharePresenter();
        sharePresenter.attachView(this);
    }

    //-----------------------------------------------------房间相关的-----------------------------------------------

    @Override
    public void onMatchGameFail() {
        // Shows a two-second failure tip, then closes the screen.
        popupTip.setContentImage(R.drawable.game_matching_fail_bg)
                .setTipsText("匹配失败，请重新开始")
                .showWithDuration(2);
        finish();
    }

    @Override
    public void onStartGameFail(String message) {
        ToastUtil.showToast(this, "onStartGameFail:" + message);
        finish();
    }

    @Override
    public void onSetRoomNumber(int sid) {
        showRoomNumber(sid);
    }

    @Override
    public void onInitPlayers(List<PlayerInfo> playerInfos) {
        initPlayers(playerInfos);
    }

    @Override
    public void onShowSelfRole(int role) {
        skillPanel.showRole(role);
    }

    /**
     * Maps each uid to its seat order, keeping the list size and positions so the result lines up
     * with the uid list. A uid with no seat gives 0. Example: uids of seats with order 3 and 7
     * plus one unseated uid give 3, 7, 0.
     */
    private List<Integer> toPlayerOrders(List<Long> uids) {
        List<Integer> orders = new ArrayList<>();
        for (Long uid : uids) {
            PlayerView playerView = findPlayerView(uid);
            int order = 0;
            if (playerView != null) {
                order = playerView.getPlayerOrder();
            }
            orders.add(order);
        }
        return orders;
    }

    private void setOperationTitle(String title) {
        // A title such as Night becomes Night >>.
        String textContent = title + " >>";
        operationTitleTxt.setText(textContent);
    }

    @Override
    public void onUpdateTitle(final String title) {
        setOperationTitle(title);
    }

    @OnClick({R.id.operation_title_txt, R.id.game_btn_note})
    public void onViewClicked(View view) {
        // The title asks the presenter for the game process list, whose answer comes back in
        // onListGameProcessSuc or onListGameProcessFail. The note button opens the notes dialog.
        switch (view.getId()) {
            case R.id.operation_title_txt:
                gamePresenter.requestGameProcess();
                break;
            case R.id.game_btn_note:
                DialogUtil.showGameNotesDialog(WereWolfActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 放弃按钮
     */
    private void showGiveUpBottomBar() {
        // The give-up button cancels the current skill turn locally. It hides itself and disarms
        // every seat, without sending any request to the presenter.
        this.setCenterButton(R.drawable.game_btn_giveup, this::onResetSkillClick);
    }

    void onResetSkillClick(View view) {
        this.centerOperationImg.setVisibility(View.GONE);
        this.onResetPlayersSkill();
    }

    private void showInviteBottomBar() {
        // Default center button, set at start from initComponents.
        this.setCenterButton(R.drawable.game_btn_invitefriends, this::onShareClick);
    }

    void onShareClick(View view) {
        this.showShareDialog(true);
    }

    private void showShiftBadgeBottomBar() {
        // Uses the same give-up image as the skill bar, but its click also shows the give-up-badge
        // popup.
        this.setCenterButton(R.drawable.game_btn_giveup, this::onCancelSheriffClick);
    }

    void onCancelSheriffClick(View view) {
        this.centerOperationImg.setVisibility(View.GONE);
        this.onResetPlayersSkill();
        this.sheriffPopup.showGiveUpBadge();
    }

    /**
     * 结束发言
     */
    private void showEndSpeakBottomBar() {
        // Ending a speech is sent to the presenter. The button stays until another bottom-bar
        // change replaces or hides it.
        this.setCenterButton(R.drawable.game_btn_end, this::onEndSpeakClick);
    }

    void onEndSpeakClick(View view) {
        gamePresenter.requestEndSpeak();
    }

    /**
     * Keeps the center button and the social bar apart. It hides the social bar, shows the button
     * and replaces any earlier click listener.
     */
    private void setCenterButton(int res, View.OnClickListener listener) {
        this.operationMulLayout.setVisibility(View.GONE);
        this.centerOperationImg.setVisibility(View.VISIBLE);
        this.centerOperationImg.setImageResource(res);
        this.centerOperationImg.setOnClickListener(listener);
    }

    private void hideCenterButton() {
        this.centerOperationImg.setVisibility(View.GONE);
    }

    /**
     * Swaps the center button for the multi-button social bar.
     */
    private void showSocialBar() {
        this.centerOperationImg.setVisibility(View.GONE);
        this.operationMulLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as setCenterButton with the team-up image and onQiuDuiClick.
     */
    private void showTeamUpButton() {
        this.operationMulLayout.setVisibility(View.GONE);
        this.centerOperationImg.setImageResource(R.drawable.game_btn_qiudui);
        this.centerOperationImg.setVisibility(View.VISIBLE);
        this.centerOperationImg.setOnClickListener(this::onQiuDuiClick);
    }

    void onQiuDuiClick(View view) {
        gamePresenter.requestQiuDui();
    }

    private void hideMulLayout() {
        this.operationMulLayout.setVisibility(View.GONE);
    }

    // 狼人--自爆按钮
    @Override
    public void wolfExpose(boolean canExpose, String uid) {
        // The click listener captures this uid, so a later call with another uid replaces it.
        // Hiding leaves the old listener on the hidden button.
        if (canExpose) {
            gameBtnZibao.setVisibility(View.VISIBLE);
            gameBtnZibao.setOnClickListener(view -> onWolfExposeClick(uid, view));
        } else {
            gameBtnZibao.setVisibility(View.GONE);
        }
    }

    void onWolfExposeClick(String uid, View view) {
        gamePresenter.requestWolfExpose(uid);
    }

    @Override
    public void onWolfExposeSuc() {
        ToastUtil.showToast(this, "自爆成功");
    }

    /**
     * deadline is an absolute server time in milliseconds. Any running ticker is stopped first so
     * that only one countdown updates the text. The new ticker fires at once and then every second
     * on the main thread.
     */
    private void startCountDown(long deadline) {
        Optional.of(countDownSubscription).ifPresent(Subscription::unsubscribe);
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> onCountDownTick(deadline, aLong),
                        throwable -> Logger.error(TAG, throwable.getMessage()));
    }

    void onCountDownTick(long deadline, Long aLong) {
        // Remaining time is read from the server clock on each tick rather than counted from the
        // tick number, so a late tick still shows the right value. Example: a deadline 10 400 ms
        // ahead shows 10. Once the deadline passes, the value is clamped to 0 and the ticker stops
        // itself.
        int second = Math.max(0, (int) ((deadline - ServerClock.INSTANCE.getServerMillis()) / 1000));
        this.counterDownTimeTxt.setText(getString(R.string.second_format, second));
        if (second == 0) {
            this.countDownSubscription.unsubscribe();
        }
    }

    @Override
    public void onUpdateCountDown(long deadline) {
        startCountDown(deadline);
    }

    @Override
    public void onChangeBackGround(boolean isNight) {
        int res = isNight ? R.drawable.game_night_bg : R.drawable.game_day_bg;
        backGroundImg.setImageResource(res);
    }


    @Override
    public void onUpdatePlayerDieState(long uid, boolean isDead) {
        // Only the seat for this uid changes, and isDead picks between the dead and alive
        // drawings.
        Optional.of(findPlayerView(uid)).ifPresent(playerView -> {
            if (isDead) {
                playerView.handleDie();
            } else {
                playerView.handleAlive();
            }
        });
    }

    @Override
    public void onUpdatePlayerWolfState(long uid) {
        Optional.of(findPlayerView(uid)).ifPresent(PlayerView::handleWolfKill);
    }

    @Override
    public void onResetPlayersSkill() {
        // Disarms every seat. Used when a turn ends, on give-up, and when the witch panel closes.
        for (PlayerView playerView : this.playerViews) {
            playerView.handleOpDone();
        }
    }

    @Override
    public void onResetPlayersWolfState() {
        for (PlayerView playerView : this.playerViews) {
            playerView.resetPlayerWolfState();
        }
    }

    @Override
    public void onResetPlayersSheriffState() {
        // Clears candidate and badge drawings on all seats. onSheriffTransferBadgeSuc calls it
        // before marking the new holder.
        for (PlayerView playerView : this.playerViews) {
            playerView.handleNormalStatus();
        }
    }

    @Override
    public void onUpdatePlayerCandidateState(long uid, boolean isCandidate) {
        Optional.of(findPlayerView(uid)).ifPresent(playerView -> {
            if (isCandidate) {
                playerView.handleCandidate();
            } else {
                playerView.handleNormalStatus();
            }
        });
    }

    @Override
    public void onUpdateBottomBar(boolean show) {
        if (show) {
            this.showGiveUpBottomBar();
        } else {
            hideCenterButton();
            hideMulLayout();
        }
    }

    @Override
    public void onUpdateBottomBarWithShiftBadge(boolean show) {
        if (show) {
            showShiftBadgeBottomBar();
        } else {
            hideCenterButton();
            hideMulLayout();
        }
    }

    @Override
    public void onRequestFailed(String errorMsg) {
        ToastUtil.showToast(getApplicationContext(), errorMsg);
    }

    //---------------------------------------------------- --狼人技能--------------------------------------------------

    @Override
    public void onWolfSkill() {
        // Arms every living seat not already marked by a wolf kill; see applySkillOp.
        startSkillOp("kill");
    }

    @Override
    public void onWolfKillSuc(long uid) {
        Logger.info(TAG, "##### 狼人杀人完毕");
        // Clears the wolf mark only on the killed seat. Other seats keep theirs until
        // onResetPlayersWolfState.
        Optional.of(findPlayerView(uid)).ifPresent(PlayerView::resetPlayerWolfState);
    }

    //预言家--------------检验------------------------------------------------------------------------------
    @Override
    public void onSeerSkill() {
        skillPanel.showSeerSkill();
        startSkillOp("verifyRole");
    }

    @Override
    public void onSeerSuc(long uid, int role) {
        Logger.info(TAG, "##### 预言家验人完毕");
        PlayerView sourcePlayerView = findPlayerView(uid);
        // Reveals the checked role on the seat, then picks the popup title: role 1 gives the
        // badman title and any other value the goodman title.
        sourcePlayerView.showCheckRole(role);
        // 更改提示消息
        String url = sourcePlayerView.getPlayerInfo().getUserInfo().getHeaderUrl();
        int titleResName = role == 1 ?
                R.drawable.game_pop_title_badman : R.drawable.game_pop_title_goodman;
        sheriffPopup.showPlayerRole(url, titleResName);
    }

    //-----------------------------------------守卫---------------------------------------------
    @Override
    public void onShowWaitOther(long deadTime) {
        // Seconds are truncated. For example, 4 900 ms left gives 4. With no whole second left the
        // turn is over: the dialog would take 0 as "no auto hide" and stay.
        int remaining = (int) ((deadTime - ServerClock.INSTANCE.getServerMillis()) / 1000);
        if (remaining > 0) {
            DialogUtil.showCloseEyeDialog(WereWolfActivity.this, remaining);
        }
    }

    @Override
    public void onGuardSkill() {
        // The guard turn arms every living seat, the own seat included.
        skillPanel.showGuardSkill();
        startSkillOp("guard");
    }

    @Override
    public void onGuardSuc(long targetUid) {
        Logger.info(TAG, "##### 守卫守人完毕");
        PlayerView playerView = findPlayerView(targetUid);
        // 更改提示消息
        String url = playerView.getPlayerInfo().getUserInfo().getHeaderUrl();
        sheriffPopup.showGuardResult(url, playerView.getPlayerOrder());
    }

    //--------------------视觉弹窗----------------------
    //女巫--------------------救人——视觉弹窗

    @Override
    public void onWitchRescue(long selfOrTargetUid, long deadline, boolean canRescue) {
        // The content depends on who died. For the own uid the dialog opens only if canRescue, so
        // otherwise neither rescue nor the poison step starts from here. For another uid the text
        // names that seat's order.
        String content;
        if (selfOrTargetUid == getSelfUid()) {
            if (!canRescue) {
                return;
            }
            content = "你自己死了，是否自救?";
        } else {
            PlayerView playerView = findPlayerView(selfOrTargetUid);
            content = playerView.getPlayerOrder() + "号玩家死亡，\n 你有一颗解药是否使用";
        }

        // Seconds left are cut from the server clock at call time. Accepting sends the rescue
        // request. Declining moves straight to the poison step with the same deadline, so both
        // steps share one time budget.
        DialogUtil.showSkillDialog(WereWolfActivity.this,
                3, content, (deadline - ServerClock.INSTANCE.getServerMillis()) / 1000, new SkillDialog.SkillActionListener() {
                    @Override
                    public void onUseSkill() {
                        gamePresenter.requestRescue(selfOrTargetUid);
                    }

                    @Override
                    public void onNotUseSkill() {
                        onWitchPoison(deadline);
                    }
                });
    }

    @Override
    public void onRescueSuc() {
        Logger.info(TAG, "####*女巫救人完毕！！");
        ToastUtil.showToast(getApplicationContext(), getString(R.string.witch_rescue_suc));
    }

    @Override
    public void onWitchPoison(long deadline) {
        // Shows the poison panel with the seconds left, arms living seats for poison, and wires
        // the panel's decline image.
        long remaining = (deadline - ServerClock.INSTANCE.getServerMillis()) / 1000;
        showWitchCountDown(remaining);
        startSkillOp("poison");
        this.witchUsePoisonView.setNotUseSkillImgClickListener(this::onNotUsePoisonClick);
    }

    /**
     * Declining closes the panel with 0 seconds, which also disarms all seats through
     * showWitchCountDown.
     */
    void onNotUsePoisonClick(View view) {
        Logger.info(TAG, "####*女巫不使用毒药");
        // 不使用技能
        showWitchCountDown(0);
    }

    @Override
    public void onPoisonSuc(long targetUid) {
        Logger.info(TAG, "####*女巫毒人完毕！！");
        // Reports the poisoned seat's order through the skill panel.
        PlayerView playerView = findPlayerView(targetUid);
        // 更改提示消息
        skillPanel.showWitchPoisonDone(playerView.getPlayerOrder());
    }

    @Override
    public void showSafety() {
        skillPanel.showNoDeathNight();
    }

    @Override
    public void showDies(List<Long> uids) {
        // Shows the death popup first, then hides the expose button if the own player is among the
        // dead with role 1.
        showHeaderPopup(uids);
        hideExposeIfSelfDead(uids);
    }

    private void hideExposeIfSelfDead(List<Long> deadUids) {
        // Only role 1 loses the expose button on death; for other roles the button is left as it
        // is.
        if (deadUids.contains(getSelfUid()) && gamePresenter.getSelfPlayer().getRole() == 1) {
            this.gameBtnZibao.setVisibility(View.GONE);
        }
    }

    //---------------------------猎人
    @Override
    public void onHuntSkill() {
        // Seats are armed before the hunter prompt and the toast are shown.
        startSkillOp("hunt");
        skillPanel.showHunterSkill();
        ToastUtil.showToast(WereWolfActivity.this, "发表遗言");
    }

    @Override
    public void onHuntSuc(long uid) {
        // The shot seat is drawn dead at once, and a two-second tip names its order.
        PlayerView playerView = findPlayerView(uid);
        playerView.handleDie();
        String text = playerView.getPlayerOrder() + "号玩家已被你射杀";
        popupTip.setContentImage(R.drawable.game_pop_lieren_bg).setTipsText(text).showWithDuration(2);
    }

    //----------------------------投票
    @Override
    public void onVote() {
        startSkillOp("voteToKill");
        skillPanel.showPlayerVote();
    }

    @Override
    public void onVoteCandidate(List<Long> candidateUids) {
        // Only the listed candidates are armed, with no check for dead seats or the own seat,
        // unlike applySkillOp.
        for (Long uid : candidateUids) {
            PlayerView playerView = findPlayerView(uid);
            usePlayerSkill("voteToKill", playerView);
        }
    }

    @Override
    public void onVoteSuc(long targetUid) {

    }

    @Override
    public void onVoteKillSameResult(Map<Long, Integer> result) {
        //两投
        showFlatTicketDialog(result);
    }


    @Override
    public void onDuiTa(List<Long> alreadyRescue) {
        //开始对踏
        selectDuiTaTargets(alreadyRescue);
    }

    @Override
    public void onDuiTaSuc(long targetUid) {

    }

    @Override
    public void onQiuDui() {
        //开始求对
        showTeamUpButton();
    }

    @Override
    public void onQiuDuiSuc() {
    }

    @Override
    public void onEndSpeak() {
        //中心结束发言
        showEndSpeakBottomBar();
    }

    @Override
    public void onEndSpeakSuc() {
    }

    @Override
    public void onShowSocialBar() {
        //社交栏
        showSocialBar();
    }

    //-----表情
    private void showPlayerAnim(long playerUid, int emojiRes) {
        // The emoji plays on the video layout that findVideoLayout matches to this uid.
        Optional.of(findVideoLayout(playerUid)).ifPresent(videoLayer -> {
            // 播放表情动画
            videoLayer.showAnim(emojiRes);
        });
    }

    @Override
    public void onShowPlayerAnger(long playerUid) {
        showPlayerAnim(playerUid, R.drawable.anim_anger);
    }

    @OnClick(R.id.game_btn_anger)
    void onClickAnger() {
        gamePresenter.requestPlayerAnger();
    }

    @Override
    public void onShowPlayerSign(long playerUid) {
        showPlayerAnim(playerUid, R.drawable.anim_sign);
    }

    @OnClick(R.id.game_btn_sign)
    void onClickSign() {
        gamePresenter.requestPlayerSigh();
    }

    /**
     * Only accepting sends a request; declining does nothing.
     */
    @Override
    public void askParticipateSheriff() {
        //判断是否警长竞选
        DialogUtil.showSkillDialogByIcon(WereWolfActivity.this,
                R.drawable.game_pop_title_jingxuan, R.drawable.game_btn_canyu,
                R.drawable.game_btn_bucanyu, "是否要竞选警长", new SkillDialog.SkillActionListener() {
                    @Override
                    public void onUseSkill() {
                        gamePresenter.requestParticipateSheriff();
                    }

                    @Override
                    public void onNotUseSkill() {

                    }
                });
    }

    @Override
    public void onParticipateSheriff() {
        // Marks the own seat as a candidate, relying on selfPlayerView having been bound.
        selfPlayerView.handleCandidate();
    }

    @Override
    public void onVoteSheriff() {
        skillPanel.showSheriffVote();
        // Only living seats marked as candidates are armed for the sheriff vote; see applySkillOp.
        startSkillOp("voteSheriff");
    }

    @Override
    public void onVoteSheriffSuc(long targetUid) {
    }

    @Override
    public void onVoteSheriffResultSame(Map<Long, Integer> alreadyVotes) {
        showFlatTicketDialog(alreadyVotes);
    }

    /**
     * Builds the tie list in seat index order, not map order, writing each tied uid's vote count
     * into its PlayerInfo. Example: counts of 2 for the uids in seats 2 and 5 give those two
     * players, seat 2 first, each with ticket count 2. A null or empty map shows nothing.
     */
    private void showFlatTicketDialog(Map<Long, Integer> flatTicketInfo) {
        if (flatTicketInfo == null || flatTicketInfo.isEmpty())
            return;
        Logger.info(TAG, "showFlatTicketDialog map : " + flatTicketInfo);
        List<PlayerInfo> candidates = new ArrayList<>();
        for (PlayerInfo playerInfo : getPlayerInfos()) {
            long uid = playerInfo.getUserInfo().getUid();
            if (flatTicketInfo.containsKey(uid)) {
                playerInfo.setTicketCount(flatTicketInfo.get(uid));
                candidates.add(playerInfo);
            }
        }
        Logger.info(TAG, "showFlatTicketDialog list : " + candidates);
        DialogUtil.showFlatTicketDialog(WereWolfActivity.this, candidates);
    }

    @Override
    public void onVoteSheriffResult(long sheriffUid) {
        //  收警徽
        PlayerView playerView = findPlayerView(sheriffUid);
        // Marks the badge, then shows the popup with the seat's order and head image. Unlike the
        // transfer case, other seats' candidate drawings are not cleared here.
        Optional.of(playerView).ifPresent(PlayerView::handleSheriffBadge);
        // 更改提示消息
        int order = playerView.getPlayerOrder();
        String url = playerView.getPlayerInfo().getUserInfo().getHeaderUrl();
        sheriffPopup.showSheriffGet(url, order);
    }

    @Override
    public void onSheriffChooseSpeak(long sheriffUid) {
        //是否顺序发言
        PlayerView playerView = findPlayerView(sheriffUid);
        // The first button sends chooseSpeaker(true) and the second sends chooseSpeaker(false).
        DialogUtil.showSheriffDialog(WereWolfActivity.this,
                R.drawable.game_pop_good_bg,
                R.drawable.game_btn_shun, R.drawable.game_btn_ni, "警长决定发言顺序",
                playerView.getPlayerInfo().getUserInfo().getHeaderUrl(), new SheriffDialog.SkillChoiceListener() {
                    @Override
                    public void onUseSkill() {
                        gamePresenter.chooseSpeaker(true);
                    }

                    @Override
                    public void onNotUseSkill() {
                        gamePresenter.chooseSpeaker(false);
                    }
                });
    }

    @Override
    public void onSheriffChooseSpeakSuc() {
    }

    @Override
    public void onSheriffTransferBadge() {
        // Arms living seats for passing the badge, and a seat's click sends that target to the
        // presenter.
        skillPanel.showSheriffBadgeShift();
        //传递警徽
        startSkillOp("transBadge");
    }

    @Override
    public void onSheriffTransferBadgeSuc(long targetUid) {
        // All seats are reset first so that the old holder loses the badge drawing before the new
        // holder gets it.
        onResetPlayersSheriffState();
        PlayerView playerView = findPlayerView(targetUid);
        Optional.of(playerView).ifPresent(PlayerView::handleSheriffBadge);
        // 更改提示弹窗
        int order = playerView.getPlayerOrder();
        String url = playerView.getPlayerInfo().getUserInfo().getHeaderUrl();
        sheriffPopup.showSheriffGet(url, order);
    }

    private void showDeadRoles(Map<String, Integer> deadRoles) {
        // Keys are uid strings parsed as decimal longs; a key that doesn't parse throws
        // NumberFormatException. Each seat that is found shows its role.
        for (String uidKey : deadRoles.keySet()) {
            Long tarUid = Long.valueOf(uidKey);
            final int role = deadRoles.get(uidKey);
            Optional.of(findPlayerView(tarUid)).ifPresent(sourcePlayerView -> {
                sourcePlayerView.setRole(role);
            });
        }
    }

    /**
     * Handles the game-over dialog. Adding a friend goes to the presenter, back-to-hall opens the
     * main screen and finishes this one, and share opens the share dialog without a cancel option.
     */
    private GameOverDialog.GameOverListener gameOverListener = new GameOverDialog.GameOverListener() {

        @Override
        public void onAddFriend(long uid, String notes) {
            Logger.debug(TAG, "#### onAddFriend,uid : %d, leftMsg : %s", uid, notes);
            gamePresenter.notifyAddFriend(uid, notes);
        }

        @Override
        public void onBackToHall() {
            Logger.info(TAG, "##$# onBackToHall");
            MainActivity.start(WereWolfActivity.this);
            WereWolfActivity.this.finish();
        }

        @Override
        public void onShare() {
            Logger.info(TAG, "### onShare");
            showShareDialog(false);
        }
    };

    @Override
    public void onGameOver(boolean isWinner, Map<String, Integer> deadRoles) {
        // Roles are drawn on the seats before the dialog opens. The dialog gets the seat count and
        // the seats' PlayerInfo list.
        showDeadRoles(deadRoles);
        // 1000：胜利，1001：失败
        int resultCode = isWinner ? 1000 : 1001;
        DialogUtil.showGameOverDialog(WereWolfActivity.this, resultCode, getPlayerCount(), getPlayerInfos(), gameOverListener);
    }

    @Override
    public void onPlayersExpose(List<Long> exposePlayersUid) {
        // Two parallel arrays indexed like the uid list. A uid with no seat leaves null and 0 at
        // its index.
        String[] exposeHeaders = new String[exposePlayersUid.size()];
        int[] exposeUserOrders = new int[exposePlayersUid.size()];
        for (int i = 0; i < exposePlayersUid.size(); i++) {
            PlayerView playerView = findPlayerView(exposePlayersUid.get(i));
            // The index is copied into a final local so the lambdas can write into the arrays.
            final int index = i;
            Optional.of(playerView).ifPresent(playerView1 -> {
                exposeUserOrders[index] = playerView1.getPlayerOrder();
            });
            Optional.of(playerView).ifPresent(playerView1 -> {
                exposeHeaders[index] = playerView1.getPlayerInfo().getUserInfo().getHeaderUrl();
            });
        }
        this.sheriffPopup.showNightDeath(exposeHeaders, exposeUserOrders);
    }

    @OnClick(R.id.close_iv)
    void onClickClose() {
        // Quitting finishes the screen, which leads to releaseResources through onDestroy; cancel
        // does nothing.
        DialogUtil.showQuitConfirmDialog(
                WereWolfActivity.this,
                new QuitConfirmDialog.QuitDialogListener() {
                    @Override
                    public void onQuit() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 第三方分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to both share SDK handlers, the Tencent one first.
        super.onActivityResult(requestCode, resultCode, data);
        ShareSdk.INSTANCE.handleTencentResult(requestCode, resultCode, data);
        ShareSdk.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent arriving here is read for a Weibo share response.
        ShareSdk.INSTANCE.handleWeiboIntent(intent, ShareSdk.INSTANCE::handleWeiboResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateForeground(false);
    }

    /**
     * onResume passes true and onPause passes false; only false reaches onPauseCleanup.
     */
    private void updateForeground(boolean inForeground) {
        //退到了后台
        if (!inForeground) {
            onPauseCleanup();
        }
    }

    private void onPauseCleanup() {
    }

    //退出时
    private void releaseResources() {
        Logger.info(TAG, "exit");
        // Resets the presenter's game state and clears the shared game notes so a later match
        // starts empty. The ticker stop pairs with startCountDown, and the listener removal pairs
        // with initComponents.
        gamePresenter.prepareGame();
        AppConstants.GAME_NOTES = "";
        // 停止计时触发任务
        Optional.of(countDownSubscription).ifPresent(Subscription::unsubscribe);
        //unregister from appstatus
        AppStatus.INSTANCE.removeAppStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        // Resources are released on every destroy, including after finish from a quit, a start
        // failure or a WeChat response.
        super.onDestroy();
        this.releaseResources();
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    /**
     * Arms one seat for one skill: the seat gets a click handler that sends its uid to the
     * matching presenter request. The seer case skips the own seat, rescue arms nothing because it
     * goes through a dialog, and an unknown name only logs an error.
     */
    private void usePlayerSkill(String skill, PlayerView playerView) {
        Logger.info(TAG, "####使用技能 opType:%s", skill);
        switch (skill) {
            case "kill":
                // 狼人--击杀玩家
                playerView.prepareKillPeople(v -> onKillClick(playerView, v));
                break;
            case "verifyRole":
                // 预言家--验人
                if (getSelfUid() != playerView.getUid()) {
                    playerView.prepareCheckPeople(v -> onSeerCheckClick(playerView, v));
                }
                break;
            case "guard":
                // 守卫--守护
                playerView.prepareGuardPeople(v -> onGuardClick(playerView, v));
                break;
            case "rescue":
                // 女巫救人通过对话框选择
                break;
            case "poison":
                //女巫毒药
                playerView.preparePoisonPeople(v -> onPoisonClick(playerView, v));
                break;
            case "hunt":
                // 猎人--杀掉玩家
                playerView.prepareHuntPeople(v -> onHuntClick(playerView, v));
                break;
            case "voteToKill":
                // 投票玩家--死亡
                playerView.prepareVotePeople(v -> onVoteClick(playerView, v));
                break;
            case "voteSheriff":
                // 警长--选择
                playerView.prepareVotePeople(v -> onSheriffVoteClick(playerView, v));
                break;
            case "transBadge":
                // 警长--传递警徽
                playerView.prepareShiftBadge(v -> onTransferBadgeClick(playerView, v));
                break;
            case "duiTa":
                playerView.prepareDuiPeople(v -> onDuiTaClick(playerView, v));
                break;
            default:
                Logger.error(TAG, "unknown op type");
                break;
        }
    }

    /**
     * Each click handler sends only the seat's uid. The presenter's answer comes back through the
     * matching success callback, such as onWolfKillSuc or onHuntSuc.
     */
    void onKillClick(PlayerView playerView, View view) {
        gamePresenter.requestWolfKill(playerView.getUid());
    }

    void onSeerCheckClick(PlayerView playerView, View view) {
        gamePresenter.requestSeerCheck(playerView.getUid());
    }

    void onGuardClick(PlayerView playerView, View view) {
        gamePresenter.requestGuard(playerView.getUid());
    }

    void onPoisonClick(PlayerView playerView, View view) {
        // Sends the poison target, then closes the witch panel, which disarms all seats.
        gamePresenter.requestPoison(playerView.getUid());
        showWitchCountDown(0);
    }

    void onHuntClick(PlayerView playerView, View view) {
        gamePresenter.requestHunt(playerView.getUid());
    }

    void onVoteClick(PlayerView playerView, View view) {
        gamePresenter.requestVote(playerView.getUid());
    }

    void onSheriffVoteClick(PlayerView playerView, View view) {
        gamePresenter.requestSheriffVote(playerView.getUid());
    }

    void onTransferBadgeClick(PlayerView playerView, View view) {
        gamePresenter.requestTransferBadge(playerView.getUid());
    }

    void onDuiTaClick(PlayerView playerView, View view) {
        gamePresenter.requestDuiTa(playerView.getUid());
    }

    //-----------------------------------------------更新界面-------------------------------------------------------
    private void showWitchCountDown(long seconds) {
        // Zero means the witch turn is over, so all seats are disarmed before the panel is given
        // the 0 duration.
        if (seconds == 0) {
            this.onResetPlayersSkill();
        }
        this.witchUsePoisonView.visibleWithDuration(seconds);
    }

    private void selectDuiTaTargets(List<Long> alreadyRescuePlayers) {
        // Arms every seat that is alive, isn't the own seat and isn't in the given list. Unlike
        // applySkillOp, there is no candidate or wolf-mark filter.
        for (PlayerView playerView : this.playerViews) {
            if (!playerView.isDie() && playerView.getUid() != getSelfUid() && !alreadyRescuePlayers.contains(playerView.getUid())) {
                usePlayerSkill("duiTa", playerView);
            }
        }
    }

    //-----------------------------------
    private void startSkillOp(String op) {
        // Every skill turn started here skips dead seats.
        this.applySkillOp(op, true);
    }

    //操作死人加个判断
    private void applySkillOp(String op, boolean skipDeadPlayers) {
        // Three filters in order: dead seats are skipped when asked, voteSheriff arms only
        // candidates, and kill skips seats already marked by a wolf kill. Example: for voteSheriff
        // with two living candidates and one dead candidate, only the two living ones are armed.
        for (PlayerView playerView : this.playerViews) {
            if (!skipDeadPlayers || !playerView.isDie()) {
                if (!TextUtils.equals(op, "voteSheriff") || playerView.isCandidate()) {
                    if (!TextUtils.equals(op, "kill") || !playerView.isWolfKill()) {
                        this.usePlayerSkill(op, playerView);
                    }
                }
            }
        }
    }

    public void showHeaderPopup(List<Long> deathPlayers) {
        // Builds parallel order and head-image arrays in the order of the uid list by scanning
        // every seat for each uid. A null uid or one with no seat leaves 0 and null at its index,
        // and an empty list shows no popup.
        if (!FP.empty(deathPlayers)) {
            int[] deathPlayerOrderIds = new int[deathPlayers.size()];
            String[] deathPlayerUrls = new String[deathPlayers.size()];
            for (int i = 0; i < deathPlayerOrderIds.length; i++) {
                Long deadUid = deathPlayers.get(i);
                for (int j = 0; j < getPlayerCount(); j++) {
                    if (deadUid != null && playerViews[j].getUid() == deadUid) {
                        deathPlayerOrderIds[i] = playerViews[j].getPlayerOrder();
                        deathPlayerUrls[i] = playerViews[j].getPlayerInfo().getUserInfo().getHeaderUrl();
                    }
                }
            }
            sheriffPopup.showDeathPlayers(deathPlayerUrls, deathPlayerOrderIds);
        }
    }

    private void showShareDialog(boolean showCancel) {
        // The returned dialog is kept so that onShareOption can hide it.
        shareDialog = DialogUtil.showShareDialogWithCancel(WereWolfActivity.this, showCancel, this::onShareOption);
    }

    void onShareOption(int option) {
        Logger.info(TAG, "onShare event:" + option);
        // 1 shares to a WeChat chat, 2 to the timeline, and 3 opens the invite list. Any other
        // value does nothing, and the dialog is hidden in every case.
        switch (option) {
            case 1:
                shareToWechatSession();
                break;
            case 2:
                shareToWechatTimeline();
                break;
            case 3:
                showInviteFriends();
                break;
            default:
                break;
        }
        shareDialog.hideDialog();
    }

    /**
     * 通知好友一起开启游戏
     */
    private void showInviteFriends() {
        // Shows the friend list and routes each invite to the presenter with the chosen uid.
        this.inviteFriendView.showVisiable(true);
        inviteFriendView.setInviteCallback(this::onInviteFriend);
    }

    void onInviteFriend(long uid) {
        gamePresenter.requestInviteFriend(uid);
    }

    /**
     * 第三方分享
     */
    private void shareToWechatSession() {
        // Both share methods send the own user, gid and sid; they differ only in the code 200 or
        // 201.
        this.sharePresenter.shareContent(this, 200, this.gamePresenter.getSelfPlayer().getUserInfo(), this.gamePresenter.getGid(), this.gamePresenter.getSid());
    }

    private void shareToWechatTimeline() {
        this.sharePresenter.shareContent(this, 201, this.gamePresenter.getSelfPlayer().getUserInfo(), this.gamePresenter.getGid(), this.gamePresenter.getSid());
    }

    @Override
    public void onAddFriendSuc() {
        ToastUtil.showToast(this, getString(R.string.add_friend_success));
    }

    @Override
    public void onAddFriendFailed() {
        ToastUtil.showToast(this, getString(R.string.add_friend_failed));
    }


    @Override
    public void onListGameProcessSuc(List<String> gameprocesslist) {
        Logger.info(TAG, "onListGameProcessSuc");
        DialogUtil.showGameProgressDialog(WereWolfActivity.this, gameprocesslist);
    }

    @Override
    public void onListGameProcessFail(String s) {
        // A failure is only logged and no dialog opens.
        Logger.info(TAG, "onListGameProcessFail, message : %s", s);
    }

    @Override
    public void onShowVideos(List<Long> onlineVideos, boolean closeOthers) {
        // Seat orders are computed in the same order as the uids, so the controller gets matching
        // lists. The first uid is then treated as the main speaker.
        videoManager.updateVideos(onlineVideos, toPlayerOrders(onlineVideos), closeOthers);
        // 显示主说话者背景
        updateVideoSpeakBg(onlineVideos);
    }

    //根据传过来的主讲人id更新背景的动画
    private void updateVideoSpeakBg(List<Long> mainSpeakerUids) {
        // Only the first uid gets the speaker background and every other seat is cleared. An empty
        // list clears all seats.
        if (!FP.empty(mainSpeakerUids)) {
            long mainSpeakerId = mainSpeakerUids.get(0);
            for (PlayerView playerView : playerViews) {
                if (playerView.getUid() == mainSpeakerId) {
                    playerView.showMainSpeakBg();
                } else {
                    playerView.hideMainSpeakBg();
                }
            }
        } else {
            for (PlayerView playerView : playerViews) {
                playerView.hideMainSpeakBg();
            }
        }
    }

    @Override
    public void onPlayAudio(int rawResourceID) {
        // 0 means no sound, so nothing is played.
        if (rawResourceID != 0) {
            MediaUtils.playSound(getApplicationContext(), rawResourceID);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any non-null WeChat response is handed to the share SDK and then closes this screen.
        if (baseResp != null) {
            ShareSdk.INSTANCE.handleWeixinResponse(baseResp);
            finish();
        }
    }

    @Override
    public void onShareSuccess(String status) {
        ToastUtil.showToast(this, status);
    }

    @Override
    public void onShareError(String introduction) {
        ToastUtil.showToast(this, introduction);
    }

    @Override
    public void onError(String reason) {
    }

    // ------------------------------------------------RoomView--------------------------------------------------
    @Override
    public void onCreateRoomSuc(int sid, String roomName, UserInfo userInfo) {
    }

    @Override
    public void onAddUserRoom(int sid, String gid, WolfModel.GameType gameType, List<PlayerInfo> list) {
        // Only the player list is used: it goes to the presenter and is bound to seats by
        // position, while sid, gid and game type are ignored here.
        gamePresenter.setPlayers(list);
        initPlayers(list);
    }

    @Override
    public void onLeaveRoom() {
        finish();
    }
}
