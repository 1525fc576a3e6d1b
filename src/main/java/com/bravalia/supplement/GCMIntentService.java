/*
 * Handles GCM push events for the app. Registration stores the id in Constant.GCMID, which the
 * login request sends. Each pushed message is parsed, saved to the local chat table and then
 * shown. If the chat screen is open it is refreshed; otherwise a notification that opens Chat is
 * posted and the screen is woken for five seconds. Any failure while parsing or showing a message
 * is caught and only printed.
 */
package com.bravalia.supplement;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// Passes Constant.SENDER_ID to the base service, the same sender id that MainSplashScreen
		// registers with.
		super(Constant.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e("onRegistered registrationId::", "" + registrationId);
		// Login sends this value as registration_id, so a login made before this runs sends
		// whatever the splash screen read earlier.
		Constant.GCMID = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e("onUnregistered registrationId::", "" + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent data) {
		try {
			DatabaseHandler db = new DatabaseHandler(context);
			String datas = data.getExtras().getString("message");
			Log.e("datas::", datas);
			String ImageName="",Link="",message="",url="";
			// The "message" extra holds four "&&"-separated key=value fields, read by position as
			// image name, link, text and url. A payload with fewer than four segments throws at
			// the missing index, and the catch below drops the message. For example
			// "img=a.jpg&&link=x&&text=Hi&&url=u/" gives ImageName "a.jpg", Link "x", message "Hi"
			// and url "u/".
			String[] mainArray = datas.split("&&");
			
			// Splitting with limit 2 keeps any later "=" inside the value, so "text=a=b" yields
			// "a=b". A segment with no "=" leaves its field at the initial value.
			String[] ImageArray = mainArray[0].split("=", 2);
			if(ImageArray.length >1){
				ImageName=ImageArray[1];
			}
			String[] splitLink = mainArray[1].split("=", 2);
			if(splitLink.length >1){
				Link=splitLink[1];
			}
			String[] splitText = mainArray[2].split("=", 2);
			if(splitText.length >1){
				message=splitText[1];
			}
			String[] urlarr = mainArray[3].split("=", 2);
			if(urlarr.length >1){		
				url=urlarr[1];
			}
			
			// The stored file path joins url and ImageName directly, so "u/" and "a.jpg" become
			// "u/a.jpg".
			db.insertMessage(Constant.USER_ID,"all",message,url+ImageName,Link, System.currentTimeMillis());
		
			// Only when the chat screen is showing and its adapter exists is the new row shown by
			// a refresh with no notification; every other case raises a notification.
			if(Constant.isAppRunning){
				if(Constant.isChatRunning && Chat.adp != null){
					Chat.refreshPage();
				}
				else {
					Intent notificationIntent = new Intent(GCMIntentService.this, Chat.class);
					PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);							
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					builder.setContentTitle(getResources().getString(R.string.app_name))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setContentText(message).setSmallIcon(R.drawable.appicon).setAutoCancel(true);
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					builder.setSound(uri);
					builder.setContentIntent(pIntent);
					Notification notification = builder.build();
					// Assigning flags replaces the flags the builder set. FLAG_INSISTENT repeats
					// the sound until the notification is cancelled or seen.
					notification.flags = Notification.FLAG_AUTO_CANCEL
							| Notification.FLAG_INSISTENT;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Using the current time as the id gives each push its own notification
					// instead of replacing the previous one.
					mNotificationManager.notify((int) System.currentTimeMillis(),notification);
		
					PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so the
					// notification is visible on a sleeping device.
					int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP;
		
					final WakeLock mWakelock = pm.newWakeLock(flags, "GCM_PUSH");
					mWakelock.acquire();
		
					// Release the wake lock after five seconds
					final Timer timer = new Timer();
					TimerTask mytask = new TimerTask() {
						@Override
						public void run() {
							mWakelock.release();
							// Cancelling the timer ends its thread once the lock has been
							// released.
							timer.cancel();
						}
					};
					timer.schedule(mytask, 5000);
				}
			}
			else {
				// Same notification and wake-up path as above, used when the app is not running.
				Intent notificationIntent = new Intent(GCMIntentService.this, Chat.class);
				PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);							
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				builder.setContentTitle(getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message).setSmallIcon(R.drawable.appicon).setAutoCancel(true);
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				builder.setSound(uri);
				builder.setContentIntent(pIntent);
				Notification notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_INSISTENT;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify((int) System.currentTimeMillis(),notification);
	
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP;
	
				final WakeLock mWakelock = pm.newWakeLock(flags, "GCM_PUSH");
				mWakelock.acquire();
	
				// Release the wake lock after five seconds
				final Timer timer = new Timer();
				TimerTask mytask = new TimerTask() {
					@Override
					public void run() {
						mWakelock.release();
						timer.cancel();
					}
				};
				timer.schedule(mytask, 5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("errorId::", "" + errorId);
	}
}
