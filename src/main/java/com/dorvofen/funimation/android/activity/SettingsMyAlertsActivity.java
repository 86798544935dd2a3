/*
 * Lists the reminders that ReminderManager holds in a plain ListView, filling each row with a
 * title and a date. Each row's remove button cancels that reminder and drops the row at once.
 */
package com.dorvofen.funimation.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.util.alarms.FunimationAlert;
import com.dorvofen.funimation.android.util.alarms.ReminderManager;

import java.util.ArrayList;

/**
 * My Alerts: the reminders set on this device; removing one cancels its alarm.
 */
public class SettingsMyAlertsActivity extends FunimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // The reminders are copied into a new ArrayList because the adapter's remove() edits its
        // backing list. The copy keeps those edits off the collection that getReminders returns.
        list.setAdapter(new ArrayAdapter<FunimationAlert>(this, R.layout.item_my_alert, R.id.textViewAlertTitle,
                new ArrayList<FunimationAlert>(ReminderManager.getReminders())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates item_my_alert or reuses convertView, and fills
                // textViewAlertTitle from toString(). The next line overwrites it with the alert's
                // title.
                View row = super.getView(position, convertView, parent);
                final FunimationAlert alert = getItem(position);
                ((TextView) row.findViewById(R.id.textViewAlertTitle)).setText(alert.title);
                ((TextView) row.findViewById(R.id.textViewAlertDate)).setText(alert.getDisplayDate());
                // The listener is set again on every getView call, so a recycled row cancels the
                // alert now at this position, not the one it first showed.
                row.findViewById(R.id.buttonRemoveAlert).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alarm is cancelled first. remove() then edits the list and notifies
                        // the ListView, so the row disappears.
                        ReminderManager.cancelReminder(alert);
                        remove(alert);
                    }
                });
                return row;
            }
        });
        setContentView(list);
    }
}
