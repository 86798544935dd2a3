package com.dorvofen.libs.util.push;

/**
 * The code and message of the push server's XML reply; code -1 until a reply is read.
 */
public class PushResponse {

	private int mCode = -1;
	private String mMessage = "";

	public void setCode(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
