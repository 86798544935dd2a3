/*
 * Single-method callback that receives the FunimationAlert involved when reminders change.
 */
package com.dorvofen.funimation.android.interfaces;

import com.dorvofen.funimation.android.util.alarms.FunimationAlert;

public interface ReminderChangeListener {
    public void onRemindersChanged(FunimationAlert alert);
}
