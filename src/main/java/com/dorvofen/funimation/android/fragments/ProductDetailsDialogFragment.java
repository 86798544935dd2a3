/*
 * Shows a single product's details in a frameless dialog, filled either from a Product passed in
 * the arguments or from one fetched by a ProductLoader. onCreateView binds the views, logs an
 * engagement event to both PocketShareSession and PwAnalyticsModule when running as a dialog, then
 * either calls setupDialog directly or starts loader 0, whose onLoadFinished ends in setupDialog
 * or the no-results view. setupDialog decides which of the trailer, reminder and buy buttons
 * appear and lays them out, wires their click handlers, and fills the text fields. Each click
 * handler launches another activity or toggles a reminder in ReminderManager, and logs to the same
 * two analytics sinks.
 */
package com.dorvofen.funimation.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvofen.analytics.PwAnalyticsModule;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.activity.ScheduleActivity;
import com.dorvofen.funimation.android.activity.ShowsActivity;
import com.dorvofen.funimation.android.activity.TabletShowActivity;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.loaders.ProductLoader;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.funimation.android.util.ThumbImageCacheCallback;
import com.dorvofen.funimation.android.util.alarms.FunimationAlert;
import com.dorvofen.funimation.android.util.alarms.ReminderManager;
import com.dorvofen.libs.cache.PhunImageCache;
import com.dorvofen.pocketshare.PocketShareSession;

import java.util.HashMap;

public class ProductDetailsDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Product>{

	/**
	 * Argument key for the Parcelable Product; read in onCreateView and also used by
	 * onCreateLoader for the NID.
	 */
	public final static String EXTRA_PRODUCT = "product";
	/**
	 * Only the presence of this key is checked; its value is never read.
	 */
	public final static String EXTRA_LOAD_REQUIRED = "load_required";
	
	private final String TAG = "ProductDetailsDialogFragment";
	
	private ImageView mImageViewThumb;
	
	private LinearLayout mLinearLayoutTrailer;
	private LinearLayout mLinearLayoutBuy;
	private LinearLayout mLinearLayoutReminder;
	private TextView mTextViewTrailer;
	private TextView mTextViewBuy;
	private TextView mTextViewReminder;
	private TextView mTextViewTitle;
	private TextView mTextViewShowName;
	private TextView mTextViewReleaseDate;
	private TextView mTextViewEpisodeRange;
	private TextView mTextViewMaturity;
	private TextView mTextViewProductDescription;
	private LinearLayout mLinearLayoutNoResults;
	
	private Product mProduct;	// null if only NID is passed
	
	private ScrollView mScrollViewProductInfo;
	
	private ProgressBar mProgressBar;
	
	/**
	 * Optional "meta" argument, attached to the reminder alert when mProduct is null.
	 */
	private String mProductMeta;
	
	/**
	 * setStyle is called here so the frameless style is already set when the dialog is created.
	 */
	public ProductDetailsDialogFragment() {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DetailsDialogFragment);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		
		// Inflated without a parent; the dialog or fragment container attaches it once it is
		// returned.
		View v = inflater.inflate(R.layout.fragment_dialog_product_details, null, false);
		
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mScrollViewProductInfo = (ScrollView) v.findViewById(R.id.productInfo);
		
		mImageViewThumb = (ImageView) v.findViewById(R.id.imageViewThumb);
		mLinearLayoutTrailer = (LinearLayout) v.findViewById(R.id.linearlayoutButtonTrailer);
		mLinearLayoutBuy = (LinearLayout) v.findViewById(R.id.linearlayoutButtonBuy);
		mLinearLayoutReminder = (LinearLayout) v.findViewById(R.id.linearlayoutButtonReminder);
		mTextViewBuy = (TextView) v.findViewById(R.id.textViewBuy);
		mTextViewTrailer = (TextView) v.findViewById(R.id.textViewTrailer);
		mTextViewReminder = (TextView) v.findViewById(R.id.textViewReminder);
		mTextViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
		mTextViewShowName = (TextView) v.findViewById(R.id.textViewShowName);
		mTextViewReleaseDate = (TextView) v.findViewById(R.id.textViewReleaseDate);
		mTextViewMaturity = (TextView) v.findViewById(R.id.textViewMaturity);
		mTextViewEpisodeRange = (TextView) v.findViewById(R.id.textViewEpisodeRange);
		mTextViewProductDescription = (TextView) v.findViewById(R.id.textViewProductDescription);
		mLinearLayoutNoResults = (LinearLayout) v.findViewById(R.id.noResults);
		
		// getArguments() must not be null here, or this call throws; a missing product simply
		// leaves mProduct null.
		mProduct = getArguments().getParcelable(EXTRA_PRODUCT);
		
