/*
 * Shows a dialog fragment in which the user picks a nine-player or twelve-player game, and passes
 * that choice to a listener held in a Builder. Builder.build() puts the Builder into the fragment
 * arguments, and onCreate reads it back. onCreateView inflates the layout, onViewCreated binds the
 * buttons and the root view, and onStart sizes the window and sets cancel behaviour, so onStart
 * needs both the Builder and the bound root. onDestroy releases the bindings.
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
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

public class CreateRoomDialog extends DialogFragment {
    private static final String TAG = "CreateRoomDialog";
    /**
     * Set from ButterKnife.bind in onViewCreated and released in onDestroy; it stays null if the
     * view was never created.
     */
    private Unbinder unbinder;
    @BindView(R.id.btn_create_nine)
    ImageView btnCreateNine;
    @BindView(R.id.btn_create_twelve)
    ImageView btnCreateTwelve;
    @BindView(R.id.layout_root)
    View root;
    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
    /**
     * Passed to setLayout as both width and height when the Builder gives no full size; -1 is
     * Android's match-parent layout value, so the window then fills the screen.
     */
    public static final int MATCH_PARENT = -1;
    private Builder builder;

    /**
     * Private, so instances come only from Builder.build(), which makes sure the arguments hold a
     * Builder under ARG_BUILDER_KEY for loadBuilder to cast back.
     */
    private static CreateRoomDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        CreateRoomDialog dialog = new CreateRoomDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_KEY, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onStart and the click handlers, because they read builder fields without
        // a null check.
        loadBuilder();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // A size is applied only when both dimensions are nonzero; for example width 600 with
            // height 0 takes the else branch, and the window fills the screen instead.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            } else {
                dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
            }
            dialog.setCancelable(builder.cancelable);
            // A tap on the root layout dismisses only when the dialog is cancelable; with
            // cancelable false the root gets no listener, so only the close button dismisses.
            if(builder.cancelable){
                root.setOnClickListener(this::onRootClick);
            }
        }
    }

    void onRootClick(View root){
        dismissDialog();
    }

    /**
     * Fragment arguments outlive recreation, so the Builder's sizes and flags come back here,
     * though its transient listener can come back null.
     */
    private void loadBuilder() {
        Bundle arguments = getArguments();
        builder = (Builder) arguments.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_create_room_view, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    public static class Builder implements Serializable {
        /**
         * Transient, so it is not written when the Builder is serialized; a deserialized Builder
         * has a null listener, and onViewClicked then skips the callback.
         */
        private transient OnCreateRoomListener listener;

        /**
         * Width and height are passed to the window's setLayout; 0, the default, means no explicit
         * size (see onStart).
         */
        private int width;
        private int height;
        private boolean cancelable = true;

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnCreateRoomListener listener) {
            this.listener = listener;
            return this;
        }

        public CreateRoomDialog build() {
            return newInstance(this);
        }

    }

    /**
     * Any exception from dismiss is logged here instead of reaching the caller.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "game_over dialog hide failed:" + e);
        }
    }

    /**
     * Shows under the tag TAG through the activity's support fragment manager; an exception from
     * show is logged and swallowed, so the caller gets no signal that the dialog did not appear.
     */
    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, "game_over dialog show failed:" + e);
        }
    }

    /**
     * Only the two bound button ids reach this method, so createType is set in each case; the
     * dialog stays open after the callback, and closing it is left to the listener or the close
     * button.
     */
    @OnClick({R.id.btn_create_nine, R.id.btn_create_twelve})
    public void onViewClicked(View view) {
        WolfModel.GameType createType = null;
        switch (view.getId()) {
            case R.id.btn_create_nine:
                createType = WolfModel.GameType.NINE_PLAYER_GAME;
                break;
            case R.id.btn_create_twelve:
                createType = WolfModel.GameType.TWELVE_PLAYER_GAME;
                break;
        }
        if (builder.listener != null) {
            builder.listener.onCreateRoom(createType);
        }
    }

    public interface OnCreateRoomListener {
        void onCreateRoom(WolfModel.GameType gameType);
    }

    @OnClick(R.id.btn_close)
    public void onCloseClick(View view) {
        dismissDialog();
    }
}
