/*
 * Presents share targets (WeChat, QQ and an optional friends entry) and reports the chosen target
 * to a listener as one of the SHARE_ constants. Builder.build() stores the serializable settings
 * in the fragment arguments; onCreate reads them back, onViewCreated binds the views, and onStart
 * applies size, cancelability, the root-tap dismissal and the friends entry's visibility. Choosing
 * a target only reports it; the dialog stays open.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

public class ShareDialog extends DialogFragment {

    /**
     * Share type passed to the listener when the clicked view matches none of the share button
     * ids.
     */
    public static final int SHARE_NONE = -1;
    public static final int SHARE_WECHAT = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_YY_FRIENDS = 3;
    public static final String BUNDLE_KEY_BUILDER = "ARG_BUILDER";
    private static final String TAG = "ShareDialog";
    @BindView(R.id.btn_share_wechat)
    Button btnShareWechat;
    @BindView(R.id.btn_share_qq)
    Button btnShareQQ;
    @BindView(R.id.layout_my_friends)
    RelativeLayout mLayoutMyFriends;
    @BindView(R.id.layout_root)
    View root;
    private Builder builder;
    private Unbinder unbinder;

    private static ShareDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_BUILDER, builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBuilder();
        setStyle(STYLE_NO_TITLE, R.style.NormalDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With both width and height non-zero the window takes that size; otherwise it fills
            // the parent in both directions.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The single canceledOnTouchOutside flag sets whether the dialog can be cancelled at
            // all, and when true also makes a tap on the root layout dismiss it.
            dialog.setCancelable(builder.canceledOnTouchOutside);
            if (builder.canceledOnTouchOutside) {
                root.setOnClickListener(this::onRootClick);
            }
            // Visibility is set on every start, so the friends entry follows showMyFriends, which
            // is false by default.
            if (builder.showMyFriends) {
                mLayoutMyFriends.setVisibility(View.VISIBLE);
            } else {
                mLayoutMyFriends.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound as a method reference in onStart; the clicked view is ignored.
     */
    void onRootClick(View v){
        hideDialog();
    }

    private void loadBuilder() {
        // Needs the arguments from newInstance; getArguments() returns null otherwise.
        builder = (Builder) getArguments().getSerializable(BUNDLE_KEY_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_share_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound views are usable only from here on, which onStart relies on for root and
        // mLayoutMyFriends.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null when no view was created.
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    public void hideDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dialog hide failed:" + e);
        }
    }

    public void showDialog(FragmentActivity fragmentActivity) {
        try {
            // Uses TAG as the fragment tag; failures are logged and not rethrown.
            show(fragmentActivity.getSupportFragmentManager(),TAG);
        } catch (Exception e) {
            Logger.error(TAG, "dialog show failed:" + e);
        }
    }

    @OnClick({R.id.btn_share_yy_friends, R.id.btn_share_wechat, R.id.btn_share_qq})
    public void onViewClicked(View view) {
        // Maps the clicked id to a share type; for example the QQ button yields SHARE_QQ (2).
        int type = SHARE_NONE;
        switch (view.getId()) {
            case R.id.btn_share_yy_friends:
                type = ShareDialog.SHARE_YY_FRIENDS;
                break;
            case R.id.btn_share_wechat:
                type = ShareDialog.SHARE_WECHAT;
                break;
            case R.id.btn_share_qq:
                type = ShareDialog.SHARE_QQ;
                break;
        }

        // The listener is transient, so it is null after the builder was read from serialized
        // arguments, and the click is then not reported.
        if(builder.callback != null){
            builder.callback.onShareEvent(type);
        }
    }

    public interface ShareEventListener{
        void onShareEvent(int shareType);
    }

    /**
     * Settings read by the dialog; width and height apply only when both are non-zero.
     */
    public static class Builder implements Serializable {

        private int width;
        private int height;
        private boolean showMyFriends = false;
        private boolean canceledOnTouchOutside = true;
        private transient ShareEventListener callback;

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setShowMyFriends(boolean showMyFriends) {
            this.showMyFriends = showMyFriends;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        public Builder setCallback(ShareEventListener callback){
            this.callback = callback;
            return this;
        }
        public ShareDialog build() {
            return ShareDialog.newInstance(this);
        }

    }
}
