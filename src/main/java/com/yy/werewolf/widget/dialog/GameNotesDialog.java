/*
 * Shows an in-game dialog with two tabs: a notes editor and a web page of role introductions. A
 * serializable Builder carries the window size and the cancel flag; build() stores it in the
 * fragment arguments, and onCreate reads it back before onStart uses it to size the window. The
 * notes text lives in the static AppConstants.GAME_NOTES, which is written on every edit and
 * copied back into the editor in onResume, so notes outlive each dialog instance. Tab clicks go
 * through onViewClicked to selectTab, which swaps which scroll view is visible.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

public class GameNotesDialog extends DialogFragment {

    private static final String TAG = "GameNotesDialog";


    /**
     * Argument key under which newInstance stores the Builder and loadBuilder reads it back.
     */
    public static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * Set in onCreate from the arguments and read in onStart, so it is only non-null after
     * onCreate has run.
     */
    private Builder builder;

    /**
     * Tab ids shared by currentTab and selectTab; any other value makes selectTab do nothing.
     */
    private static final int TAB_NOTES = 0;
    private static final int TAB_ROLE = 1;



    private Unbinder unbinder;

    /* 笔记tab */
    @BindView(R.id.game_btn_notes_img)
    ImageView gameBtnNotesImg;

    /* 角色介绍 */
    @BindView(R.id.game_btn_role_img)
    ImageView gameBtnRoleImg;

    @BindView(R.id.txt_notes_content)
    EditText txtNotesContent;//笔记内容

    @BindView(R.id.scrollview_notes)
    ScrollView noteScrollView;

    @BindView(R.id.scrollview_role_intro)
    ScrollView roleIntroScrollView;

    @BindView(R.id.role_webView)
    WebView mWebView;

    /**
     * Tracks the visible tab so onViewClicked can skip switching to a tab that is already shown.
     */
    private int currentTab = TAB_NOTES;


    /* 构造dialog */
    private static GameNotesDialog newInstance(Builder builder) {
        // Private, so instances come from Builder.build(); the Builder travels in the argument
        // Bundle, which the fragment keeps when it is recreated.
        Logger.info(TAG, "newInstance, " + builder);
        GameNotesDialog dialog = new GameNotesDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        loadBuilder();//加载参数
        // setStyle runs in onCreate, before the Dialog is created, so the no-title style and theme
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    private void loadBuilder() {
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View contentView = inflater.inflate(R.layout.dialog_game_notes, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // Always opens on the notes tab, which matches the initial value of currentTab.
        selectTab(TAB_NOTES);

        mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        // Loading each link inside this WebView and returning true keeps navigation in the dialog
        // instead of handing the URL to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /* 设置在当前的WebView中加载网页 */
                view.loadUrl(url);
                return true;
            }
        });

        txtNotesContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the shared static note, so the text survives dismissal and
                // is restored by onResume of the next instance.
                AppConstants.GAME_NOTES = s.toString();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Empty saved notes leave the editor as inflated; otherwise the text is restored and the
        // cursor is placed after its last character, e.g. at index 12 for a 12-character note.
        if (!TextUtils.isEmpty(AppConstants.GAME_NOTES)) {
            txtNotesContent.setText(AppConstants.GAME_NOTES);
            txtNotesContent.setSelection(AppConstants.GAME_NOTES.length());
        }

        if (mWebView != null) {
            // The guide page is reloaded every time the fragment resumes.
            mWebView.loadUrl("https://guide.example/strategy.html");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Both dimensions must be non-zero to resize; a Builder with width 600 and height 0
            // keeps the layout's own size.
            if (window != null && builder.width != 0 && builder.height != 0) {
                window.setLayout(builder.width, builder.height);
            }
            // With false, neither the back key nor an outside touch cancels the dialog; the
            // Builder default is true.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }


    /* 隐藏dialog */
    public void hide() {
        try {
            // Any exception from dismiss is logged and swallowed, so callers need no try block.
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    /* 显示dialog */
    public void showDialog(FragmentActivity activity) {
        try {
            // show commits a fragment transaction; if that throws, for instance once the
            // activity's state is saved, the error is logged and nothing is shown.
            show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }




    @OnClick({R.id.game_notes_close_img, R.id.game_btn_notes_img, R.id.game_btn_role_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.game_notes_close_img:
                hide();
                break;
            case R.id.game_btn_notes_img:
                // Reselecting the current tab is a no-op.
                if (currentTab != TAB_NOTES) {
                    currentTab = TAB_NOTES;
                    selectTab(currentTab);
                }
                break;

            case R.id.game_btn_role_img:
                if (currentTab != TAB_ROLE) {
                    currentTab = TAB_ROLE;
                    selectTab(currentTab);
                }
                break;
        }
    }


    private void selectTab(int tabIndex) {
        switch (tabIndex) {

            // Each case sets the selected state of both buttons and uses GONE rather than
            // INVISIBLE, so the hidden scroll view takes no space.
            case TAB_NOTES:
                gameBtnNotesImg.setSelected(true);
                gameBtnRoleImg.setSelected(false);
                noteScrollView.setVisibility(View.VISIBLE);
                roleIntroScrollView.setVisibility(View.GONE);
                break;
            case TAB_ROLE:
                gameBtnRoleImg.setSelected(true);
                gameBtnNotesImg.setSelected(false);
                roleIntroScrollView.setVisibility(View.VISIBLE);
                noteScrollView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings when the fragment is destroyed.
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }


    /**
     * Serializable so it can be stored in the argument Bundle; every field therefore has to be
     * serializable too.
     */
    public static class Builder implements Serializable {

        private int width;

        private int height;

        private long duration;

        /**
         * Defaults to true, so the dialog stays cancelable unless a caller passes false.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }


        /* 构造dialog */
        public GameNotesDialog build() {
            // Each call creates a new dialog that holds this Builder in its arguments.
            return GameNotesDialog.newInstance(this);
        }
    }
}
