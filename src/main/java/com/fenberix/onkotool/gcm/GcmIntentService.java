package com.fenberix.onkotool.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenberix.onkotool.R;
import com.fenberix.onkotool.Search_Screen;
import com.fenberix.onkotool.preferences.Preferences;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService{
	
	public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    
    // Is used for notify
    NotificationCompat.Builder builder;
    
    // Intent Service's tag for debugging purpose
    private final String TAG = "GcmIntentService";
    
    // Preferences object to store data in
    Preferences prfs;
    
    // Status of Log Query
    String log_status;
    
    // GCM intent message
    String msg1 = "";
    int i = 0;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		//This would log the key that is being taken out of the bundle
      	for (String key : bundle.keySet()) {
      		Log.e("Key", key + ":" + bundle.get(key) +";");
      	}
      	
      	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
      	
      	// This gets the type of message : gcm, deleted messages, error sending or anything else
      	String messageType = gcm.getMessageType(intent);
      	
      	if (!bundle.isEmpty()) { 

      	// For Error Sending 
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        	sendNormalNotification("Onkotool", "Send error: " + bundle.toString());
            
        // For Deleted Messages on Server
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        	sendNormalNotification("Onkotool","Deleted messages on server: " + bundle.toString());
            // If it's a regular GCM message, do some work.
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            // This loop represents the service doing some work.
            for (int i = 0; i < 5; i++) {
                Log.i("GcmIntentService", "Working... " + (i + 1)+ "/5 @ " + SystemClock.elapsedRealtime());
            };
            
            Log.i("GcmIntentService", "Completed work @ " + SystemClock.elapsedRealtime());
            
            try {
                
            	// Parse the message received from json string here
            	Log.e("GcmIntentService", bundle.toString());
            	
            	String message = bundle.toString();
            	
            	if (bundle.containsKey("message")) {
            		JSONObject jo = new JSONObject(bundle.getString("message"));
            		message = jo.getString("m");
                
            		sendNormalNotification("Onkotool", message);
                
            		Log.e("GcmIntentService", message);
            	} else {
            		Log.e("no such key", "found error");
            	}
            }
            catch (JSONException e) {
            	e.printStackTrace();
            }
        }
      }
      
      // Release the wake lock provided by the WakefulBroadcastReceiver.
      GcmBroadcastReceiver.completeWakefulIntent(intent);
      
	}

 // Put the notification into the notification bar
    private void sendNormalNotification(String title, String messageBody) {
        Intent intent = new Intent(this, Search_Screen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
