/*
 * Service whose real work is in onTaskRemoved: when the user removes the app's task, it asks the
 * injected AppModels to restart the app. startKeepAlive and stopKeepAlive start and stop the
 * service, and they catch and log any exception so callers never see a failure.
 */
package com.yy.werewolf.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.AppModels;

public class KeepAliveService  extends Service {
    public static final String TAG = "KeepAliveService";

    @InjectBean
    private AppModels apiClient;

    public static void startKeepAlive(Context context){
        try {
            context.startService(new Intent(context,KeepAliveService.class));
        } catch (Exception e) {
            Logger.info(TAG, "start exception");
        }
    }

    public static void stopKeepAlive(Context context){
        try {
            Logger.info("stop", "swipe app");
            context.stopService(new Intent(context,KeepAliveService.class));
        } catch (Exception e) {
            Logger.info(TAG, "stop exception");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills apiClient, which onTaskRemoved depends on.
        DI.inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy KeepAliveService");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        // Binding is not supported; returning null refuses bind requests.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.info("KeepAliveService", "swipe app");
        try {
            // Failures from restartApp are caught so the super call below still runs.
            apiClient.restartApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }

}
