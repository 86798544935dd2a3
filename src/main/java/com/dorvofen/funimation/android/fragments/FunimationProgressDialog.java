/*
 * Shows an indeterminate progress dialog whose message is kept in the fragment's arguments, so the
 * text comes back when the fragment is rebuilt; onCreateDialog reads those arguments without a
 * null check, so instances should come from getInstance.
 */
package com.dorvofen.funimation.android.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog with a message (kept in its arguments).
 */
public class FunimationProgressDialog extends DialogFragment {

    private static final String EXTRA_MESSAGE = "message";

    /**
     * The message goes into the arguments rather than a field, because arguments are restored with
     * the fragment when it is recreated.
     */
    public static FunimationProgressDialog getInstance(String message) {
        FunimationProgressDialog dialog = new FunimationProgressDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString(EXTRA_MESSAGE));
        return dialog;
    }
}
