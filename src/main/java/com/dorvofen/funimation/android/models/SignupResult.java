package com.dorvofen.funimation.android.models;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Signup result holds the result of a registration attempt. If there are errors, 
 * the getMessages method will return the errors. 
 */
public class SignupResult {

	private boolean mSuccess = false;
	private ArrayList<String> mMessages = new ArrayList<String>();	
	
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		this.mSuccess = success;
	}

	public ArrayList<String> getMessages() {
		return mMessages;
	}

	public void setMessages(ArrayList<String> messages) {
		this.mMessages = messages;
	}

	/**
	 * The message is stored as plain text: it is parsed as HTML first, so tags are dropped and
	 * entities such as &amp; become their characters.
	 */
	public void addMessage(String msg) { 
	    mMessages.add(Html.fromHtml(msg).toString());
	}
	
	/**
	 * Each message becomes "- message<br />", so ["a", "b"] gives "- a<br />- b<br />". The
	 * message text is HTML-escaped, e.g. "a < b" gives "- a &lt; b<br />". An empty list gives an
	 * empty string.
	 */
	public String getMessagesAsHTMLString() {
	    StringBuffer retVal = new StringBuffer();

        for(String message : mMessages) 
            retVal.append("- " + TextUtils.htmlEncode(message) + "<br />");
        
        return retVal.toString();
	}
}
