/*
 * Base MVP presenter that is dependency-injected when constructed and registers with the
 * notification center while a view is attached. It also collects Rx subscriptions, which are all
 * cancelled on detach. getMvpView throws until attachView has been called once.
 */
package com.yy.werewolf.mvp;

import android.content.Context;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.view.BaseView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 用于自定义Presenter的
 *
 */
public class BasePresenter<V extends BaseView> implements Presenter<V> {
    private static final String TAG = "BasePresenter";

    protected BasePresenter() {
        // Fills @InjectBean fields such as context, which getString relies on.
        DI.inject(this);
    }

    private V view;

    private boolean viewAttached = false;

    @InjectBean
    protected Context context;

    @Override
    public void attachView(V view) {
        // Observers are added here and removed in detachView, so notifications reach the presenter
        // only while a view is bound.
        NotificationCenter.INSTANCE.addObserver(this);
        this.viewAttached = true;
        this.view = view;
    }

    @Override
    public void detachView() {
        NotificationCenter.INSTANCE.removeObserver(this);
        this.view = null;

        // 用于解除订阅
        unsubscribe();
    }

    /**
     * 所有的观察者订阅都放到这里进行管理，用于Presenter解绑的时候取消订阅
     */
    private CompositeSubscription subscriptions;

    protected void addSubscription(Subscription subscription) {
        // The set is created lazily and again after unsubscribe clears it. An already unsubscribed
        // CompositeSubscription would cancel each later addition at once.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        Logger.info(TAG, "addSubscribe");
        subscriptions.add(subscription);
    }

    protected void unsubscribe() {
        if (subscriptions != null) {
            Logger.info(TAG, "unSubscribe");
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        // This tests the view reference, not viewAttached, so it becomes false after detachView.
        return view != null;
    }

    @Override
    public V getMvpView() {
        if (!viewAttached) {
            throw new RuntimeException("please call attachView first");
        }
        return view;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }
}
