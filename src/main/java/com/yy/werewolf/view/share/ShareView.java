/*
 * Share outcome callbacks, each naming the share type as a string.
 */
package com.yy.werewolf.view.share;

import com.yy.werewolf.view.BaseView;

public interface ShareView extends BaseView {
    void onShareSuccess(String shareType);

    void onShareError(String shareType);
}
