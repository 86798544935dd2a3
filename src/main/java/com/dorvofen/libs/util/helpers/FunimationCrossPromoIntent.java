package com.dorvofen.libs.util.helpers;

import android.app.Activity;
import android.content.Context;

import com.dorvofen.funimation.android.activity.FunimationCrossPromoActivity;
import com.dorvofen.phunpromo.AbsCrossPromoIntent;
import com.dorvofen.phunpromo.CrossPromoConfig;

/**
 * This is an implementation of a {@link AbsCrossPromoIntent} class that targets the
 * {@link FunimationCrossPromoActivity}.
 */
public class FunimationCrossPromoIntent extends AbsCrossPromoIntent {

	/**
	 * The constructor. Required by the super class.
	 */
	public FunimationCrossPromoIntent(Context context, CrossPromoConfig config) throws Exception {
		// Passes both arguments through unchanged; any exception the superclass constructor throws
		// reaches the caller.
		super(context, config);
	}

	/**
	 * Returns the target Activity class.
	 */
	@Override
	public Class<? extends Activity> getTargetActivity() {
		// Intents built by this class open this activity.
		return FunimationCrossPromoActivity.class;
	}
}
