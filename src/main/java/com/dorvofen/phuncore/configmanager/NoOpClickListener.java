/*
 * Button handler that does nothing on click, so the upgrade alert's Later button only dismisses
 * the dialog.
 */
package com.dorvofen.phuncore.configmanager;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final ConfigManager manager;

    NoOpClickListener(ConfigManager manager) {
        this.manager = manager;
    }

    public void onClick(
        final DialogInterface dialog,
        final int which) {}
}
