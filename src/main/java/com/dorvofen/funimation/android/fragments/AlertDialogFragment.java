/*
 * Shows an alert with a title, a message, a positive button and an optional negative button, all
 * set by the constructor. These values live only in the instance, so onCreateDialog retains the
 * fragment across configuration changes to keep them. The no-argument constructor gives empty
 * texts.
 */
package com.dorvofen.funimation.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

	private String mTitle = "";
	private String mMessage = "";
	private String mButtonPositiveText = "";
	private int mIcon = 0;
	private DialogInterface.OnClickListener mListenerPositive;
	private DialogInterface.OnClickListener mListenerNegative;
	private String mButtonNegativeText;

    public AlertDialogFragment() {

    }
    
    public AlertDialogFragment(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveAction, DialogInterface.OnClickListener negativeAction) {
        mTitle = title;
        mMessage = message;
        mButtonPositiveText = positiveText;
        mButtonNegativeText = negativeText;
        mListenerPositive = positiveAction;
        mListenerNegative = negativeAction;
    }

    public AlertDialogFragment(String title, String message, String buttonText, DialogInterface.OnClickListener positive) {
       this(title, message, buttonText, null, positive, null);
    }
    
    public void setIcon(int icon)
    {
    	mIcon = icon;
    }
   
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	// Without this, a recreated fragment would come from the no-argument constructor and lose
    	// its texts and listeners.
    	setRetainInstance(true);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
    		    .setTitle(mTitle)
    		    .setMessage(mMessage)
    		    .setPositiveButton(mButtonPositiveText, mListenerPositive);
    	
    	// The negative button needs both a text and a listener; the four-argument constructor
    	// passes null for both.
    	if (mListenerNegative != null && mButtonNegativeText != null) {
			builder.setNegativeButton(mButtonNegativeText, mListenerNegative);
		}
    	
    	// 0, the default, means no icon.
    	if(mIcon>0)
    		builder.setIcon(mIcon);
    	
    	return builder.create();
    }
}
