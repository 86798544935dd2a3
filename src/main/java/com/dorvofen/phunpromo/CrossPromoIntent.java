package com.dorvofen.phunpromo;

import android.app.Activity;
import android.content.Context;

/**
 * To be used with CrossPromoActivity to load a user configured experience
 * defined by given parameters in the CrossPromoConfig object.
 * 
 * @see CrossPromoConfig
 * 
 */
public class CrossPromoIntent extends AbsCrossPromoIntent {

	/** The ConfigData object name to be passed into this Intent. */
	protected static final String CONFIGDATA = "CONFIGDATA";

	/**
	 * The constructor creates an intent for CrossPromoActivity.
	 * 
	 * @param packageContext
	 *            The context for this intent.
	 * @param crossPromoConfig
	 *            A {@link CrossPromoConfig} object defining the user experience.
	 * @throws Exception
	 *             declared by the parent constructor.
	 */
	public CrossPromoIntent(Context packageContext,
			CrossPromoConfig crossPromoConfig) throws Exception {
		// The parent builds the ConfigData and calls getTargetActivity during this call. Readers
		// use CrossPromoIntent.CONFIGDATA, which hides the parent's key, so both must keep the
		// same value.
		super(packageContext, crossPromoConfig);
	}

	// ************************************************************
	// public methods
	// ************************************************************

	/**
	 * Internal implementation detail.
	 * 
	 * @return The target {@link Activity} class.
	 */
	@Override
	public Class<? extends Activity> getTargetActivity() {
		// Needs no instance state, so it works when called from the parent constructor before this
		// object is fully built.
		return CrossPromoActivity.class;
	}
}
