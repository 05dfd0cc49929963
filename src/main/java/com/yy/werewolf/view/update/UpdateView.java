/*
 * APK update callbacks covering confirm or cancel, the update result with restart and message
 * flags, errors, the no-update-needed case, and forced-update progress through to its end.
 */
package com.yy.werewolf.view.update;

import com.yy.werewolf.view.BaseView;

public interface UpdateView extends BaseView {
    void onConfirmUpdateAPK(boolean firstShow);

    void onCancelUpdateAPK();

    void onPerformUpdateAPK(boolean needRestart, String attachMsg, boolean newVersionExist);

    void onPerformUpdateError();

    void onPerformUpdateNoNeed();

    void onForceUpdate(int progress);

    void onForceUpdateError();

    void onForceUpdateEnd();
}
