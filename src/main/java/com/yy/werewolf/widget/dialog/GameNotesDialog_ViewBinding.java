/*
 * Connects GameNotesDialog's annotated fields and click handler to the views in its layout. The
 * constructor looks up each required view by id and assigns it to the target's field. For the two
 * tab images and the close image, it also installs a debouncing listener that forwards to
 * onViewClicked. Those three views are kept here so unbind can detach their listeners; unbind then
 * clears every field and the target, after which a second call throws.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class GameNotesDialog_ViewBinding<T extends GameNotesDialog> implements Unbinder {
  /**
   * Cleared at the end of unbind; null marks the binding as already released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View gameBtnNotesImgView;

  private View gameBtnRoleImgView;

  private View gameNotesCloseImgView;

  @UiThread
  public GameNotesDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, using the description string in
    // its message; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.game_btn_notes_img, "field 'gameBtnNotesImg' and method 'onViewClicked'");
    target.gameBtnNotesImg = Utils.castView(view, R.id.game_btn_notes_img, "field 'gameBtnNotesImg'", ImageView.class);
    gameBtnNotesImgView = view;
    // The debouncing listener ignores further clicks until a task posted after the first click has
    // run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_btn_role_img, "field 'gameBtnRoleImg' and method 'onViewClicked'");
    target.gameBtnRoleImg = Utils.castView(view, R.id.game_btn_role_img, "field 'gameBtnRoleImg'", ImageView.class);
    gameBtnRoleImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtNotesContent = Utils.findRequiredViewAsType(source, R.id.txt_notes_content, "field 'txtNotesContent'", EditText.class);
    target.noteScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_notes, "field 'noteScrollView'", ScrollView.class);
    target.roleIntroScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_role_intro, "field 'roleIntroScrollView'", ScrollView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.role_webView, "field 'mWebView'", WebView.class);
    // The close image has no field in the target, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.game_notes_close_img, "method 'onViewClicked'");
    gameNotesCloseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gameBtnNotesImg = null;
    target.gameBtnRoleImg = null;
    target.txtNotesContent = null;
    target.noteScrollView = null;
    target.roleIntroScrollView = null;
    target.mWebView = null;

    // Listeners are removed so the views no longer reference the dialog through the anonymous
    // listener classes.
    gameBtnNotesImgView.setOnClickListener(null);
    gameBtnNotesImgView = null;
    gameBtnRoleImgView.setOnClickListener(null);
    gameBtnRoleImgView = null;
    gameNotesCloseImgView.setOnClickListener(null);
    gameNotesCloseImgView = null;

    this.target = null;
  }
}
