/*
 * Byte constants for the DVD/Blu-ray and streaming alert kinds, each a distinct bit.
 */
package com.dorvofen.funimation.android.util;

public class AlertType {
	
	public static final byte DVDBLURAY = 0x01;
	public static final byte STREAMING = 0x02;
	
}
