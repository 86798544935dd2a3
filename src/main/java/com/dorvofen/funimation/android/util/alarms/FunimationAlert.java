/*
 * Holds one scheduled alert (title, numeric id, start time text, type and a free-form meta string)
 * and converts it to and from JSON and a Parcel, which ReminderManager uses both to save reminders
 * and to pack them into alarm intents. Start times stay as text in the "MM/dd/yy hh:mm a" form and
 * become a Date only when asked for. If that text cannot be parsed, the current time is used
 * instead. Equality ignores type and meta, and the nid comparator gives reminder lists their
 * order.
 */
package com.dorvofen.funimation.android.util.alarms;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FunimationAlert implements  Parcelable{

	private static final String TAG = "FunimationAlert";
	
	public static final int TYPE_STREAMING = 0;
	public static final int TYPE_DVD = 1;
	
	public static final int TYPE_C2DM = 2;
	
	public String title;
	public int nid;
	public String startDate;
	public String meta;
	public int type;
	/**
	 * The English locale keeps the am/pm marker parseable whatever the device language is.
	 */
	private SimpleDateFormat mFunimationDateFormat = new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.ENGLISH);
	private SimpleDateFormat mFunimationDisplayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	
	
	public FunimationAlert(String title, int nid, String startDate, int type){
		this.title = title;
		this.nid = nid;
		this.startDate = startDate;
		this.type = type;
		// A null start date becomes a fixed fallback string, so later parsing and the startDate
		// comparison in equals always have text to work with.
		if(this.startDate == null) {
			this.startDate = "07/16/1980 01:01 am";
		}
	}
	
	/**
	 * Missing keys take defaults: nid -1, type 100, meta "{}", and an empty startDate, which
	 * stringToDate cannot parse and so turns into the current time.
	 */
	public FunimationAlert(JSONObject jObject){
        		
		this.title = JSONHelper.getString(jObject, "title", "");
		
		this.nid = JSONHelper.getInt(jObject, "nid", -1);        		
		
		this.startDate = JSONHelper.getString(jObject, "startDate", "");
		
		this.meta = JSONHelper.getString(jObject, "meta", "{}");
		
		this.type = JSONHelper.getInt(jObject, "type", 100);        		
	}
	
	public void setMeta(String meta) {
		this.meta = meta;
	}	
	
	/**
	 * Converts epoch milliseconds to whole seconds by integer division; for example, 1,500,999 ms
	 * gives 1500.
	 */
	public static int getSecondsFromDate(Date d){
		Calendar c = Calendar.getInstance();
		
		c.setTime(d);
		
		return (int) (c.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS);
	}
	
	/**
	 * Parses the same startDate field as getStartDate; ReminderStartupReceiver compares the result
	 * with the current time to drop expired reminders.
	 */
	public Date getEndDate(){
		return stringToDate(startDate);
	}
	
	/**
	 * Returns the current time when the text does not match the pattern, so callers always receive
	 * a non-null Date.
	 */
	private Date stringToDate(String s){
		Log.d(TAG, "stringToDate: "+ s);
		Date date;
		try {
			date = mFunimationDateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Writes the same five keys that the JSON constructor reads, so an alert survives a round
	 * trip; ReminderManager also uses this text as the alarm intent's action.
	 */
	public org.json.JSONObject toJSON(){
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("title", this.title);
			jObject.put("nid", this.nid);
			jObject.put("startDate", this.startDate);
			jObject.put("type", this.type);
			jObject.put("meta", this.meta);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		// The write order must match the reads in CREATOR: title, nid, startDate, type, then meta.
		parcel.writeString(this.title);
		parcel.writeInt(this.nid);
		parcel.writeString(this.startDate);
		parcel.writeInt(this.type);
		parcel.writeString(this.meta);
	}
	
	 public static final Parcelable.Creator<FunimationAlert> CREATOR = new Parcelable.Creator<FunimationAlert>() {
         public FunimationAlert createFromParcel(Parcel in) {
        	
	           // Java evaluates the arguments left to right, so the reads follow the write order;
	           // meta is read last through setMeta because the constructor has no parameter for
	           // it.
	           FunimationAlert alert = new FunimationAlert(in.readString(), in.readInt(), in.readString(), in.readInt());
	           alert.setMeta(in.readString());
	           return alert;
         }
           
         public FunimationAlert[] newArray(int size) {
        	 return new FunimationAlert[size];
         }
	 };
	 
	 public static final Comparator<FunimationAlert> NID_COMPARATOR = new Comparator<FunimationAlert>() {
		    @Override
		    public int compare(FunimationAlert a, FunimationAlert b) {
		    	// Sorts alerts by ascending nid.
		    	return Integer.valueOf(a.nid).compareTo(Integer.valueOf(b.nid));
		    }
		  };

	public Date getStartDate() {
		return stringToDate(this.startDate);
	}

	public String getDisplayDate() {
		return mFunimationDisplayDateFormat.format(getStartDate());
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if(o instanceof FunimationAlert) {
			FunimationAlert that = (FunimationAlert) o;
			// Alerts match on nid plus a case-insensitive title and start date; type and meta do
			// not affect the result.
			equals = (this.nid == that.nid && this.title.equalsIgnoreCase(that.title) && this.startDate.equalsIgnoreCase(that.startDate)); 
		}
		return equals;
	}

	/** Equal alerts (same nid) hash alike, so a rebuilt alert finds its alarm in ReminderManager. */
	@Override
	public int hashCode() {
		return nid;
	}
	
	
	
}
