/*
 * Click listener that finishes the host activity and is used for the toolbar's back icon. When the
 * context is not an Activity, the click does nothing.
 */
package com.yy.werewolf.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final Context context;

    private BackClickListener(Context context){
        this.context = context;
    }

    public static View.OnClickListener create(Context context){
        return new BackClickListener(context);
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity){
            ((Activity)context).finish();
        }
    }
}
