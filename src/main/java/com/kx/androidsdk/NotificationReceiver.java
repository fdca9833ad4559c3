/*
 * Handles the alarm broadcast set by BaseSdk.setupNotification and posts a notification from its
 * title and content extras. On API 26 and above it creates the notification channel first.
 */
package com.kx.androidsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.kx.sgqyz.yyb.R;

/**
 * Posts the local notification that BaseSdk.setupNotification scheduled.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "game";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26. Creating a channel whose ID already exists does
            // not add another one, so this runs on every broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.yuanbao)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        // The id is the low 32 bits of the clock, so each broadcast normally posts its own
        // notification instead of replacing the previous one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
