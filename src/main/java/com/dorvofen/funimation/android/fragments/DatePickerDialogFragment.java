/*
 * Shows a date picker dialog that opens at the stored year, month and day and reports the chosen
 * date to the host activity.
 */
package com.dorvofen.funimation.android.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerDialogFragment extends DialogFragment {

	private int mYear;
	private int mMonth;
	private int mDay;
   
	// Default constructor required by Android for fragment re-creation.
	public DatePickerDialogFragment()
	{
		// When the system re-creates the fragment only this constructor runs, so the dialog then
		// opens at these values; the month is zero-based, as DatePickerDialog expects.
		this(1980, 7, 16);
	}
	
    public DatePickerDialogFragment(int year, int month, int day) {
       
    	mYear = year;
    	mMonth = month;
    	mDay = day;

    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// The host activity must implement DatePickerDialog.OnDateSetListener, or this cast throws
    	// ClassCastException.
    	return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), mYear, mMonth, mDay);
    }
}
