/*
 * Receives Firebase Cloud Messaging events for the app. A new registration token is stored in
 * preferences, and sendTokenToServer sends it as an Ion GET request to the register.php endpoint;
 * a reply with code 1 marks the device as registered. Incoming messages are logged, and an
 * optional link is read from the data payload. A notification payload is shown through
 * sendNotification, whose tap opens the link or, when there is none, MainActivity.
 */
package com.welneza.art;

import Models.RetrofitClient;
import Utils.prefloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URL;

import org.json.JSONObject;

public class myFireBaseMessagingService extends FirebaseMessagingService {


    public static void sendTokenToServer(String key,Context context)
    {
        // The token and package name go as query parameters; the call is asynchronous and its
        // result arrives in onCompleted.
        Ion.with(context).load(RetrofitClient.baseUrl() + "register.php")
                .addQuery("id",key)
                .addQuery("app",context.getPackageName())
                .asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String s) {
                Log.e("tag1","register result " + s);
                // When both the exception and the body are null, nothing is logged or saved.
                if(e == null && s != null)
                {
                    try{

                        JSONObject json = new JSONObject(s);
                        // Only code 1 sets the registered flag; any other code leaves it
                        // unchanged, and a missing field or non-JSON body throws and is only
                        // logged.
                        if(json.getInt("code") == 1){
                            prefloader.SavePref("registered","1");
                        }

                    }
                    catch (Exception err)
                    {
                        Log.e("tag1","error while registering user parse data error : " + err.getMessage());
                        err.printStackTrace();
                    }
                }
                else if(e != null)
                {
                    Log.e("tag1","error while registering user " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);
        Log.e("tag1","new token received");

        // Saved before the upload, so the token stays stored even when registration fails.
        prefloader.SavePref("firebase_token",s);

        sendTokenToServer(s,getApplicationContext());
    }


    public boolean isURL(String url)
    {
        try {
            URL url_ = new URL(url);
            // Returns true only when a stream to the URL opens; a malformed URL or any connection
            // error is swallowed and gives false.
            url_.openStream().close();
            return true;
        }
        catch (Exception e)
        {

        }
        return false;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("tag1", "onMessageReceived from:" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("tag1", "Message data: " + remoteMessage.getData());

            handleNow();

        }


        // Stays empty for messages without data; with data but no link key it becomes null, and
        // sendNotification treats both as no link.
        String link = "";
        if (remoteMessage.getData().size() > 0) {
            link = remoteMessage.getData().get("link");
            Log.e("tag1", "notification recieved with link : " + link);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages show nothing here, since a notification is built only from a
            // notification payload.
            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody() ,link);
        }
    }

    private void handleNow() {
    }

    private void sendNotification(String title,String messageBody,String data) {
        Log.e("tag1","Showing notification");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes activities above an existing MainActivity; FLAG_IMMUTABLE stops the
        // receiver from altering the intent, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // A non-empty link replaces the default with an ACTION_VIEW intent on that URI, so a tap
        // opens whatever app handles it, such as a browser for an http link.
        if(data != null && data.length() > 0) {
            Intent intentOne = new Intent(Intent.ACTION_VIEW);
            intentOne.setData(Uri.parse(data));
            pendingIntent = PendingIntent.getActivity(this, 0, intentOne, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }


        String channelId = "Main Channel";
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_done)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8.0; creating one that already exists with the
            // same id has no effect, so repeating it on each notification does no harm.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Main Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new notification replaces the one shown before rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
