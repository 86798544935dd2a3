package com.dorvofen.funimation.android.util.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static facade over one shared implementation; init must run before any other method, which all
 * use the instance directly.
 */
public class ReminderManager {

	private static ReminderManagerImpl instance;

	public static void cancelReminder(FunimationAlert event) {
		instance.cancelReminder(event);
	}

	public static List<FunimationAlert> getReminders() {
		return instance.getReminders();
	}

	public static boolean hasReminderSet(FunimationAlert event) {
		return instance.hasReminderSet(event);
	}

	/**
	 * Initialize the manager. The application context will be used in the implementation.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ReminderManagerImpl(context.getApplicationContext());
		} else {
			// Repeated init keeps the loaded reminders and intents and only swaps the context.
			instance.setContext(context.getApplicationContext());
		}
	}

	public static void saveReminders() {
		instance.saveReminders();
	}

	public static void setReminder(FunimationAlert event) {
		instance.setReminder(event);
	}

	private static class ReminderManagerImpl {
		private static final String TAG = ReminderManagerImpl.class.getSimpleName();

		private Context mAppContext;
		private AlarmManager mAlarm;
		private List<FunimationAlert> mReminders;
		/**
		 * Maps each alert to its alarm's PendingIntent so that exact intent can be cancelled
		 * later; lookups rely on FunimationAlert.equals and hashCode.
		 */
		private HashMap<FunimationAlert, PendingIntent> mPendingIntents = new HashMap<FunimationAlert, PendingIntent>();

		private ReminderManagerImpl(Context context) {
			setContext(context);
		}

		/**
		 * Cancel the alarm for the given event and remove it from the saved reminders. An alarm
		 * that an earlier process set is cancelled through a matching intent built anew.
		 */
		public void cancelReminder(FunimationAlert event) {
            PendingIntent intent = mPendingIntents.remove(event);
            mAlarm.cancel(intent != null ? intent : createPendingIntent(event));
            getReminders().remove(event);
            saveReminders();
		}

		public PendingIntent createPendingIntent(FunimationAlert event) {
			Intent i = new Intent(mAppContext, ReminderReceiver.class);
			// The action carries the alert's JSON; extras do not count when intents are matched,
			// so the action keeps each alert's PendingIntent distinct. The receiver also rebuilds
			// the alert from it.
			i.setAction(event.toJSON().toString());
			i.putExtra("event", event);
			return PendingIntent.getBroadcast(mAppContext, 0, i, 0);
		}

		/**
		 * Get all reminders that are currently set up, loading them from shared preferences on first access.
		 */
		public List<FunimationAlert> getReminders() {
			if (mReminders == null) {
				// Loaded lazily on first access, and the intent map is reset at the same time.
				SharedPreferences settings = mAppContext.getSharedPreferences("Funimation_CORE", Context.MODE_PRIVATE);
				mReminders = new ArrayList<FunimationAlert>();
				mPendingIntents = new HashMap<FunimationAlert, PendingIntent>();

				Log.d(TAG, "getReminders: " + settings.getString("reminders", ""));

				JSONArray jArray = null;
				try {
					// Empty or malformed stored text leaves the list empty; an individual entry
					// that cannot be read is skipped.
					jArray = new JSONArray(settings.getString("reminders", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						try {
							mReminders.add(new FunimationAlert(jArray.getJSONObject(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				Collections.sort(mReminders, FunimationAlert.NID_COMPARATOR);
			}
			return mReminders;
		}

		public boolean hasReminderSet(FunimationAlert event) {
			// Membership uses FunimationAlert.equals: nid, title and start date.
			return getReminders().indexOf(event) >= 0;
		}

		/**
		 * Save the reminders to shared preferences
		 */
		public void saveReminders() {
			SharedPreferences settings = mAppContext.getSharedPreferences("Funimation_CORE", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			JSONArray jArray = new JSONArray();
			for (FunimationAlert reminder : getReminders()) {
				jArray.put(reminder.toJSON());
			}
			// Replaces the whole stored array under "reminders"; commit writes synchronously.
			edit.putString("reminders", jArray.toString());
			edit.commit();
		}

		/**
		 * Set the application context for use inside the manager.Usually you won't call this directly, as it is called during
		 * init().
		 */
		public void setContext(Context context) {
			mAppContext = context;
			mAlarm = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
		}

		/**
		 * Set up an alarm for the event's start date and save it with the reminders.
		 * 
		 * @param event - Event to set reminder for
		 */
		public void setReminder(FunimationAlert event) {
			// The saved reminders are loaded first, as their first load starts a new intent map,
			// and an equal reminder leaves the list, so each alert is listed once.
			getReminders().remove(event);
			// Putting the new intent returns any intent stored for an equal alert, so its earlier
			// alarm can be cancelled first.
			PendingIntent oldIntent = mPendingIntents.put(event, createPendingIntent(event));

			if (oldIntent != null) {
				mAlarm.cancel(oldIntent);
			}

			Log.d(TAG, "Reminder (" + event.title + ") set for " + event.startDate);
			// RTC_WAKEUP fires at the wall-clock start time and wakes the device if asleep.
			mAlarm.set(AlarmManager.RTC_WAKEUP, event.getStartDate().getTime(), mPendingIntents.get(event));
			getReminders().add(event);
			Collections.sort(mReminders, FunimationAlert.NID_COMPARATOR);
			saveReminders();
		}
	}
}
