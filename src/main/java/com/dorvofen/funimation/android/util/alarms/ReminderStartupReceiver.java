package com.dorvofen.funimation.android.util.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

/**
 * Re-registers saved reminder alarms and cancels expired ones when the device starts up.
 */
public class ReminderStartupReceiver extends BroadcastReceiver {
    private static final String TAG = ReminderStartupReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "starting up");

        // Alarms registered with AlarmManager do not survive a reboot, so the saved reminders are
        // read back and registered again.
        ReminderManager.init(context);
        List<FunimationAlert> reminders = ReminderManager.getReminders();

        long currentTime = System.currentTimeMillis();

        FunimationAlert reminder;

        Log.d(TAG, "reminders: " + reminders.size());
        // Walks from the end because cancelReminder and the re-arming below change this same list.
        for (int i = reminders.size() - 1; i >= 0; i--) {
            Log.d(TAG, "reminder: " + i);
            reminder = reminders.get(i);

            // Reminders whose start time has already passed are removed instead of rescheduled.
            if (reminder.getEndDate().getTime() < currentTime) {
                //cancel the alarm for this reminder
                Log.d(TAG, "canceling expired alarm");
                ReminderManager.cancelReminder(reminder);

            } else {
                Log.d(TAG, "re-regstering alarm");
                // setReminder adds the reminder to the list again, so it leaves the list first;
                // it goes back in at or after index i, so the earlier entries keep their places.
                reminders.remove(i);
                ReminderManager.setReminder(reminder);
            }

        }
    }
}
