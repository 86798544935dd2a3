/*
 * Handles the alarm broadcast for a reminder. It recovers the alert from the intent, removes it
 * from the saved reminders through ReminderManager, and posts an auto-cancelling notification that
 * opens StartupActivity with the goToSchool extra when tapped.
 */
package com.dorvofen.funimation.android.util.alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.StartupActivity;
import com.dorvofen.libs.util.helpers.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderReceiver extends BroadcastReceiver{

	private static final String TAG = "ReminderReceiver";
	NotificationManager nm;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		FunimationAlert event = intent.getExtras().getParcelable("event");
		Log.d(TAG, "Event: "+event);
		if (event != null) {
			Log.d(TAG, "event title: " + event.title);
		}
		
		// The action carries the alert as JSON
		try {
			// The alert parsed from the action replaces the parceled extra; if the action is not
			// valid JSON, the extra is kept.
			event = new FunimationAlert(new JSONObject(intent.getAction()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// init must run first because ReminderManager's static methods use the instance that init
		// creates.
		ReminderManager.init(context);
		ReminderManager.cancelReminder(event);
		
    	Intent eventIntent = new Intent(context, StartupActivity.class);
		// A unique action keeps this intent from matching an earlier one, so getActivity returns a
		// fresh PendingIntent.
		eventIntent.setAction(Long.toString(System.currentTimeMillis()));
		eventIntent.putExtra("goToSchool", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, eventIntent, PendingIntent.FLAG_ONE_SHOT);

		Notification n = new Notification(R.drawable.icon, event.title, System.currentTimeMillis());
		n.setLatestEventInfo(context.getApplicationContext(), context.getString(R.string.app_name), event.title, pendingIntent);
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// The current time, truncated to an int, serves as the id, so each alert gets its own
		// notification instead of replacing the previous one.
		nm.notify((int) System.currentTimeMillis(), n);
	}
}
