/*
 * Holds the WereWolfActivity captured by create and forwards each ClickCallback.onClick to it
 * unchanged. It adds no state of its own, and each create call yields a new handler bound to one
 * activity.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.WitchUsePoisonView;

/**
 * Connects WitchUsePoisonView's ClickCallback to the activity, forwarding the clicked view to
 * onNotUsePoisonClick.
 */
final class PoisonViewClickHandler implements WitchUsePoisonView.ClickCallback {
    private final WereWolfActivity activity;

    private PoisonViewClickHandler(WereWolfActivity activity) {
        this.activity = activity;
    }

    public static WitchUsePoisonView.ClickCallback create(WereWolfActivity activity) {
        return new PoisonViewClickHandler(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onNotUsePoisonClick(view);

    }

}
