/*
 * Handles pushed notifications from the NotificationReceiver base class. On arrival it reports the
 * push to PerformanceReport. If the app is in the background, it parses the push data, checks that
 * its payload is a JSON object with a dataType string, and posts a high-priority system
 * notification whose tap broadcasts the raw data back to the app. On click it tells the registered
 * click observer and then runs the same payload checks. Each parse or lookup failure goes to
 * reportError, which logs it and, in debug mode, also shows a toast.
 */
package com.yy.werewolf.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.httpproxy.service.NotificationReceiver;
import com.yy.httpproxy.service.PushedNotification;
import com.yy.sdk.performancereport.PerformanceReport;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.config.Config;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.toast.ToastUtil;

public class YYNotificationReceiver extends NotificationReceiver {

    private static final String TAG = "YYNotificationReceiver";

    /**
     * Filled by DI.inject in the constructor. reportError shows its toast through this injected
     * context, not through the context passed to the callbacks.
     */
    @InjectBean
    private Context context;

    /**
     * One parser is reused both for the notification data and for payloads that arrive as JSON
     * strings.
     */
    private final JsonParser jsonParser = new JsonParser();

    /**
     * Fetched again from the system service on each arrival before use.
     */
    private NotificationManager notificationManager;

    public YYNotificationReceiver() {
        super();
        Logger.info(TAG, "YYNotificationReceiver");
        // Runs before any callback can arrive, so context is set by the time reportError needs it.
        DI.inject(this);
        // Registers this receiver with the app-wide NotificationCenter.
        NotificationCenter.INSTANCE.addObserver(this);
    }


    @Override
    public void onNotificationClicked(Context context, PushedNotification xoppoMessage) {
        Logger.info(TAG,
                "onNotificationClicked id: " + xoppoMessage.id + ", values: " + xoppoMessage.data);

        // Runs before any parsing, so the click observer is told even when the data turns out to
        // be malformed.
        NotificationCenter.INSTANCE.getObserver(WolfCallbacks.NotificationClickCallback.class).onNotificationClick();

        try {
            // Malformed JSON throws here and lands in the catch below; getAsJsonObject on the next
            // step also throws if the data is not a JSON object.
            JsonElement notification = jsonParser.parse(xoppoMessage.data);
            if (notification == null) {
                reportError("parse notification error", xoppoMessage.data, null);
                return;
            }

            JsonElement payload = notification.getAsJsonObject().get("payload");
            if (payload == null) {
                reportError("parse payload error", xoppoMessage.data, null);
                return;
            }

            JsonObject jsonElement;
            // The payload may be a nested object or a string holding JSON, which is parsed a
            // second time; a payload that is neither throws on getAsString or getAsJsonObject.
            if (payload instanceof JsonObject) {
                jsonElement = payload.getAsJsonObject();
            } else {
                jsonElement = jsonParser.parse(payload.getAsString()).getAsJsonObject();
            }

            if (jsonElement == null) {
                reportError("jsonElement is not jasonObject", xoppoMessage.data, null);
                return;
            }

            // throws when the payload carries no dataType
            jsonElement.get("dataType").getAsString();

        } catch (Exception e) {
            // Any exception, whether from parsing, a wrong JSON type or a missing dataType, is
            // reported here instead of propagating to the push service.
            reportError("handle server notification error", xoppoMessage.data, e);
        }
    }

    @Override
    public void onNotificationArrived(Context context, PushedNotification xoppoMessage) {
        Logger.info(TAG,
                "onNotificationArrived id: " + xoppoMessage.id + ", values: " + xoppoMessage.data);

        try {
            // Counted for every arrival, before the foreground check.
            PerformanceReport.onPushMsg();
            // While the app is in front, the data is not parsed and no system notification is
            // posted.
            if (WolfApplication.APP_CONTEXT.isInFront()) {
                return;
            }

            JsonElement notification = jsonParser.parse(xoppoMessage.data);
            if (notification == null) {
                reportError("parse notification error", xoppoMessage.data, null);
                return;
            }

            JsonElement payload = notification.getAsJsonObject().get("payload");
            if (payload == null) {
                reportError("parse payload error", xoppoMessage.data, null);
                return;
            }

            JsonObject jsonElement;
            // Same nested-object or JSON-string handling as in onNotificationClicked.
            if (payload instanceof JsonObject) {
                jsonElement = payload.getAsJsonObject();
            } else {
                jsonElement = jsonParser.parse(payload.getAsString()).getAsJsonObject();
            }

            if (jsonElement == null) {
                reportError("jsonElement is not jasonObject", xoppoMessage.data, null);
                return;
            }

            // Serialized before the dataType check so that the log line below shows the payload
            // object as JSON text.
            String message = jsonElement.toString();

            // throws when the payload carries no dataType
            jsonElement.get("dataType").getAsString();
            Logger.info(TAG, "on notification message : %s", message);

            // The action is the app's package name plus .YY_NOTIFICATION, and setPackage keeps the
            // broadcast inside this package.
            String action = context.getApplicationInfo().packageName + ".YY_NOTIFICATION";
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            // The tap delivers cmd 3 together with the push id and the original unparsed data, not
            // the extracted payload object.
            intent.putExtra("cmd", 3);
            intent.putExtra("id", xoppoMessage.id);
            intent.putExtra("payload", xoppoMessage.data);
            // The current time, narrowed to int, serves as the request code, so pending intents
            // from different pushes are not merged and each keeps its own extras. FLAG_ONE_SHOT
            // lets each intent fire only once.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posted under the push's id as its tag, so each push gets its own notification.
            notificationManager.notify(xoppoMessage.id, 0, new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(xoppoMessage.title)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentText(xoppoMessage.content)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build());

        } catch (Exception e) {
            // Covers failures in parsing, in the notification service lookup and in building or
            // posting the notification.
            reportError("the exception is", xoppoMessage.data, e);
        }
    }


    /**
     * Appends the raw payload to the message and passes e, which may be null, to the logger; for
     * example ("parse payload error", "{}") logs "parse payload error, payload = {}".
     */
    private void reportError(String message, String payLoad, Exception e) {
        message = String.format("%s, payload = %s", message, payLoad);
        Logger.error(TAG, message, e);
        if (Config.INSTANCE.isDebugMode()) {
            ToastUtil.showToast(context, message);
        }
    }
}
