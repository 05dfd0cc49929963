/*
 * Dialog fragment that lets the user type a room number and passes it as an int to a listener when
 * the enter button is pressed. A Builder put into the fragment arguments by build() carries the
 * size, the cancel flag and the listener. onCreate runs DI injection and reads the Builder back,
 * onViewCreated binds the edit field and buttons, and onStart applies the size and cancel
 * behaviour.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;

import java.io.Serializable;

public class EnterRoomDialog extends DialogFragment {
    public static final String TAG = "EnterRoomDialog";
    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";

    private Builder builder;

    @BindView(R.id.edit_room)
    AppCompatEditText roomNumberEdit;

    /**
     * Private, so the only way in is Builder.build(), which makes sure the arguments hold the
     * Builder that loadBuilder casts back.
     */
    private static EnterRoomDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        EnterRoomDialog dialog = new EnterRoomDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_KEY, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        // Must come before onStart and the click handlers, because they read builder without a
        // null check.
        loadBuilder();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SkillDialog);
    }

    private void loadBuilder() {
        Bundle arguments = getArguments();
        builder = (Builder) arguments.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_enter_room, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both dimensions must be nonzero; otherwise the window keeps the size the dialog
                // style gives it, with no full-screen fallback.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                }
            }
            dialog.setCancelable(builder.cancelable);
        }
    }

    public interface OnEnterRoomListener {
        void onClickEnterRoom(int roomNumber);
    }

    public static class Builder implements Serializable {
        /**
         * Transient, so a Builder restored from serialized form has no listener; onClickEnterRoom
         * checks for null.
         */
        private transient OnEnterRoomListener listener;
        private long showDuration;

        private int width;
        private int height;
        private boolean cancelable = true;

        public Builder setListener(OnEnterRoomListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public EnterRoomDialog build() {
            return newInstance(this);
        }

        /**
         * Used by the log lines in newInstance and loadBuilder; the listener is left out of the
         * text.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "showDuration=" + showDuration +
                    ", width=" + width +
                    ", height=" + height +
                    ", canceledOnTouchOutside=" + cancelable +
                    '}';
        }
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    /**
     * Shows under the fixed tag "tag"; an exception from show is logged and swallowed.
     */
    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @OnClick(R.id.btn_close)
    void onClickClose() {
        dismissDialog();
    }

    @OnClick(R.id.btn_enter)
    void onClickEnterRoom() {
        // The dialog is dismissed before the input is read, so it closes even when the text is
        // empty or invalid and no callback follows.
        dismissDialog();
        if (builder.listener != null) {
            String number = roomNumberEdit.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                try {
                    // Integer.valueOf parses decimal digits with an optional sign, so "1024" gives
                    // 1024, while "12a" or "3000000000" (above Integer.MAX_VALUE) throw
                    // NumberFormatException; that is only printed, and the listener is not called.
                    int roomNumber = Integer.valueOf(number);
                    builder.listener.onClickEnterRoom(roomNumber);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