		// getDialog() is null when the fragment is embedded instead of shown as a dialog, so the
		// open event is only logged and outside-touch cancel only set in dialog mode.
		if(getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
			PocketShareSession eventsession = null;
			// Both branches cast the host to FunimationActivity, so any host must be one; only the
			// event label differs, and a missing product gives an empty title inside the angle
			// brackets.
			if (getActivity() instanceof ScheduleActivity) {
				eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
				eventsession.pageEvent(
				               PocketShareSession.Bucket.ENGAGE,
				               "Schedules <Product Detail><" + (mProduct!=null?mProduct.getTitle():"") + ">");
				HashMap<String, String> params = new HashMap<String, String>();
	            params.put(getString(R.string.analytics_event_product), "Schedules <Product Detail><" + (mProduct!=null?mProduct.getTitle():"") + ">");
	            
	            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_engage_me), params);
	            
			} else {
				eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
				eventsession.pageEvent(
				               PocketShareSession.Bucket.ENGAGE,
				               "Shows <More Product><" + (mProduct!=null?mProduct.getTitle():"") + ">");
				
				HashMap<String, String> params = new HashMap<String, String>();
	            params.put(getString(R.string.analytics_event_product), "Shows <More Product><" + (mProduct!=null?mProduct.getTitle():"") + ">");
	            
	            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_engage_me), params);
	            
			}
			
		}

		if(getArguments().containsKey("meta"))
			mProductMeta = getArguments().getString("meta");
		
		// With the flag present the views stay in their loading state until onLoadFinished.
		// Without it, setupDialog dereferences the product at once, so the EXTRA_PRODUCT argument
		// is then required.
		if(getArguments().containsKey(EXTRA_LOAD_REQUIRED))
			getLoaderManager().initLoader(0, null, this);
		else
			setupDialog(mProduct);
		
		return v;
	}

	@Override
	public Loader<Product> onCreateLoader(int id, Bundle args) {
		// Prefers the passed product's NID, otherwise the "nid" argument, defaulting to -1 when
		// neither exists.
		int nid = mProduct!=null?mProduct.getNID():
								 getArguments().getInt("nid", -1); 
		
		return new ProductLoader(getActivity(), nid);
	}

	@Override
	public void onLoadFinished(Loader<Product> loader, Product data) {
		
		// A null result hides the spinner and shows the no-results layout; the product scroll view
		// is left as it was.
		if(data == null) {
			mProgressBar.setVisibility(View.GONE);
			mLinearLayoutNoResults.setVisibility(View.VISIBLE);
		} else {
			setupDialog(data);
		}
	}

	/**
	 * Also used directly from onCreateView, so it must only run after the views are bound there.
	 * It works only on data, except for the alert meta, which comes from mProduct or mProductMeta.
	 */
	private void setupDialog(final Product data) {
		
		mProgressBar.setVisibility(View.GONE);
		mScrollViewProductInfo.setVisibility(View.VISIBLE);
		
		// Counts the action buttons that will be visible: buy link, trailer, and reminder
		// (upcoming product plus signed-in user). For example, a product with both a buy link and
		// a trailer gives 2, which switches on the trailer label and the buy button's weight and
		// margin below.
		int numButtons = 0;
		if(data.hasBuyLink())
			numButtons++;
		if(data.hasTrailer())
			numButtons++;
		if(!data.isAvailable() && !FunimationApplication.getApi().getUser().isAnonymous())
			numButtons++;
		
		// The placeholder is set first so the thumbnail has an image while the cached or remote
		// image loads.
		mImageViewThumb.setImageResource(R.drawable.default_product);
		PhunImageCache.getSingleton().loadImage(data.getImageURL(), new ThumbImageCacheCallback(mImageViewThumb), getActivity());
		
		// Captured as a final local so the click listener reads a fixed value.
		final int trailerNID = data.getTrailerNID();
		
		if(!data.hasTrailer()) {
			mLinearLayoutTrailer.setVisibility(View.GONE);
		} else {
			mLinearLayoutTrailer.setVisibility(View.VISIBLE);
			
			if(numButtons > 1)
				mTextViewTrailer.setText(R.string.trailer);
			
			mLinearLayoutTrailer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
					i.putExtra("nid", trailerNID);
					getActivity().startActivity(i);
					
					PocketShareSession eventsession = null;
					eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
					eventsession.pageEvent(
					               PocketShareSession.Bucket.ENGAGE,
					               "Watched Video");
					HashMap<String, String> params = new HashMap<String, String>();
		            params.put(getString(R.string.analytics_event_product), "Watched Video");
		            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_engage_me), params);
				}
			});
		}
		
		// reminder controls only for upcoming products and signed-in users
		if(!data.isAvailable() && !FunimationApplication.getApi().getUser().isAnonymous()) {
			// Same condition as the third button counted above, so the count and the visible
			// buttons agree.
			mLinearLayoutReminder.setVisibility(View.VISIBLE);
			
			// For upcoming products the buy button's label becomes the pre-order text; it stays
			// hidden if there is no buy link.
			mTextViewBuy.setText(R.string.button_preorder);
			
			// The alert text is built from show, title, NID and release date plus the configured
			// local alert time. A new instance is created for each setup, so contains() below
			// depends on how FunimationAlert compares instances.
			final FunimationAlert event = new FunimationAlert(data.getShow() + " - " + data.getTitle() + " is available today!", data.getNID(), data.getDate() + " " + getString(R.string.local_alert_time), FunimationAlert.TYPE_DVD);
			String meta;
			// The passed product's JSON is preferred; after a load without one, the "meta"
			// argument is used, which may be null if it was not supplied.
			if (mProduct!=null) {
				meta = mProduct.getJSON().toString();
			} else {
				meta = mProductMeta;
			}
			event.setMeta(meta);
			
			if(ReminderManager.getReminders().contains(event)) {
				mTextViewReminder.setText(R.string.remove_alert);
			} else {
				mTextViewReminder.setText(R.string.set_alert);
			}
			
			// Adds a 5dp left gap so the reminder button does not touch the trailer button next to
			// it.
			if(data.hasTrailer()) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLinearLayoutReminder.getLayoutParams();
				params.leftMargin = (int) ((FunimationActivity) getActivity()).getDPAsPx(5);
				mLinearLayoutReminder.setLayoutParams(params);
			}
			
			mLinearLayoutReminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "onClick");
					
					// Membership is checked again on each click, so repeated taps toggle between
					// set and cancel even if the reminder changed elsewhere; only adding a
					// reminder is logged.
					if(!ReminderManager.getReminders().contains(event)) {
						ReminderManager.setReminder(event);
						
						Toast.makeText(getActivity(), R.string.alert_set, Toast.LENGTH_SHORT).show();
						
						mTextViewReminder.setText(R.string.remove_alert);
						
						PocketShareSession eventsession = null;
						eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
						eventsession.pageEvent(
						               PocketShareSession.Bucket.ENGAGE,
						               "Added a Reminder <" + data.getTitle() + ">");
						HashMap<String, String> params = new HashMap<String, String>();
			            params.put(getString(R.string.analytics_event_product), "Added a Reminder <" + data.getTitle() + ">");
			            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_engage_me), params);
						
					} else {
						ReminderManager.cancelReminder(event);
						
						mTextViewReminder.setText(R.string.set_alert);
						
						Toast.makeText(getActivity(), R.string.alert_removed, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
		
		if(!data.hasBuyLink()) {
			mLinearLayoutBuy.setVisibility(View.GONE);
		} else {
			// With a single button the layout's own parameters are kept; with two or more the buy
			// button takes weight 1 and a 5dp left margin. For example, buy plus reminder gives 2,
			// so it shares the row.
			if(numButtons > 1) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLinearLayoutBuy.getLayoutParams();
				llp.weight = 1;
				float leftMargin = ((FunimationActivity) getActivity()).getDPAsPx(5); 
				llp.setMargins((int)leftMargin, 0, 0, 0);
				mLinearLayoutBuy.setLayoutParams(llp);
			}
			
			final String buyURL = data.getBuyLink();
			mLinearLayoutBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The host activity type only picks the analytics label ("Buy Featured
					// Product" for show screens, "Buy Product" otherwise); both paths then open
					// the buy link in WebActivity.
					if(getActivity() instanceof ShowsActivity ||
						getActivity() instanceof TabletShowActivity) {
						
						PocketShareSession eventsession = null;
						eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
						eventsession.pageEvent(
						               PocketShareSession.Bucket.SHOP,
						               "Buy Featured Product <" + data.getTitle() + ">");
						HashMap<String, String> params = new HashMap<String, String>();
			            params.put(getString(R.string.analytics_event_product), "Buy Featured Product <" + data.getTitle() + ">");
			            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_shop), params);
					}
					else {
						
						PocketShareSession eventsession = null;
						eventsession = ((FunimationActivity) getActivity()).getPocketShareSession();
						eventsession.pageEvent(
						               PocketShareSession.Bucket.SHOP,
						               "Buy Product <" + data.getTitle() + ">");
						HashMap<String, String> params = new HashMap<String, String>();
			            params.put(getString(R.string.analytics_event_product), "Buy Product <" + data.getTitle() + ">");
			            PwAnalyticsModule.addEventWithParameters(getActivity(),getString(R.string.analytics_bucket_shop), params);
					}
					
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", buyURL);
					intent.putExtra("title", data.getTitle());
					getActivity().startActivity(intent);
				}
				
			});
		}
		
		// The field text is always set, whichever buttons were shown.
		mTextViewTitle.setText(data.getTitle());
		mTextViewShowName.setText(data.getShow());
		mTextViewReleaseDate.setText(data.getType() + " - " + data.getDate());
		// Shows only the first maturity rating, so the list must hold at least one entry or get(0)
		// throws.
		mTextViewMaturity.setText(data.getMaturityRatings().get(0));
		mTextViewEpisodeRange.setText(data.getEpisodeRange());
		
		// The range is hidden for products whose range text contains "Movie"; nothing here sets it
		// visible again.
		if(data.getEpisodeRange().contains("Movie"))
			mTextViewEpisodeRange.setVisibility(View.GONE);
					
		// Html.fromHtml(String) is deprecated on newer API levels; it turns the HTML description
		// into styled text.
		@SuppressWarnings("deprecation")
		Spanned html = Html.fromHtml(data.getDescription());
		
		mTextViewProductDescription.setText(html);
		
	}

	/**
	 * Nothing from the loader is kept in a field, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<Product> loader) {}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		
		super.onDestroyView();
	}
}
