/*
 * ButterKnife view binding for AppVideoLayout. The constructor finds each annotated child view in
 * source, assigns it to the target's fields and attaches debounced click listeners that call
 * onClickMark and onClickOrderImg. unbind reverses this, nulling the fields and listeners, and it
 * can succeed only once per binding.
 */
package com.yy.werewolf.zalsaza;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.zalsaza.preview.AppPreviewView;
import com.yy.werewolf.zalsaza.video.AppVideoView;

public class AppVideoLayout_ViewBinding<T extends AppVideoLayout> implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the btn_mark click listener.
   */
  private View view2131689786;

  /**
   * Kept so unbind can detach the order_img click listener.
   */
  private View view2131689785;

  @UiThread
  public AppVideoLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so changes to video_layout show up here.
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'previewView'", AppPreviewView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", AppVideoView.class);
    // btn_mark is looked up once and then cast, so the same view object serves both the markText
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_mark, "field 'markText' and method 'onClickMark'");
    target.markText = Utils.castView(view, R.id.btn_mark, "field 'markText'", TextView.class);
    view2131689786 = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so rapid taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMark();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_img, "field 'orderImg' and method 'onClickOrderImg'");
    target.orderImg = Utils.castView(view, R.id.order_img, "field 'orderImg'", AppCompatImageView.class);
    view2131689785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOrderImg();
      }
    });
    target.animImg = Utils.findRequiredViewAsType(source, R.id.anim_img, "field 'animImg'", AppCompatImageView.class);
    target.roundRect = Utils.findRequiredViewAsType(source, R.id.round_rect, "field 'roundRect'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewView = null;
    target.videoView = null;
    target.markText = null;
    target.orderImg = null;
    target.animImg = null;
    target.roundRect = null;

    // Clearing the listeners drops the anonymous listeners, which hold a reference to target.
    view2131689786.setOnClickListener(null);
    view2131689786 = null;
    view2131689785.setOnClickListener(null);
    view2131689785 = null;

    this.target = null;
  }
}
