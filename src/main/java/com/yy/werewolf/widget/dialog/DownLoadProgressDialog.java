/*
 * Plain dialog that shows download progress text and a message, with helpers to update both, to
 * switch cancelling on or off and to close it. Only the two-argument constructor loads the layout
 * and looks up the text views.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.werewolf.R;

public class DownLoadProgressDialog extends Dialog {

    private TextView tvDownload;
    private TextView tvMsg;

    public DownLoadProgressDialog(Context context) {
        super(context);
    }

    public DownLoadProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_download_progress);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        tvDownload = ((TextView) findViewById(R.id.tv_progress));
        tvMsg= ((TextView) findViewById(R.id.tv_msg));
    }

    public void updateProgress(String progress){
        tvDownload.setText(progress);
    }

    public void setMsg(String msg){
        // tvMsg is null when the one-argument constructor was used, since that constructor loads
        // no layout, and setMsg then does nothing.
        if(tvMsg!=null){
            tvMsg.setText(msg);
        }
    }

    /**
     * One flag sets both cancelling by the back key and cancelling by a touch outside the dialog.
     */
    public void setIsCanceled(boolean canceled){
        setCancelable(canceled);
        setCanceledOnTouchOutside(canceled);
    }

    public void dialogDismiss() {
        dismiss();
    }
}
