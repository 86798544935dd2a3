package com.dorvofen.funimation.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvofen.analytics.PwAnalyticsModule;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.pocketshare.PocketShareSession;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Login form, shown full screen or as a tablet dialog, backed by a single loader with id 0.
 */
public class LoginFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Boolean>, View.OnClickListener {
	private static final String TAG = LoginFragment.class.getSimpleName();

	private static final String TAG_DIALOG = "dialog";
	public static final String TABLET_LOGIN_FRAGMENT = "tablet_actionbar_userlogin_dialog";

	private final Handler mHandler = new Handler();
	private EditText mEditTextUsername;
	private EditText mEditTextPassword;
	private Button mButtonLogin;
	private ImageView mImageViewLogin;
	private TextView mTextViewError;
	private TextView mTextViewForgot;
	/**
	 * Chooses between initLoader on the first attempt and restartLoader on later attempts.
	 */
	private Boolean mFirstLoginAttempt = true;

	/**
	 * Uses a dialog theme so the fragment can also be shown as a dialog on tablets.
	 */
	public LoginFragment() {
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_dialog_login, container, false);
		// Only the key's presence matters, not its value. In this mode getDialog() is used
		// directly.
		if (getArguments() != null && getArguments().containsKey(TABLET_LOGIN_FRAGMENT)) {
			getDialog().setTitle(R.string.tablet_actionbar_userlogin_dialog);
			mImageViewLogin = (ImageView) v.findViewById(R.id.imageViewLogin);
			mImageViewLogin.setVisibility(View.VISIBLE);
			getDialog().setCanceledOnTouchOutside(false);
		}

		mEditTextUsername = (EditText) v.findViewById(R.id.editTextUsername);
		mEditTextPassword = (EditText) v.findViewById(R.id.editTextPassword);
		mTextViewError = (TextView) v.findViewById(R.id.textViewLoginError);
		mTextViewForgot = (TextView) v.findViewById(R.id.textViewForgotPasswordLink);
		mButtonLogin = (Button) v.findViewById(R.id.buttonLogin);

