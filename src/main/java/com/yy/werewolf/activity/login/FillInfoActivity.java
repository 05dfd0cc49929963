/*
 * Collects a new account's avatar, nickname, gender and player experience before the main screen
 * opens. Tapping the head button opens an image picker; the chosen picture's file path goes to the
 * presenter for upload, and the address it returns is kept in headUrl and displayed. The gender
 * buttons and the new/old player buttons each work as a pair: a tap restyles both buttons and
 * records the choice in a field. Complete sends all four values to the presenter and shows a
 * loading dialog. The presenter answers through the ProfileView overrides, which either move on to
 * the main screen or show the error and close the dialog.
 */
package com.yy.werewolf.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.presenter.profile.EditUserInfoPresenter;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.file.FileUtil;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.view.fillinfo.ProfileView;
import com.yy.werewolf.widget.dialog.LoadingDialog;
import com.yy.werewolf.widget.toolbar.ToolbarEx;

public class FillInfoActivity extends BaseActivity implements ProfileView {
    public static final String TAG = "FillInfoActivity";

    /**
     * Uses a plain intent with no extras; everything the form needs is entered on screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FillInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * FillInfoActivity_ViewBinding writes these fields directly, so they must not be private, and
     * they are null before binding and after unbind.
     */
    @BindView(R.id.toolbar)
    ToolbarEx toolbar;

    @BindView(R.id.iv_head)
    ImageView headImage;

    @BindView(R.id.et_nick)
    AppCompatEditText inputNick;

    @BindView(R.id.btn_male)
    TextView maleButton;

    @BindView(R.id.btn_female)
    TextView femaleButton;

    @BindView(R.id.btn_new_player)
    TextView newPlayerButton;

    @BindView(R.id.btn_old_player)
    TextView oldPlayerButton;

    /**
     * Created in attachPresenters and detached in detachPresenters; it reports back through the
     * ProfileView methods of this activity.
     */
    private EditUserInfoPresenter presenter;

    /**
     * Stays at the int default 0 until a gender button is tapped; selectMale stores 1 and
     * selectFemale stores 2, and editUserInfo receives the value as is.
     */
    private int gender;

    /**
     * Stays null until an upload succeeds, so pressing Complete without picking a picture sends a
     * null head.
     */
    private String headUrl;

    /**
     * Defaults to false, the same value as choosing new player, so leaving both player buttons
     * untouched reports a new player.
     */
    private boolean oldDriver;

    /**
     * Matched in onActivityResult to recognize the image picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 0;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_info);
        // The toolbar view exists only once the layout is set, so this call must follow
        // setContentView.
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.showBackIcon();
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        presenter = new EditUserInfoPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void detachPresenters() {
        super.detachPresenters();
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and the current
        // head stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    Uri uri = data.getData();
                    // The content URI is turned into a file path because uploadHeader takes a
                    // path.
                    String path = FileUtil.getPathFromUri(this, uri);
                    presenter.uploadHeader(path);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.btn_head)
    void onClickHead() {
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void showHead(String head) {
        // Made visible here so the picture shows even if the layout starts the view hidden.
        headImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(this, head, headImage);
    }

    @OnClick(R.id.btn_male)
    void onClickMale() {
        selectMale();
    }

    @OnClick(R.id.btn_female)
    void onClickFemale() {
        selectFemale();
    }

    /**
     * Restyles both buttons together so that only the tapped one looks pressed, then records 1;
     * selectFemale mirrors this and records 2.
     */
    private void selectMale() {
        maleButton.setTextColor(getResources().getColor(R.color.white));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_man_press), null, null, null);
        maleButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round_press));
        femaleButton.setTextColor(getResources().getColor(R.color.brown_938663));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_man_default), null, null, null);
        femaleButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round));
        gender = 1;
    }

    private void selectFemale() {
        maleButton.setTextColor(getResources().getColor(R.color.brown_938663));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_man_default), null, null, null);
        maleButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round));
        femaleButton.setTextColor(getResources().getColor(R.color.white));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_man_press), null, null, null);
        femaleButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round_press));
        gender = 2;
    }

    @OnClick(R.id.btn_new_player)
    void onClickNewPlayer() {
        selectNewPlayer();
    }

    @OnClick(R.id.btn_old_player)
    void onClickOldPlayer() {
        selectOldPlayer();
    }

    /**
     * Works like the gender pair: the tapped button gets the pressed style, the other gets the
     * default one, and oldDriver becomes false here and true in selectOldPlayer.
     */
    private void selectNewPlayer() {
        newPlayerButton.setTextColor(getResources().getColor(R.color.white));
        newPlayerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round_press));
        oldPlayerButton.setTextColor(getResources().getColor(R.color.brown_938663));
        oldPlayerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round));
        oldDriver = false;
    }

    private void selectOldPlayer() {
        oldPlayerButton.setTextColor(getResources().getColor(R.color.white));
        oldPlayerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round_press));
        newPlayerButton.setTextColor(getResources().getColor(R.color.brown_938663));
        newPlayerButton.setBackground(getResources().getDrawable(R.drawable.bg_login_input_round));
        oldDriver = true;
    }

    @OnClick(R.id.btn_complete)
    void onClickComplete() {
        // No check happens here, so an empty field sends an empty string. The dialog is stored so
        // that the result callbacks can dismiss it.
        String nick = inputNick.getText().toString();
        presenter.editUserInfo(headUrl, nick, gender, oldDriver);
        loadingDialog = DialogUtil.showLoadingDialog(this);
    }

    @Override
    public void onUploadHeadSuc(String head) {
        // Stored so that a later Complete sends the uploaded address, and shown at once.
        headUrl = head;
        showHead(head);
    }

    @Override
    public void onEditUserInfoSuc(UserInfo info) {
        // Opens the main screen and finishes, so Back does not return to this form. The login that
        // waited for the base info is complete now.
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class).onLoginSuccess();
        MainActivity.start(this);
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
        finish();
    }

    @Override
    public void onError(String message) {
        showToast(message);
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
    }
}
