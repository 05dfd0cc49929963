/*
 * Keeps an ongoing notification, not auto-cancelled, whose progress bar is refreshed on a private
 * HandlerThread. Progress updates only store the latest percentage and, when no push is scheduled,
 * post one push 300 ms later, so a burst of updates collapses into one notification refresh.
 * Content updates notify at once on the caller's thread. stop cancels the notification and quits
 * the thread, leaving the handler null, so restart must run before any further progress update.
 */
package com.yy.werewolf.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressNotifier {
    private int notificationId = 0;
    private int progress = 0;
    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    private HandlerThread progressThread = null;
    private Handler progressHandler = null;
    private Runnable progressRunnable = null;
    // true while no progress update is scheduled; limits notification updates to one per 300 ms
    private AtomicBoolean updatePending = new AtomicBoolean(true);
    private Context context;

    public ProgressNotifier(Context c, int id){
        notificationId = id;
        context = c;
        init();
    }

    private void init(){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        progressThread = new HandlerThread("ProgressThread");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper());
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the flag before pushing means an update that arrives during the push
                // schedules another run instead of being lost.
                updatePending.set(true);
                pushProgress();
            }
        };
    }

    private void pushProgress(){
        // The maximum is 100, so progress is read as a percentage.
        builder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Pass -1 for any part to keep its current value.
     */
    public void updateContent(int iconId, int titleId, int textId){
        if(-1 != iconId)
            builder.setSmallIcon(iconId);
        if(-1 != titleId)
            builder.setContentTitle(context.getResources().getText(titleId));
        if(-1 != textId)
            builder.setContentText(context.getResources().getText(textId));
        notificationManager.notify(notificationId, builder.build());
    }

    public void updateProgress(int before, int total){
        if(total > 0){
            // Rounds up: 1 done of 3 total gives ceil(33.3) = 34. A total of 0 or less is ignored,
            // which avoids dividing by zero.
            progress = (int)Math.ceil(100 * (double)before / total);
            if(updatePending.compareAndSet(true, false)){
                progressHandler.postDelayed(progressRunnable, 300);
            }
        }
    }

    public void setProgress(int p){
        progress = p;
        if(updatePending.compareAndSet(true, false)){
            progressHandler.postDelayed(progressRunnable, 300);
        }
    }

    public void restart(){
        stop();
        // The runnable built in init is reused; only the thread and its handler are rebuilt.
        progressThread = new HandlerThread("ProgressThread");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper());
        updatePending.set(true);
    }

    public void stop(){
        if(null != progressRunnable && null != progressHandler) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if(null != progressThread){
            progressThread.quit();
            progressThread = null;
            progressHandler = null;
        }
        notificationManager.cancel(notificationId);
        updatePending.set(true);
        progress = 0;
    }
}
