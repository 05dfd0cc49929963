/*
 * Skill prompt dialog fragment configured by a serializable Builder. newInstance stores the
 * Builder in the arguments, and onCreate reads it back before any other step uses it. onCreateView
 * starts an optional auto-hide timer. onViewCreated binds the views and applies the images, tips
 * and button visibility, and onStart sizes the window and sets whether it can be cancelled.
 * Clicking either skill image notifies the listener, if one is set, and hides the dialog.
 * onDestroyView stops the timer, and onDestroy releases the view bindings.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SkillDialog extends DialogFragment {
  public static final String TAG = "SkillDialog";

  /**
   * loadBuilder reads the Builder back under this same key.
   */
  public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
  private Unbinder unbinder;
  private Builder builder;
  /**
   * Set only when showDuration is positive; onDestroyView unsubscribes and clears it.
   */
  private Subscription autoHideSubscription;

  private static SkillDialog newInstance(Builder builder) {
    Logger.info(TAG, "newInstance，" + builder);
    SkillDialog dialog = new SkillDialog();

    Bundle args = new Bundle();
    // The arguments are saved with the fragment state, so the Builder survives recreation; its
    // transient listener is not serialized and is null afterwards.
    args.putSerializable(ARG_BUILDER_KEY, builder);
    dialog.setArguments(args);

    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // load builder
    loadBuilder();
    // set style
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SkillDialog);
  }

  @Override
  public void onStart() {
    super.onStart();

    // set width and height
    Dialog dialog = getDialog();
    if (null != dialog) {
      // A zero width or height keeps the layout's own size, so setLayout runs only when both are
      // set.
      if (null != dialog.getWindow() && 0 != builder.width && 0 != builder.height) {
        dialog.getWindow().setLayout(builder.width, builder.height);
      }

      // set cancelable
      dialog.setCancelable(builder.cancelable);
    }
  }

  private void loadBuilder() {
    // Must run before anything reads builder; onCreate calls it ahead of onCreateView,
    // onViewCreated and onStart.
    builder = (Builder) getArguments().getSerializable(ARG_BUILDER_KEY);
    Logger.info(TAG, "builder: " + builder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // start auto hide timer
    startAutoHide();

    // attachToRoot is false because DialogFragment places the returned view in its dialog itself.
    return inflater.inflate(R.layout.dialog_skill, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come first because applyBuilder writes to the bound view fields.
    unbinder = ButterKnife.bind(this, view);
    applyBuilder();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops a pending timer so that hide is not called after the view is gone.
    if (null != autoHideSubscription) {
      autoHideSubscription.unsubscribe();
      autoHideSubscription = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unbinder is still null if onViewCreated never ran. It is wrapped in Optional before being
    // handed to UnbindAction.
    Optional.of(unbinder).ifPresent(UnbindAction.get());
  }

  // --------------------- logic ---------------------------
  private void applyBuilder() {
    // Each option falls back to the layout: a zero resource or empty tips leaves that view
    // untouched.
    if (0 != builder.contentRes) {
      imgContent.setImageResource(builder.contentRes);
    }

    if (0 != builder.notUseRes) {
      imgNotUse.setImageResource(builder.notUseRes);
    }

    if (0 != builder.useRes) {
      imgUse.setImageResource(builder.useRes);
    }

    if (!TextUtils.isEmpty(builder.tips)) {
      textTips.setText(builder.tips);
    }

    // The visibility flags can only show a button; false leaves the visibility the layout
    // declares.
    if (builder.useVisible) {
      imgUse.setVisibility(View.VISIBLE);
    }

    if (builder.notUseVisible) {
      imgNotUse.setVisibility(View.VISIBLE);
    }

  }

  @OnClick(R.id.img_use_skill)
  void onClickUseSkill() {
    // Optional skips the callback when no listener is set, for example after a restore drops the
    // transient listener; the dialog hides either way.
    Optional.of(builder.listener).ifPresent(SkillUseSkillAction.getInstance());
    hide();
  }

  @OnClick(R.id.img_not_use_skill)
  void onClickNotUseSkill() {
    Optional.of(builder.listener).ifPresent(SkillNotUseSkillAction.getInstance());
    hide();
  }

  private void startAutoHide() {
    // A zero or negative duration starts no timer. With showDuration 3, interval emits once after
    // three seconds, take(1) then completes the stream, and the value is delivered on the main
    // thread.
    if (builder.showDuration > 0) {
      // exist a few time and then dismiss
      autoHideSubscription = Observable.interval(builder.showDuration, TimeUnit.SECONDS).take(1)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(SkillLoadedAction.create(this), SkillErrorAction.create(this));
    }
  }

  /**
   * Ignores the tick value and only hides.
   */
  void onAutoHide(Long aLong) {
    hide();
  }

  /**
   * Logs the error and still hides the dialog.
   */
  void onAutoHideFailed(Throwable throwable) {
    Logger.error(TAG, "auto hide failed:" + throwable);
    hide();
  }

  public void hide() {
    // dismiss can throw, for example after the activity has saved its state; the exception is
    // logged, not rethrown.
    try {
      dismiss();
    } catch(Exception e) {
      Logger.error(TAG, "simple dialog hide failed:" + e);
    }
  }

  public void showDialog(FragmentActivity activity) {
    try {
      // Shown under the fixed tag "tag"; if show throws, the exception is logged instead of
      // propagating.
      show(activity.getSupportFragmentManager(), "tag");
    } catch(Exception e) {
      Logger.error(TAG, "simple dialog show failed:" + e);
    }
  }

  public static class Builder implements Serializable {

    /**
     * Seconds to wait before auto-hiding; zero or less disables the timer.
     */
    private long showDuration;
    private boolean useVisible;
    private boolean notUseVisible;
    /**
     * Window size for setLayout, used only when both width and height are non-zero; the negative
     * layout constants such as MATCH_PARENT count as non-zero.
     */
    private int width;
    private int height;
    /**
     * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private int contentRes;
    private int useRes;
    private int notUseRes;
    private String tips;
    /**
     * transient, so it is left out of serialization and is null in any Builder restored from saved
     * state.
     */
    private transient SkillActionListener listener;

    public Builder() {
    }

    public Builder setUseVisible(boolean useVisible) {
      this.useVisible = useVisible;
      return this;
    }

    public Builder setNotUseVisible(boolean notUseVisible) {
      this.notUseVisible = notUseVisible;
      return this;
    }

    public Builder setShowDuration(long showDuration) {
      this.showDuration = showDuration;
      return this;
    }

    public Builder setContentRes(int contentRes) {
      this.contentRes = contentRes;
      return this;
    }

    public Builder setUseRes(int useRes) {
      this.useRes = useRes;
      return this;
    }

    public Builder setNotUseRes(int notUseRes) {
      this.notUseRes = notUseRes;
      return this;
    }

    public Builder setTips(String tips) {
      this.tips = tips;
      return this;
    }

    public Builder setListener(SkillActionListener listener) {
      this.listener = listener;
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

    public SkillDialog build() {
      return newInstance(this);
    }

    @Override
    public String toString() {
      return "Builder{" +
             ", showDuration=" + showDuration +
             ", width=" + width +
             ", height=" + height +
             ", canceledOnTouchOutside=" + cancelable +
             '}';
    }
  }

  /**
   * Callbacks for the two skill images; the dialog hides after either one.
   */
  public interface SkillActionListener {
    void onUseSkill();

    void onNotUseSkill();
  }

  // ----------------- reference field ------------------
  @BindView(R.id.img_content)
  ImageView imgContent;

  @BindView(R.id.tv_tips)
  TextView textTips;

  @BindView(R.id.img_not_use_skill)
  ImageView imgNotUse;

  @BindView(R.id.img_use_skill)
  ImageView imgUse;
}
