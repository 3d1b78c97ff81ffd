/*
 * Receives Firebase Cloud Messaging callbacks. For each message it logs the sender, passes any
 * data payload to an empty hook, and turns a notification payload into a system notification that
 * opens the session's current activity. When the payload has an image URL, Glide loads the image
 * in the background and reposts the notification with it as a big picture. Every notification uses
 * id 0, so each one replaces the one before. Refreshed tokens go first to AppsFlyer uninstall
 * tracking, then to shared preferences and AppHelper.
 */
package vlive.itap.components;

import app.resid.DrawableIds;
import app.resid.StringIds;
import app.resid.SessionManager;
import app.tracking.AppHelper;
import app.tracking.SharedPrefs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class VGameFirebaseMessageService extends FirebaseMessagingService {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(tag, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(tag, "Message data payload: " + remoteMessage.getData());
            handleDataPayload();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(tag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            Uri imageUrl = remoteMessage.getNotification().getImageUrl();
            // The Glide load is asynchronous, so the plain notification below is usually posted
            // first. The bitmap version arrives later through notifyWithBitmap with the same id 0
            // and replaces it. onLoadFailed is not overridden, so a failed load leaves only the
            // plain notification.
            if (imageUrl != null) {
                Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                notifyWithBitmap(VGameFirebaseMessageService.this, title, body, resource);
                            }

                            // This target keeps no reference to the bitmap after handing it on, so
                            // there is nothing to release when the load is cleared.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
            }
            // TextUtils.isEmpty is true for both null and "". With title null and body "Hi" the
            // notification is still shown. With both empty, only an image notification can appear.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                showNotification(title, body, null);
            }
        }
    }

    /**
     * Hook for data payloads of FCM messages; currently does nothing.
     */
    private void handleDataPayload() {

    }

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(tag, "Refreshed token");
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        Log.d(tag, "Update server uninstall for appsflyer");
        savePushToken(token);
    }


    /**
     * Show a notification, with a big picture when an image is given.
     *
     * @param title       the title
     * @param messageBody the body
     * @param image       a loaded bitmap, or null
     */
    private void showNotification(String title, String messageBody, Bitmap image) {
        // The target class is read from the activity held by SessionManager, so an activity must
        // be registered there when a message arrives.
        Intent intent = new Intent(this, SessionManager.getInstance().getActivity().getClass());
        // If that activity is already in the task, the activities above it are closed and it comes
        // to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE; older
        // versions use a one-shot intent instead. Request code 0 makes every notification share
        // one PendingIntent.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The same channel id is used for the builder and for the channel created below; the two
        // must match or the notification is not shown on Oreo and later.
        String channelId = getString(StringIds.notificationChannelId);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(DrawableIds.notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        if (image != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this on every notification is harmless, because creating a channel whose id
            // already exists keeps the existing channel's importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Writes only when the token differs from the stored one. A null stored value makes equals
     * return false, so the first token is always saved. A new token also clears
     * PREF_REGISTERED_PUSH_ID before AppHelper.updatePushId is called.
     */
    private void savePushToken(String token) {
        String currentToken = SharedPrefs.getString(getBaseContext(), "PREF_PUSH_ID");
        if (token.equals(currentToken)) return;

        SharedPrefs.putString(getBaseContext(), "PREF_PUSH_ID", token);
        SharedPrefs.putBoolean(getBaseContext(), "PREF_REGISTERED_PUSH_ID", false);
        AppHelper.updatePushId(getBaseContext(), token);
    }

    /**
     * Static bridge that lets the anonymous Glide target call the private showNotification on the
     * enclosing service.
     */
    static void notifyWithBitmap(VGameFirebaseMessageService service, String title, String body, Bitmap bitmap) {
        service.showNotification(title, body, bitmap);
    }
}
