/*
 * Connects a BottomNavigationBar to its inflated views. The constructor assigns the six icon and
 * text fields and installs debouncing click listeners that call the bar's three tab handlers. It
 * keeps the three clickable layouts so unbind can detach their listeners and null every field it
 * set. unbind works only once; a second call throws because target is already null.
 */
package com.yy.werewolf.widget.bottomNavigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class BottomNavigationBar_ViewBinding<T extends BottomNavigationBar> implements Unbinder{
    protected T target;

    private View tabGameView;
    private View tabSportsView;
    private View tabFriendsView;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type; the quoted text
     * names the field or method in that error.
     */
    @UiThread
    public BottomNavigationBar_ViewBinding(final T target, View source) {
        this.target = target;

        target.iconGame = Utils.findRequiredViewAsType(source, R.id.iv_tab_game, "field 'iconGame'", ImageView.class);
        target.iconSports = Utils.findRequiredViewAsType(source, R.id.iv_tab_sports, "field 'iconSports'", ImageView.class);
        target.iconFriends = Utils.findRequiredViewAsType(source, R.id.iv_tab_friends, "field 'iconFriends'", ImageView.class);

        target.textGame = Utils.findRequiredViewAsType(source, R.id.tv_tab_game, "field 'textGame'", TextView.class);
        target.textSports = Utils.findRequiredViewAsType(source, R.id.tv_tab_sports, "field 'textSports'", TextView.class);
        target.textFriends = Utils.findRequiredViewAsType(source, R.id.tv_tab_friends, "field 'textFriends'", TextView.class);


        View view;
        view = Utils.findRequiredView(source, R.id.layout_tab_game, "method 'onClickTabGame'");
        this.tabGameView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
        // been processed; doClick runs only for the clicks it accepts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabGame();
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_tab_sports, "method 'onClickTabSports'");
        this.tabSportsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabSports();
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_tab_friends, "method 'onClickTabFriends'");
        this.tabFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabFriends();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.iconGame = null;
        t.iconSports = null;
        t.iconFriends = null;

        t.textGame = null;
        t.textSports = null;
        t.textFriends = null;

        // Removing each listener drops the view's reference to target, which the anonymous
        // listener holds.
        this.tabGameView.setOnClickListener(null);
        this.tabGameView = null;

        this.tabSportsView.setOnClickListener(null);
        this.tabSportsView = null;

        this.tabFriendsView.setOnClickListener(null);
        this.tabFriendsView = null;

        // Clearing target last is what makes a second unbind throw.
        this.target = null;
    }

}
