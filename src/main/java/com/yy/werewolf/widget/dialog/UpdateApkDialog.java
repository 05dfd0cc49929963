/*
 * App update prompt shown as a dialog fragment. UpdateBuilder.build creates the fragment and keeps
 * the builder both in a field and in the arguments. onCreateView reads the builder through
 * getBuilder to fill the scrollable content text, show or hide the not-now text and set whether
 * the dialog can be cancelled. Tapping the update image or the not-now text notifies any
 * UpdateListener that getListener finds. The dialog then confirms or cancels through
 * AppUpdateService and dismisses itself.
 */
package com.yy.werewolf.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.yyappupdate.AppUpdateService;

import java.io.Serializable;

public class UpdateApkDialog extends DialogFragment {

  protected static final String BUNDLE_BUILDER_KEY = "bundleBuilder";

  /**
   * build sets this directly; after the fragment is recreated it stays null until getBuilder
   * reloads it from the arguments.
   */
  protected UpdateBuilder builder;

  private ImageView updateButton;
  private TextView notNowText;
  private TextView contentText;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.update_dialog_style);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_update_apk, container, false);
    // getBuilder returns the field set in build(), or the copy stored in the arguments after
    // recreation.
    UpdateBuilder builder = getBuilder();
    updateButton = (ImageView) view.findViewById(R.id.update_btn);
    notNowText = (TextView) view.findViewById(R.id.update_not_now_txt);
    contentText = (TextView) view.findViewById(R.id.update_content_txt);

    // ScrollingMovementMethod lets long content scroll inside the TextView itself.
    contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    contentText.setText(builder.getContent());

    // INVISIBLE rather than GONE, so a hidden not-now text still takes up its space in the layout.
    notNowText.setVisibility(builder.isNotNowHidden() ? View.INVISIBLE : View.VISIBLE);
    // Taken from the builder, where it defaults to true.
    setCancelable(builder.cancelable);

    updateButton.setOnClickListener(UpdateApkConfirmClickListener.create(this));
    notNowText.setOnClickListener(UpdateApkCancelClickListener.create(this));

    return view;
  }

  void onConfirmClick(View v) {
    UpdateListener listener = getListener();
    if (null != listener) {
      // The listener receives the builder's updateType, which is 0 unless set.
      listener.onConfirmUpdate(getBuilder().updateType);
    }

    // The service is told whether or not a listener was found.
    AppUpdateService.INSTANCE.confirmUpdate();
    dismiss();
  }

  void onCancelClick(View v) {
    UpdateListener listener = getListener();
    if (null != listener) {
      listener.onCancelUpdate(getBuilder().updateType);
    }

    AppUpdateService.INSTANCE.cancelUpdate();
    dismiss();
  }

  public UpdateBuilder getBuilder() {
    // Loads lazily from the arguments; build sets the field directly, so this lookup runs only
    // after the fragment has been recreated.
    if (builder == null) {
      builder = (UpdateBuilder) getArguments().getSerializable(BUNDLE_BUILDER_KEY);
    }
    return builder;
  }

  /**
   * A target fragment takes precedence. If one is set but is not an UpdateListener, null is
   * returned without checking the activity. Otherwise an activity that is no UpdateListener hands
   * the choice to the attached presenters that are, through NotificationCenter.
   */
  protected UpdateListener getListener() {
    Fragment targetFragment = getTargetFragment();
    if (targetFragment != null) {
      if (targetFragment instanceof UpdateListener) return (UpdateListener) targetFragment;
    } else {
      return getActivity() instanceof UpdateListener ? (UpdateListener) getActivity()
          : NotificationCenter.INSTANCE.getObserver(UpdateListener.class);
    }

    // Reached only when a target fragment is set but is not an UpdateListener.
    return null;
  }

  public interface UpdateListener {

    void onConfirmUpdate(int updateType);

    void onCancelUpdate(int updateType);
  }

  public static class UpdateBuilder implements Serializable {

    protected boolean cancelable = true;
    /**
     * Only stored here; setCancelable(false) resets it to false.
     */
    protected boolean forceUpdate = false;
    /**
     * getTitleRes unboxes this Integer, so it must be set before it is read; the same holds for
     * contentRes.
     */
    protected Integer titleRes;
    protected Integer contentRes;
    private String content;
    private boolean notNowHidden = false;
    protected Integer updateType = 0;

    public String getContent() {
      return content;
    }

    public UpdateBuilder setContent(String content) {
      this.content = content;
      return this;
    }

    public UpdateBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      // Making the dialog non-cancelable also clears forceUpdate; setting it back to true leaves
      // forceUpdate unchanged.
      if (!cancelable) setForceUpdate(false);

      return this;
    }

    public UpdateBuilder setForceUpdate(boolean forceUpdate) {
      this.forceUpdate = forceUpdate;
      return this;
    }

    public UpdateBuilder setUpdateType(int updateType) {
      this.updateType = updateType;
      return this;
    }

    public int getTitleRes() {
      return titleRes;
    }

    public UpdateBuilder setTitleRes(int titleRes) {
      this.titleRes = titleRes;

      return this;
    }

    public int getContentRes() {
      return contentRes;
    }

    public UpdateBuilder setContentRes(int contentRes) {
      this.contentRes = contentRes;

      return this;
    }

    public boolean isNotNowHidden() {
      return notNowHidden;
    }

    /**
     * One-way: no method here shows the not-now text again.
     */
    public UpdateBuilder hideNotNow() {
      this.notNowHidden = true;

      return this;
    }

    public UpdateApkDialog build() {
      UpdateApkDialog dialog = new UpdateApkDialog();
      // The field spares a Bundle lookup, and the arguments let getBuilder restore the builder
      // after the fragment is recreated.
      dialog.builder = this;

      Bundle args = new Bundle();
      args.putSerializable(BUNDLE_BUILDER_KEY, dialog.builder);
      dialog.setArguments(args);

      return dialog;
    }
  }

}