		mTextViewForgot.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);

		mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				attemptAuthentication();
				return false;
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reconnect to an already running login loader, if any
		setRetainInstance(true);
		LoaderManager lm = getLoaderManager();
		// Reconnects only when a loader already exists. A new LoginLoader logs in on its first
		// start, so an unconditional initLoader here would try to log in with the fields as they
		// stand.
		Loader<Boolean> l = lm.getLoader(0);
		if (l != null) lm.initLoader(0, null, this);
	}

	/**
	 * Shows a non-cancelable Progress Dialog
	 *
	 * @param id the id of the dialog to show
	 */
	public void showDialog(int id) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any earlier progress dialog is removed in the same transaction, so at most one fragment
		// carries TAG_DIALOG.
		Fragment prev = getFragmentManager().findFragmentByTag(TAG_DIALOG);
		if (prev != null) {
			ft.remove(prev);
		}
		FunimationProgressDialog newFragment = FunimationProgressDialog.getInstance(getActivity().getString(R.string.login_fragment_message));
		newFragment.setCancelable(false);
		newFragment.show(ft, TAG_DIALOG);
	}

	/**
	 * Ensures any open dialog is closed.
	 */
	private void hideDialog() {
		// Posted rather than run inline because onLoadFinished calls this, and committing a
		// fragment transaction inside a loader callback can throw IllegalStateException.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag(TAG_DIALOG);
				if (prev != null) {
					ft.remove(prev).commit();
				}
			}
		});
	}

	/**
	 * Validates email address using reg exp.
	 *
	 * @param emailAddress email to validate using reg exp.
	 * @return boolean
	 */
	private boolean isValidEmailAddress(String emailAddress) {

		String expression = "^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(emailAddress);
		return matcher.matches();
	}

	/**
	 * Validates all the required inputs
	 *
	 * @return boolean
	 */
	private boolean validateInputs() {
		boolean inputsValid = true;

		// validate required fields
		if (mEditTextUsername.getText().toString().length() == 0) {
			mEditTextUsername.setError("This field is required.");
			inputsValid = false;
		}

		if (mEditTextPassword.getText().toString().length() == 0) {
			mEditTextPassword.setError("This field is required.");
			inputsValid = false;
		}

		return inputsValid;
	}

	/**
	 * Starts or restarts the login loader. Shows a progress dialog.
	 */
	public void attemptAuthentication() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);

		// Validation runs only when the network check passes, so no field errors appear while
		// offline. The host activity must be a FunimationActivity.
		if (((FunimationActivity) getActivity()).checkNetwork() && validateInputs()) {
			if (mFirstLoginAttempt) {
				showDialog(0);
				// This method is called only the first time. Start a new fresh loader and initLoader
				// this will let another call to this method restart the loader.
				getLoaderManager().initLoader(0, null, this);
				mFirstLoginAttempt = false;
			} else {
				mTextViewError.setVisibility(View.GONE);
				restartAuthentication();
			}
		}
	}

	/**
	 * Method restarts a new loader
	 */
	protected void restartAuthentication() {
		showDialog(0);

		Log.d(TAG, "restartLoading(): re-starting loader");
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		((FunimationApplication) getActivity().getApplicationContext()).getPocketShareSession().pageEvent(PocketShareSession.Bucket.ENGAGE, "funimation login");
		PwAnalyticsModule.addEvent(getActivity(), getString(R.string.analytics_bucket_engage_me), "funimation login");

		Log.d(TAG, "onCreateLoader");

		// The credentials are captured when the loader is created. Because restartLoader creates a
		// new loader, each attempt reads the current text.
		return new LoginLoader(getActivity(), mEditTextUsername.getText().toString(), mEditTextPassword.getText()
				.toString());
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean loginResult) {
		hideDialog();
		Log.d(TAG, "onLoadFinished: " + loginResult);

		// LoginLoader returns false for any exception as well as for rejected credentials, so both
		// show the same error.
		if (!loginResult) {
			mTextViewError.setText(R.string.login_error);
			mTextViewError.setVisibility(View.VISIBLE);
		} else {
			// legit login
			// notify the activity that something happened
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// The value is flipped rather than set, so it changes on every successful login even
			// when it was already true.
			boolean oldValue = pref.getBoolean("key_funimation_pref_changed", false);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("key_funimation_pref_changed", !oldValue);
			edit.commit();

			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("user_change");
			// Sent as a sticky broadcast, so receivers registered later still receive the last
			// "user_change".
			getActivity().sendStickyBroadcast(broadcastIntent);

			// Show a toast
			Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_LONG).show();

			if (getArguments() != null && getArguments().containsKey(TABLET_LOGIN_FRAGMENT)) {
				getDialog().dismiss();
			} else {
				// close the Activity
				getActivity().setResult(Activity.RESULT_OK, null);
				getActivity().finish();
			}

		}
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonLogin:
				attemptAuthentication();
				break;
			case R.id.textViewForgotPasswordLink:
				Uri uri = Uri.parse(getString(R.string.link_forgot_password));
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
		}
	}

	@Override
	public void onDestroyView() {
		// This is a workaround, call setOnDismissListener to null if the retain instance
		// option is set to true so we do not close the dialog fragment when rotating your device.
		if (getDialog() != null && getRetainInstance()) getDialog().setOnDismissListener(null);

		super.onDestroyView();
	}

	/**
	 * A loader for logging in the user. Starts an API session first if none exists.
	 */
	static class LoginLoader extends AsyncTaskLoader<Boolean> {
		private static final String TAG = LoginLoader.class.getSimpleName();

		private String mUsername = "";
		private String mPassword = "";
		private boolean mLoaded;

		/**
		 * Sets up the <code>Loader</code> with the credentials to log in with.
		 *
		 * @param context the context
		 * @param username the user name
		 * @param password the password
		 */
		public LoginLoader(Context context, String username, String password) {
			super(context);
			mUsername = username;
			mPassword = password;
		}

		@Override
		public Boolean loadInBackground() {
			// Stays false unless login() returns; every exception below falls through to false.
			Boolean retVal = false;
			try {
				// An API session is started first if none exists yet.
				if(FunimationApplication.getApi().getSession() == null)
					FunimationApplication.getApi().startSession();
				retVal = FunimationAPI.getInstance(getContext().getApplicationContext()).login(mUsername, mPassword);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retVal;
		}

		@Override
		protected void onStartLoading() {
			Log.v(TAG, "Starting Loader");
			// Only the first start logs in; a later one (the user returns to the app) sends no
			// second login with these credentials.
			if (!mLoaded) {
				mLoaded = true;
				forceLoad();
			}
		}
	}

}
