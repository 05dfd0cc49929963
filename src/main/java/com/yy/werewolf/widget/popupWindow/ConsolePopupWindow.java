/*
 * Popup for the console menu, whose entries are the ConsoleItem constants, each with its own
 * enabled and checked flags.
 */
package com.yy.werewolf.widget.popupWindow;

import android.content.Context;

public class ConsolePopupWindow extends BasePopupWindow {

    /**
     * Counter read only by ConsoleItem's constructor to number the constants.
     */
    private static int sItemCodeGenerator = 0;

    public ConsolePopupWindow(Context context) {
        super(context);
    }

    public static enum ConsoleItem{
        moreBeautiful,//美颜 美人
        switchCamera,//切换摄像头
        flashLight,//闪光灯
        administrator,//管理员
        transfer,//转让房间
        share,//分享
        screenSnap,//截屏

        ;
        /**
         * Enum constants are single shared instances, so these flags are process-wide state seen
         * by every popup, not per-window settings.
         */
        private boolean enabled = true;
        private boolean checked = false;
        private int itemCode;

        /**
         * Each constant takes the next counter value in declaration order, so moreBeautiful gets 0
         * and screenSnap gets 6.
         */
        ConsoleItem(){
            itemCode = sItemCodeGenerator++;
        }

        public int getItemCode(){
            return itemCode;
        }

        public boolean getEnabled(){
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getChecked(){
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
