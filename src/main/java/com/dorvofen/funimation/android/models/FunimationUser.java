/*
 * A user account parsed from a login or session response nested under a "user" object, holding
 * uid, name, mail, roles, session message and date of birth. Without that object, or when built
 * with no arguments, the user gets the "anonymous user" role. Roles decide isSubscribed and
 * isAnonymous, and canWatchMatureContent combines isAnonymous with an age worked out from the date
 * of birth.
 */
package com.dorvofen.funimation.android.models;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FunimationUser {

    private final static String TAG = "FunimationUser";

    private int mUID = -1;
    private String mName = "";
    private String mEmail = "";
    private Date mDob;
    /**
     * Starts empty and is replaced by the parsed roles, so setAnonymous adds to the parsed list or
     * to this empty one.
     */
    private List<String> mRoles = new ArrayList<String>();
    private String mSessionMessage = "";
    private JSONObject mUserJSON;

    public FunimationUser() {
        setAnonymous();
    }

    public FunimationUser(JSONObject obj) {

        mUserJSON = obj;

        JSONObject user = JSONHelper.getObject(obj, "user");

        if (user != null) {
            mUID = JSONHelper.getInt(user, "uid", -1);
            mName = JSONHelper.getString(user, "name", "");
            mEmail = JSONHelper.getString(user, "mail", "");
            mRoles = JSONHelper.getJSONObjectAsStringList(user, "roles");
            mSessionMessage = JSONHelper.getString(user, "session", "");

            JSONObject profile_dob = JSONHelper.getObject(user, "profile_dob");
            if (profile_dob != null) {
                // Missing parts default to month "7", day "16" and the current year.
                // The month comes as 1 to 12 and Calendar.MONTH counts from 0, so it is set one
                // lower. The time of day stays at the current time. A non-numeric part throws
                // NumberFormatException.
                String dobMonth = JSONHelper.getString(profile_dob, "month", "7");
                String dobDay = JSONHelper.getString(profile_dob, "day", "16");
                String dobYear = JSONHelper.getString(profile_dob, "year", "" + Calendar.getInstance().get(Calendar.YEAR));

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(dobYear));
                cal.set(Calendar.MONTH, Integer.parseInt(dobMonth) - 1);
                cal.set(Calendar.DATE, Integer.parseInt(dobDay));

                mDob = cal.getTime();
            }
        } else {
            // The uid stays -1, the name and email stay empty, and no date of birth is set.
            setAnonymous();
        }
    }

    public void setDob(Date newDob) {
        mDob = newDob;
    }

    /**
     * Each call adds the role again, and repeated entries make no difference to the contains
     * checks.
     */
    public void setAnonymous() {
        mRoles.add("anonymous user");
    }


    public String getSessionMessage() {
        return mSessionMessage;
    }

    public Date getDob() {
        return mDob;
    }

    /**
     * Returns false without a date of birth or for an anonymous user. The age is the difference of
     * calendar years, lowered by one when today's day of year is before the birthday's. A year
     * difference of 17 before the birthday gives 16 and false, and on or after it gives 17 and
     * true.
     */
    public boolean canWatchMatureContent() {

        boolean mature = false;

        if ((mDob != null)) {
            if (!isAnonymous()) {
                Calendar dob = Calendar.getInstance();
                dob.setTime(mDob);
                Calendar today = Calendar.getInstance();
                int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
                    age--;
                }

                Log.d(TAG, "User is " + age);
                mature = (age >= 17);
            }
        }

        return mature;
    }

    public int getUID() {
        return mUID;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * The role names are matched exactly, case included.
     */
    public boolean isSubscribed() {
        return mRoles.contains("administrator") || mRoles.contains("Subscriber");
    }

    public List<String> getRoles() {
        return mRoles;
    }

    /**
     * A user whose role list is empty also counts as anonymous, even when a uid was parsed.
     */
    public boolean isAnonymous() {

        Log.d(TAG, "isAnonymous? " + mRoles.size());

        return mRoles.contains("anonymous user") || mRoles.size() == 0;
    }

    public JSONObject getJSON() {
        return mUserJSON;
    }

}
