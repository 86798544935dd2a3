/*
 * Button handler that starts a stored intent, such as the upgrade alert's store link.
 */
package com.dorvofen.phuncore.configmanager;

import android.content.DialogInterface;
import android.content.Intent;

class StartIntentListener implements DialogInterface.OnClickListener {

    final ConfigManager manager;
    private final Intent intent;

    StartIntentListener(ConfigManager manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The context is read at click time, so a context registered after the dialog was built
        // starts it.
        manager.contextRef.get().startActivity(intent);
    }
}
