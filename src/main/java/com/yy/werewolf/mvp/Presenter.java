package com.yy.werewolf.mvp;

import com.yy.werewolf.view.BaseView;

/**
 * MVP中的P
 * 作为V和M之间的中转站
 *
 */
public interface Presenter<V extends BaseView> {

    /**
     * 绑定View
     *
     */
    void attachView(V view);

    /**
     * 解绑View
     *
     */
    void detachView();

    /**
     * 判断view是否attach
     *
     */
    boolean isViewAttached();

    /**
     * 返回绑定的View
     *
     */
    V getMvpView();
}
