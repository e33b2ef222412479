/*
 * Handles push messages and token changes from Firebase Cloud Messaging. Each received message is
 * saved as unread in TableNotifikasi, shown as a system notification that opens
 * NotifikasiActivity, and announced by a local broadcast named pushNotification carrying the body.
 * A new registration token is set on App, followed by its simpanData and kirimTokenFcm calls.
 */
package com.renraTro.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renraTro.app.App;
import com.renraTro.app.NotifikasiActivity;
import com.renraTro.app.R;
import com.renraTro.app.datatabases.TableNotifikasi;
import com.renraTro.app.models.Notifikasi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Used both to create the channel and to post to it; on Android 8 and later a notification
     * only shows on a channel that exists.
     */
    private static final String CHANNEL_ID = "chobby_chanel_01";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String title;
        String body;
        // A notification payload wins over data; a data-only message supplies title and body under
        // those keys, and a missing key gives null.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
        }

        String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Saved before the broadcast, so receivers that query the table already see this row as
        // unread.
        new TableNotifikasi(this).addNotifikasi(new Notifikasi(title, waktu, body, 0));

        tampilNotifikasi(title, body);

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", body);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    private void tampilNotifikasi(String title, String body) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifikasi", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, NotifikasiActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later require a mutability flag on each PendingIntent; nothing changes
        // this intent afterwards, so immutable fits.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // A time-based id keeps each message as its own notification instead of replacing the
        // previous one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is set first, then simpanData and kirimTokenFcm run; newTokenReachesServer
        // expects it both stored and received by the server.
        App.getInstance().setTokenFcm(token);
        App.getInstance().simpanData();
        App.getInstance().kirimTokenFcm();
    }
}
