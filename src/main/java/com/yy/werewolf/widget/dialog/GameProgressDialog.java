/*
 * Shows a list of strings in a dialog as rows of "gameProgress" bricks. A Builder collects the
 * items, window size and cancel flag, and build() stores it serialized in the fragment arguments.
 * onCreate reads the builder back, so the settings survive fragment recreation. After the view is
 * inflated and bound, onViewCreated pushes the builder's items into the recycler, and onStart
 * applies the size and cancelability to the dialog window. Both the close image and hideDialog
 * dismiss the dialog.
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

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameProgressDialog extends DialogFragment {

    private static final String TAG = "GameProgressDialog";

    /**
     * The same key is used to write the Builder in newInstance and to read it in initArgs.
     */
    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";

    /**
     * Private so that instances come only from Builder.build(). Putting the builder in the
     * arguments rather than a field lets the system restore it when it recreates the fragment.
     */
    private static GameProgressDialog newInstance(final Builder builder) {
        Logger.info(TAG, "newInstance, " + builder);

        final GameProgressDialog ret = new GameProgressDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_KEY, builder);
        ret.setArguments(args);
        return ret;
    }

    private Unbinder unbinder;
    private Builder builder;
    @BindView(R.id.game_progress_close_img)
    ImageView gameProgressCloseImg;
    @BindView(R.id.recycler)
    BrickRecyclerView recyclerView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        initArgs();
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    private void initArgs() {
        final Bundle bundle = getArguments();
        // Requires the bundle set by newInstance; a dialog created any other way has no arguments
        // here.
        builder = (Builder) bundle.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_game_progress, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // items must be non-null, since it is read here without a check. An empty list leaves the
        // recycler untouched.
        if (!builder.items.isEmpty()) {
            setData(builder.items);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is resized only when both dimensions are non-zero. For example, width 600
            // with height 0 keeps the layout's own size.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }
            // The builder flag defaults to true. A false value set through
            // setCanceledOnTouchOutside is passed to setCancelable here.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public void setData(List<String> items) {
        recyclerView.setData(toBricks(items));
    }

    /**
     * Each string becomes one brick of type "gameProgress" carrying that string as its extra, in
     * list order. For example, ["a", "b"] yields two bricks.
     */
    private List<BrickInfo> toBricks(List<String> items) {
        List<BrickInfo> bricks = new ArrayList<>();
        for (String item : items) {
            final BrickInfo brickInfo = new BrickInfo("gameProgress");
            brickInfo.setExtra(item);
            bricks.add(brickInfo);
        }
        return bricks;
    }

    /**
     * dismiss can throw, for example after the activity has saved its state. The failure is logged
     * rather than rethrown.
     */
    public void hideDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    /**
     * Commits the show transaction under the tag "tag". Any exception from the fragment manager is
     * logged and swallowed.
     */
    public void showDialog(FragmentActivity activity) {
        try {
            this.show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    /**
     * ButterKnife wires this to the close image; the clicked view is not inspected.
     */
    @OnClick(R.id.game_progress_close_img)
    public void onViewClicked(View view) {
        hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings when the fragment is destroyed.
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    /**
     * Serializable so it can travel in the arguments bundle. The list passed to setItems is
     * serialized with it, so that list must itself be serializable.
     */
    public static class Builder implements Serializable {
        private long showDuration;
        private int width;
        private int height;
        private boolean canceledOnTouchOutside = true;

        public Builder setShowDuration(long duration) {
            this.showDuration = duration;
            return this;
        }

        /**
         * 每一个条目
         */
        public List<String> items;

        public Builder setItems(List<String> items) {
            this.items = items;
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

        public GameProgressDialog build() {
            return GameProgressDialog.newInstance(this);
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Builder{");
            builder.append("showDuration=").append(this.showDuration);
            builder.append(", width=").append(this.width);
            builder.append(", height=").append(this.height);
            builder.append(", canceledOnTouchOutside=").append(this.canceledOnTouchOutside);
            builder.append('}');

            return builder.toString();
        }
    }
}
