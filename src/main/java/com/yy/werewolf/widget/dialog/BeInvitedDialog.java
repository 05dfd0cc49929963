/*
 * Shows an invitation prompt with two texts from its Builder. A join button calls the Builder's
 * BeInvitedListener, and a close button dismisses. The Builder travels in the arguments Bundle,
 * and loadArguments restores it in onCreate. Views are bound in onViewCreated. onStart, which runs
 * after that, sizes the window, sets cancelability, wires a root tap to close, and writes the
 * texts. Join does not dismiss; the dialog closes through close, a root tap, back when cancelable,
 * or hide.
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
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

/**
 * 匹配提醒框
 *
 */

public class BeInvitedDialog extends DialogFragment {

    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
    private static final String TAG = "CreateRoomDialog";

    /**
     * Read from the arguments in onCreate; every later lifecycle method reads it.
     */
    private BeInvitedDialog.Builder builder;

    private Unbinder unbinder;

    @BindView(R.id.tv_some_one)
    TextView tvSomeOne;

    @BindView(R.id.tv_witch_game_type)
    TextView tvGameType;

    /**
     * Whole-layout container; tapping it closes the dialog only when canceledOnTouchOutside is
     * true.
     */
    @BindView(R.id.layout_root)
    View root;

    /**
     * Private, so instances come only from Builder.build(), which supplies the arguments Bundle
     * that loadArguments expects.
     */
    private static BeInvitedDialog newInstance(Builder builder) {

        Logger.info(TAG, "newInstance，" + builder);

        BeInvitedDialog instance = new BeInvitedDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BUILDER_KEY, builder);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();

        setStyle(STYLE_NO_TITLE, R.style.NormalDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // A zero width or height falls back to MATCH_PARENT in both directions, so width 600 with
        // height 0 fills the screen.
        if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
            dialog.getWindow().setLayout(builder.width, builder.height);
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // false blocks both back-key and outside-touch cancelling.
        dialog.setCancelable(builder.canceledOnTouchOutside);

        // Root taps are wired only when cancelable; with false, tapping root does nothing.
        if (builder.canceledOnTouchOutside) {
            root.setOnClickListener(BeInvitedClickListener.create(this));
        }

        // The texts are rewritten from the Builder on every onStart, and a null text shows as
        // empty.
        if (builder != null) {
            tvSomeOne.setText(builder.someOneText);
            tvGameType.setText(builder.gameTypeText);
        }

    }

    /**
     * Package-visible handler for root taps; it ignores the view and hides the dialog.
     */
    void onRootClick(View view) {
        hide();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        builder = (BeInvitedDialog.Builder) bundle.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding waits for onViewCreated, so the fields are null until then; onStart, which uses
        // them, runs after it.
        return inflater.inflate(R.layout.dialog_be_invited_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //进行butterknife的unbinding操作，unbinder是null safe的
        Optional.of(unbinder).ifPresent(UnbindAction.get());
    }

    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dialog hide failed:" + e);
        }
    }

    public void show(FragmentActivity fragmentActivity) {
        try {
            show(fragmentActivity.getSupportFragmentManager(), "CreateRoomDialog");
        } catch (Exception e) {
            Logger.error(TAG, "dialog show failed:" + e);
        }
    }

    // 前往游戏点击事件

    @OnClick(R.id.btn_join_now)
    public void onViewClicked(View view) {

        // Join only notifies, and the dialog stays open. Once the Builder has come back from
        // serialization the listener is null, and the button then does nothing.
        if (builder.listener != null) {
            builder.listener.onJoin();
        }

    }

    @OnClick(R.id.btn_close)
    public void onCloseClick(View view) {
        hide();
    }

    public static class Builder implements Serializable {

        // optional args
        private boolean canceledOnTouchOutside = true;
        private int width;
        private int height;
        private String someOneText;
        private String gameTypeText;
        /**
         * transient: it is not written when the Builder is serialized.
         */
        private transient BeInvitedListener listener;

        public BeInvitedDialog.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public BeInvitedDialog.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public BeInvitedDialog.Builder setSomeOneText(String someOneText) {
            this.someOneText = someOneText;
            return this;
        }

        public BeInvitedDialog.Builder setGameTypeText(String gameTypeText) {
            this.gameTypeText = gameTypeText;
            return this;
        }

        public BeInvitedDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public BeInvitedDialog.Builder setListener(BeInvitedListener listener) {
            this.listener = listener;
            return this;
        }

        public BeInvitedDialog build() {
            return BeInvitedDialog.newInstance(this);
        }

        /**
         * Includes the listener, printed under the label mListener.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "canceledOnTouchOutside=" + canceledOnTouchOutside +
                    ", width=" + width +
                    ", height=" + height +
                    ", someOneText='" + someOneText + '\'' +
                    ", gameTypeText='" + gameTypeText + '\'' +
                    ", mListener=" + listener +
                    '}';
        }
    }

    public interface BeInvitedListener {
        void onJoin();
    }
}
