/*
 * Turns incoming Firebase push messages into a system notification and a short beep.
 * onMessageReceived parses the JSON string under the data key into instance fields (type, heading,
 * detail, message, image URL and two flags), which then drive sendNotification, where the tap
 * target is chosen, and notificationChannel, where the notification is built and posted. The
 * fields are cleared at the start of every message. Notifications use a fixed ID per API branch,
 * so each new one replaces the last. A new token is stored as the device ID, as FirebaseIDService does.
 */
package com.pelnetia.Controller.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelnetia.Controller.Fragment.Book.CheckInterstitialTagActivity;
import com.pelnetia.Controller.Fragment.Offers.FragmentOffers;
import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyAndroidFCMService";
    /**
     * Shared between the parse step and the two builder methods; cleared for each message.
     */
    String detail, heading, notificationType, message, imageUrl;
    /**
     * hasMessageUrl routes the tap to the link screen; isImageType adds a downloaded big picture.
     */
    boolean isImageType,hasMessageUrl;


    /**
     * Channel ID and name for Android 8 and later; the ID is also set on each builder there.
     */
    public static final String ANDROID_CHANNEL_ID = "com.pelnetia";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        SPreferences.getinstance().setDeviceId(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            notificationType = ""; heading = detail = message = imageUrl = null; hasMessageUrl = isImageType = false;
            Log.e(TAG, "From: " + remoteMessage.getFrom());

            Log.d(TAG, "onMessageReceived: " + remoteMessage.getData());

            // Only data payloads are parsed; a notification-only message skips to the block below.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> data = remoteMessage.getData();
                String dataJson = data.get("data");

                // Falls back to the raw data string, which is shown as is when it is not valid
                // JSON or has no message key.
                String messageText = dataJson;
                try {
                    JSONObject jsonObject = new JSONObject(messageText);
                    if (jsonObject.has("message")) {
                        messageText = jsonObject.getString("message");
                    }
                    // The remaining fields are read only for typed messages; heading is required
                    // there, and a missing heading throws JSONException, skipping the detail, link
                    // and image checks.
                    if(jsonObject.has("notificationType")) {
                        notificationType = jsonObject.getString("notificationType");
                        heading = jsonObject.getString("heading");
                        if(jsonObject.has("detail")) {
                            detail = jsonObject.getString("detail");
                        }
                        // The literal text undefined counts as no link.
                        if(jsonObject.has("message")&&!jsonObject.getString("message").equalsIgnoreCase("undefined")) {
                            message = jsonObject.getString("message");
                            hasMessageUrl = true;
                        }
                        else {
                           hasMessageUrl = false;
                        }
                        // Likewise the literal text null counts as no image.
                        if(jsonObject.has("imageUrl")&&!jsonObject.getString("imageUrl").equalsIgnoreCase("null")) {
                            isImageType = true;
                            imageUrl = jsonObject.getString("imageUrl");
                        }
                        else {
                            isImageType = false;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendNotification(messageText);

            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notifications Body: " + remoteMessage.getNotification().getBody());
                // A notification payload's body goes through the same path, so a message with both
                // payloads posts twice, the second replacing the first.
                sendNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            System.out.println("what is the fuck here :" + e.getMessage());
        }

    }

    private void sendNotification(String messageBody) {
        try {
            Intent intent;
            // notificationType is "" for an untyped message. A link takes precedence over the
            // OFFERS route.
            if(!notificationType.equalsIgnoreCase("")&&hasMessageUrl) {
                intent = new Intent(this, CheckInterstitialTagActivity.class);
                intent.putExtra("url", message);
                intent.putExtra("isFromNotification", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else if(!notificationType.equalsIgnoreCase("")&&notificationType.equalsIgnoreCase("OFFERS")) {
                intent = new Intent(this, FragmentOffers.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else
            {
                // Any other case opens Home and passes along the incoming text.
                intent = new Intent(this, Home.class);
                intent.putExtra("message", messageBody);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            //Appsflyer opened from push notification
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // This analytics event is logged when the notification is built, before the user taps
            // it.
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_opened_from_push_notification", eventValue);

            // FLAG_ONE_SHOT lets this PendingIntent fire only once; FLAG_UPDATE_CURRENT puts this
            // message's extras into one still pending from an earlier, untapped message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // BLOG and OFFERS notifications show the detail field as text, overriding the
            // argument.
            if (notificationType.equalsIgnoreCase("BLOG")||notificationType.equalsIgnoreCase("OFFERS")) {
                messageBody = detail;
            }
            notificationChannel(messageBody, pendingIntent);
        }catch (Exception ex){

        }
    }

    private void notificationChannel(String messageBody, PendingIntent pendingIntent){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Creating a channel whose ID already exists does not add another, so this can run
                // on every message.
                NotificationChannel mChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                getManager().createNotificationChannel(mChannel);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this);

                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.aha_logo)
                        .setContentTitle("Cab Rides")
                        .setContentText(messageBody).setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setChannelId(ANDROID_CHANNEL_ID)
                        .setContentIntent(pendingIntent);
                // The image is fetched synchronously before posting, delaying the notification
                // until the download ends; on an IOException the bitmap stays null.
                if(isImageType)
                {
                    Bitmap bmURL = null;
                    try {
                        URL url = new URL(imageUrl);
                        bmURL = BitmapFactory.decodeStream(url.openConnection()
                                .getInputStream());
                    } catch (IOException e) {

                    }
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bmURL);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
                // Typed BLOG and OFFERS messages replace the fixed title with their heading.
                if (notificationType.equalsIgnoreCase("BLOG")||notificationType.equalsIgnoreCase("OFFERS")) {
                    notificationBuilder.setContentTitle(heading);
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // ID 1 here and 0 in the older-API branch; each new post replaces the previous
                // one.
                notificationManager.notify(1, notificationBuilder.build());
                final SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
                final int sound = soundPool.load(this, R.raw.beep, 1); // in 2nd param u have to pass your desire ringtone
                // The beep plays once the sample has loaded, on top of the default sound set on
                // the builder.
                soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> soundPool.play(sound, 1, 1, 0, 0, 1));
            } else {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this);

                // Same content as above, plus an accent colour; no channel ID is needed before
                // Android 8.
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.aha_logo)
                        .setContentTitle("Cab Rides")
                        .setContentText(messageBody).setAutoCancel(true)
                        .setSound(defaultSoundUri).setColor(getResources().getColor(R.color.colorApp))
                        .setContentIntent(pendingIntent);
                if(isImageType)
                {
                    Bitmap bmURL = null;
                    try {
                        URL url = new URL(imageUrl);
                        bmURL = BitmapFactory.decodeStream(url.openConnection()
                                .getInputStream());
                    } catch (IOException e) {

                    }
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bmURL);
                    notificationBuilder.setStyle(bigPictureStyle);
                }

                if (notificationType.equalsIgnoreCase("BLOG")||notificationType.equalsIgnoreCase("OFFERS")) {
                    notificationBuilder.setContentTitle(heading);
                }
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService can return null, so posting is skipped in that case.
                if (notificationManager != null) {
                    Notification notification = notificationBuilder.build();

                    notificationManager.notify(0 /* ID of notification */, notification);
                }

                final SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
                final int sound = soundPool.load(this, R.raw.beep, 1); // in 2nd param u have to pass your desire ringtone
                soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> soundPool.play(sound, 1, 1, 0, 0, 1));
            }
        }catch (Exception ex){

        }

    }

    private NotificationManager getManager() {
        // Looks the manager up once and caches it in the field that notificationChannel also
        // assigns.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

}
