/*
 * Asks the user to confirm leaving, with a quit and a cancel button. Builder.build() stores the
 * serializable settings in the fragment arguments, onCreate reads them back, and onStart applies
 * the touch-outside setting. Both buttons are wired to the fragment's own onClick, which tells the
 * builder's listener which button was pressed and then dismisses. The listener field is transient,
 * so a builder read from serialized arguments has none.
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

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;

public class QuitConfirmDialog extends DialogFragment implements View.OnClickListener{

    public static final String BUNDLE_KEY_BUILDER = "ARG_BUILDER";
    public static final String TAG = "QuitConfirmDialog";
    private Builder builder;
    private Button quitButton, cancelButton;

    public interface QuitDialogListener {
        void onQuit();
        void onCancel();
    }

    /**
     * Private: dialogs are made through Builder.build(), which keeps the builder in the arguments
     * Bundle.
     */
    private static QuitConfirmDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        QuitConfirmDialog dialog = new QuitConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_BUILDER, builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        loadBuilder();

        setStyle(STYLE_NO_TITLE, R.style.MatchGameDialog);
    }

    private void loadBuilder() {
        // Relies on newInstance having set the arguments; getArguments() is null otherwise.
        builder = (Builder) getArguments().getSerializable(BUNDLE_KEY_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.layout_leave_confirm, container, false);
        // Both buttons must exist in layout_leave_confirm; a missing id gives null and the
        // following setOnClickListener throws.
        quitButton = (Button)v.findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);
        cancelButton = (Button)v.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // 点击外部区域是否可以取消dialog
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
    }

    public void hideDialog() {
        try {
            // Exceptions from dismiss, for instance the IllegalStateException thrown after the
            // activity saved its state, are logged and swallowed.
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    public void showDialog(FragmentActivity fragmentActivity) {
        try {
            // Shown under the tag "tag"; failures are only logged, so the caller gets no signal
            // that the dialog did not appear.
            show(fragmentActivity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any other view fires no callback but still
        // dismisses.
        if(R.id.btn_quit == v.getId()) {
            Optional.of(builder.callback).ifPresent(QuitDialogListener::onQuit);
        } else if(R.id.btn_cancel == v.getId()) {
            Optional.of(builder.callback).ifPresent(QuitDialogListener::onCancel);
        }

        // Every click ends with dismissal, after the listener has been told which button it was.
        hideDialog();
    }

    /**
     * Holds the touch-outside flag, true by default, and the transient listener; toString prints
     * both.
     */
    public static class Builder implements Serializable {


        private boolean canceledOnTouchOutside = true;

        private transient QuitDialogListener callback;

        public QuitConfirmDialog.Builder setCallback(QuitDialogListener callback) {
            this.callback = callback;
            return this;
        }

        public QuitConfirmDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public QuitConfirmDialog build() {
            return QuitConfirmDialog.newInstance(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "canceledOnTouchOutside=" + canceledOnTouchOutside +
                    ", quitDialogCallback=" + callback +
                    '}';
        }
    }
}
