/*
 * Backs the OK button of the no-network dialog from showNoNetworkAlert: it closes the dialog, then
 * finishes the activity.
 */
package com.dorvofen.phuncore.configmanager;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final ConfigManager manager;
    private final Activity activity;

    FinishActivityListener(ConfigManager manager, Activity activity) {
        this.manager = manager;
        this.activity  = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Finishes the activity passed to showNoNetworkAlert.
        activity.finish();
    }
}
