/*
 * Returns one identifier string per install, cached in a static field and in private shared
 * preferences, so later calls and later processes get the same value.
 */
package com.dorvofen.funimation.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UniqueId {
    private static final String TAG = UniqueId.class.getSimpleName();
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;
    
    public synchronized static String id(Context context) {
        // The static cache is checked first, and the synchronized method keeps two threads from
        // creating different IDs at once.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
            	
            	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
                final String tmDevice, tmSerial, androidId;
                tmDevice = tm.getDeviceId();
                tmSerial = tm.getSimSerialNumber(); 
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
                // With all three values present, the most significant half is the Android ID's
                // hash and the least has the device ID hash in its upper 32 bits ORed with the SIM
                // serial hash; if any is null a random UUID is used.
                if (tmDevice != null && tmSerial != null && androidId != null) {
                	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    uniqueID = deviceUuid.toString();	                	
                }
                else {
                	uniqueID = UUID.randomUUID().toString();
                }                   
                
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the value is stored before it is returned.
                editor.commit();
            }
        }
        return uniqueID;
    }
}
