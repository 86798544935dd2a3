/*
 * Builds, entirely in code, the view tree of a cross-promotion panel: a horizontal tab bar above a
 * frame that stacks one or more screens per active menu, plus a hidden settings screen when that
 * menu is off. A caller sets the preference screen, calls startLayout to create the selectors and
 * the root linear layout, and then places that root through one of the tablet or device layout
 * getters. The screens share layout params prepared in the constructor and fetch their drawables
 * by name from the DrawableHandler. Views carry ids and tags so they can be found later, and
 * titles, versions and descriptions start out empty.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvofen.phuncore.util.helpers.ConvertUtils;

class CrossPromoLayouts {
	/**
	 * THIS_APP and OTHER_APP choose which header getLayoutAppHeader builds: the current app's
	 * header with an update button, or another app's row with a thumbnail, a title and a price
	 * button.
	 */
	private int THIS_APP = 1;
	private int OTHER_APP = 2;
	private Context context;
	private boolean update;
	/**
	 * Created in startLayout. getButton, both list screens and the tab toggles read it, so it is
	 * null until then and no screen can be built earlier.
	 */
	private Selectors selectors;
	private ConfigData mConfig = null;
	
	/**
	 * Root vertical layout built by describeLayout. It is null until startLayout runs, and every
	 * layout getter dereferences it, so each getter needs startLayout first.
	 */
	private LinearLayout mLinear = null;
	
	/**
	 * settingsScreen binds this screen to a ListView, and a settings screen is built on every
	 * layout, shown or hidden. setPrefScreen must therefore supply a non-null screen before
	 * startLayout.
	 */
	private PreferenceScreen prefScreen = null;
	
	/**
	 * Holds a style resource id that getButton passes to setTextAppearance, not a size in pixels.
	 */
	private int mFontMedium;

	/**
	 * Pixel equivalents of 20, 15, 10 and 5 dp for the current display density, converted once
	 * here and reused for paddings and margins.
	 */
	private int dp20;
	private int dp15;
	private int dp10;
	private int dp5 ;
	
	/**
	 * Layout params are built once in the constructor and set on many views. Because each instance
	 * is shared, a change made to one, as getButton makes to lParamsFW, reaches every view that
	 * uses it.
	 */
	private LinearLayout.LayoutParams lParamsFW;
	private LinearLayout.LayoutParams lParamsFW_MB10;
	private LinearLayout.LayoutParams lParamsFF;
	private LinearLayout.LayoutParams lParamsFF_GC;
	private LinearLayout.LayoutParams lParamsWW;
	private LinearLayout.LayoutParams lParamsWW_GC;
	private FrameLayout.LayoutParams fParamsFF;
	private FrameLayout.LayoutParams fParamsWW_GC;
	private FrameLayout.LayoutParams fParamsWW_GRCV;
	private FrameLayout.LayoutParams fParamsWW_GTCH;
	private FrameLayout.LayoutParams fParamsWW_GB;
	private FrameLayout.LayoutParams fParamsFW_GC;
	
	protected CrossPromoLayouts(Context context, boolean update, ConfigData config) {
		this.context = context;
		this.update = update;
		this.mConfig = config;
		
		mFontMedium = android.R.style.TextAppearance_Medium;
		
		dp20 = ConvertUtils.convertDp2Px(context, 20);
		dp15 = ConvertUtils.convertDp2Px(context, 15);
		dp10 = ConvertUtils.convertDp2Px(context, 10);
		dp5 = ConvertUtils.convertDp2Px(context, 5);
		
		lParamsFW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParamsFW_MB10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParamsFW_MB10.bottomMargin = dp10;

		lParamsFF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lParamsFF_GC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lParamsFF_GC.gravity = Gravity.CENTER;
		
		lParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParamsWW_GC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParamsWW_GC.gravity = Gravity.CENTER;
		
		fParamsFF = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		fParamsWW_GC = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		fParamsWW_GRCV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fParamsWW_GRCV.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		fParamsWW_GTCH = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fParamsWW_GTCH.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		fParamsWW_GB = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fParamsWW_GB.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		fParamsFW_GC = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	/**
	 * Order matters here: selectors must exist before describeLayout, because getButton, the list
	 * screens and the tab toggles call it while the tree is built. prefScreen must already be set
	 * for the same reason.
	 */
	protected void startLayout(DrawableHandler drawableHandler) {
		selectors =  new Selectors(drawableHandler);
		describeLayout(drawableHandler);
	}
	
	/**
	 * Wraps the root between empty frames sized by weight. Index 0 is the horizontal weight sum, 1
	 * to 3 are the left, center and right widths, 4 is the center column's vertical sum, and 5 to
	 * 7 are the top, root and bottom heights. Fewer than eight entries throws
	 * ArrayIndexOutOfBoundsException. Example: {10, 1, 8, 1, 10, 2, 6, 2} gives the root 8/10 of
	 * the width and 6/10 of the height, centered by equal margins.
	 */
	protected LinearLayout getTabletLayoutWeights(float[] tabletDefineWeights) {
		// Only the two weight sums are rounded, so 9.6 becomes 10, while the individual weights
		// keep their fractions.
		int containerWeightSum = Math.round(tabletDefineWeights[0]);
		float leftSideLayoutWeight = tabletDefineWeights[1];
		float centerSideLayoutWeight = tabletDefineWeights[2];
		float rightSideLayoutWeight = tabletDefineWeights[3];
		int centerLayoutWeightSum = Math.round(tabletDefineWeights[4]);
		float topSideLayoutWeight = tabletDefineWeights[5];
		float centerCrossPromoWeight = tabletDefineWeights[6];
		float bottomSideLayoutWeight = tabletDefineWeights[7];
		
		LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// A size of 0 along the container's orientation makes the space split purely by weight:
		// widths in the horizontal container, heights in the vertical center column.
		LinearLayout.LayoutParams lpSideLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, leftSideLayoutWeight);
		LinearLayout.LayoutParams lpSideRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, rightSideLayoutWeight);
		LinearLayout.LayoutParams lpCenter = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, centerSideLayoutWeight);
		LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, topSideLayoutWeight);
		LinearLayout.LayoutParams lpBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, bottomSideLayoutWeight);
		LinearLayout.LayoutParams lpCrossPromo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, centerCrossPromoWeight);
		
		LinearLayout tabletContainer = new LinearLayout(context);
		tabletContainer.setId(R.id.crosspromo_dialog);
		tabletContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabletContainer.setLayoutParams(lpContainer);
		tabletContainer.setWeightSum(containerWeightSum);
		
		FrameLayout leftTransLayout = new FrameLayout(context);
		leftTransLayout.setId(R.id.crosspromo_leftbackground);
		leftTransLayout.setLayoutParams(lpSideLeft);

		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		centerLayout.setWeightSum(centerLayoutWeightSum);
		centerLayout.setLayoutParams(lpCenter);
		
		FrameLayout rightTransLayout = new FrameLayout(context);
		rightTransLayout.setId(R.id.crosspromo_rightbackground);
		rightTransLayout.setLayoutParams(lpSideRight);
		
		FrameLayout topTransLayout = new FrameLayout(context);
		topTransLayout.setId(R.id.crosspromo_topbackground);
		topTransLayout.setLayoutParams(lpTop);
		
		// The root goes in the middle slot of the center column. A view can have only one parent,
		// so the root can be placed by only one of these getters per instance.
		mLinear.setLayoutParams(lpCrossPromo);
		
		FrameLayout bottomTransLayout = new FrameLayout(context);
		bottomTransLayout.setId(R.id.crosspromo_bottombackground);
		bottomTransLayout.setLayoutParams(lpBottom);

		// The order of addView sets the top-to-bottom order: top margin frame, root, bottom margin
		// frame.
		centerLayout.addView(topTransLayout);
		centerLayout.addView(mLinear);
		centerLayout.addView(bottomTransLayout);
		
		tabletContainer.addView(leftTransLayout);
		tabletContainer.addView(centerLayout);
		tabletContainer.addView(rightTransLayout);

		return tabletContainer;
	}
	
	/**
	 * Centers the root inside a frame of fixed dp size whose background is a rounded border in the
	 * given color and padding, all over a full-screen container. Sizes are converted to pixels
	 * first, so 400 by 300 dp keeps the same physical size at any density.
	 */
	protected LinearLayout getTabletLayoutDP(int dpWidth, int dpHeight, int color, int borderPadding) {
		int width = ConvertUtils.convertDp2Px(context, dpWidth);
		int height = ConvertUtils.convertDp2Px(context, dpHeight);
		
		LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams lpBorder = new FrameLayout.LayoutParams(width, height);
		lpBorder.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams lpCrossPromo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lpCrossPromo.gravity = Gravity.CENTER;
		
		LinearLayout tabletContainer = new LinearLayout(context);
		tabletContainer.setId(R.id.crosspromo_dialog);
		tabletContainer.setLayoutParams(lpContainer);
		tabletContainer.setGravity(Gravity.CENTER);
		
		FrameLayout borderLayout = new FrameLayout(context);
		borderLayout.setLayoutParams(lpBorder);
		// A fresh DrawableHandler is created just for the border, separate from the one passed to
		// startLayout.
		borderLayout.setBackgroundDrawable(new DrawableHandler().getRoundedBorders(color, borderPadding));
		
		mLinear.setLayoutParams(lpCrossPromo);
		
		borderLayout.addView(mLinear);
		
		tabletContainer.addView(borderLayout);
		
		return tabletContainer;
	}
	
	/**
	 * On phones the bare root fills its parent, with no border or margin frames, and it is
	 * returned without being attached to any parent.
	 */
	protected LinearLayout getDeviceLayout() {
		mLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return mLinear;
	}

	protected PreferenceScreen getPrefScreen() {
		return prefScreen;
	}
	
	protected void setPrefScreen(PreferenceScreen prefScreen) {
		this.prefScreen = prefScreen;
	}
	
	/**
	 * Stacks the screens as overlapping children of one frame, in activeMenus order, and a later
	 * child draws over an earlier one. INFO adds info, about and, when showLegal is set, legal;
	 * SETTINGS adds settings; MOREAPPS adds the app list and its detail screen. A menu listed
	 * twice adds its screens twice with the same ids, and an empty menu list leaves only the
	 * hidden settings screen.
	 */
	private class MyFrameLayout extends FrameLayout {
		public MyFrameLayout(Context context, DrawableHandler drawableHandler) {
			super(context);
			setId(R.id.crosspromo_main_screens);
			setTag("CROSSPROMO_showScreen");
			setLayoutParams(lParamsFF);

			for (int i = 0; i < mConfig.activeMenus.size(); i++) {
				if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.INFO) {
					LinearLayout info = infoScreen(drawableHandler.getDrawable("lineInfo"), drawableHandler.getDrawable("arrow"), drawableHandler.getDrawable("bg_innerGlowInfo"), drawableHandler.getDrawable("iconPlaceHolder"), drawableHandler.getDrawable("iconShadow"));
					info.setTag("CROSSPROMO_showScreenInfo");
					info.setId(R.id.crosspromo_info_screen);
					
					LinearLayout about = aboutScreen(drawableHandler.getDrawable("line"), drawableHandler.getDrawable("arrow"), drawableHandler.getDrawable("bg_innerGlowAbout"));
					about.setTag("CROSSPROMO_showScreenAbout");
					about.setId(R.id.crosspromo_about_screen);
					
					this.addView(info);
					this.addView(about);
					
					// The same showLegal flag makes infoScreen add a sixth, legal button, so the
					// legal button and the legal screen always appear together.
					if (mConfig.showLegal) {
						LinearLayout legal = legalScreen(drawableHandler.getDrawable("line"), drawableHandler.getDrawable("arrow"), drawableHandler.getDrawable("bg_innerGlowAbout"));
						legal.setTag("CROSSPROMO_showScreenLegal");
						legal.setId(R.id.crosspromo_legal_screen);
						this.addView(legal);
					}
				}
				else if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.SETTINGS) {
					LinearLayout settings = settingsScreen(drawableHandler.getDrawable("line"));
					settings.setTag("CROSSPROMO_showScreenSettings");
					settings.setId(R.id.crosspromo_settings_screen);
					
					this.addView(settings);
				}
				else if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.MOREAPPS) {
					FrameLayout moreApps = moreAppsScreen(drawableHandler.getDrawable("line"), drawableHandler.getDrawable("arrow"));
					moreApps.setTag("CROSSPROMO_showScreenMoreApps");
					moreApps.setId(R.id.crosspromo_moreapps_screen);

					LinearLayout moreAppDetails = moreAppDetailsScreen(drawableHandler.getDrawable("line"), drawableHandler.getDrawable("arrow"), drawableHandler.getDrawable("bg_innerGlowGallery"), drawableHandler.getDrawable("iconPlaceHolder"), drawableHandler.getDrawable("iconShadow"));
					moreAppDetails.setTag("CROSSPROMO_showScreenMoreAppDetails");
					moreAppDetails.setId(R.id.crosspromo_moreapps_screen_details);
					
					this.addView(moreApps);
					this.addView(moreAppDetails);
				}
			}
			
			// the settings screen is always present, hidden when its menu is not active
			if (!mConfig.activeMenus.contains(CrossPromoConfig.Menu.SETTINGS)) {
				LinearLayout settings = settingsScreen(drawableHandler.getDrawable("line"));
				settings.setTag("CROSSPROMO_showScreenSettings");
				settings.setId(R.id.crosspromo_settings_screen);
				settings.setVisibility(View.GONE);
				this.addView(settings);
			}
		}
	}

	/**
	 * Creates the root and fills it with the tab bar above the screen frame. The tab bar receives
	 * activeMenus.size() as its weight sum while each tab has weight 1, so with three menus each
	 * tab takes one third of the width.
	 */
	private void describeLayout(DrawableHandler drawableHandler) {
		mLinear = new LinearLayout(context);
		mLinear.setId(R.id.crosspromo_main_layout);
		mLinear.setOrientation(LinearLayout.VERTICAL);
		
		mLinear.setOrientation(LinearLayout.VERTICAL);
		// The tab bar uses the same background color, so the whole panel reads as one surface.
		mLinear.setBackgroundColor(Colors.FUN_BACKGROUND);
		
		// bgBlueBar
		ImageView barBlue = new ImageView(context);
		barBlue.setLayoutParams(lParamsFW);
		barBlue.setBackgroundDrawable(drawableHandler.getDrawable("bgBlueBar"));
		
		// RadioGroup
		RadioGroup radioGroup = new MyRadioGroup(context, R.id.crosspromo_navbar_group, mConfig.activeMenus.size());
		
		// MyFrameLayout
		FrameLayout screens = new MyFrameLayout(context, drawableHandler);
		
		// The tab bar is added first so it sits at the top of the vertical root, and the screen
		// frame below it fills the rest.
		mLinear.addView(radioGroup, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLinear.addView(screens, fParamsFF);
	}
	
	/**
	 * Builds the current app's screen: the THIS_APP header, then the action buttons, each followed
	 * by a divider, inside a scroll view. buttonList and ids are parallel arrays, indexed alike.
	 */
	private LinearLayout infoScreen(Drawable line, Drawable arrow, Drawable innerGlow, Drawable iconPlaceHolder, Drawable iconShadow) {
		// infoScreen
		LinearLayout layoutInfo = new LinearLayout(context);
		layoutInfo.setOrientation(LinearLayout.VERTICAL);
		
		// options for This App
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lParamsFW);
		scrollView.setVerticalFadingEdgeEnabled(false);
		
		LinearLayout lLayoutScroll = new LinearLayout(context);
		lLayoutScroll.setOrientation(LinearLayout.VERTICAL);
		lLayoutScroll.setLayoutParams(lParamsFW);
		
		LinearLayout lLayoutAppHeader = getLayoutAppHeader(THIS_APP, innerGlow, iconPlaceHolder, iconShadow);

		// With showLegal false both arrays hold five slots, so index 5 is never written and the
		// loop below reads no empty slot.
		int numButtons = (mConfig.showLegal) ? 6 : 5;
		Button[] buttonList = new Button[numButtons];
		int[] ids = new int[numButtons];
		
		buttonList[0] = getButton(R.id.crosspromo_info_btratethisapp, arrow, lParamsFW, context.getString(R.string.crosspromo_info_rate_this_app), true, mFontMedium);
		ids[0] = R.id.crosspromo_info_btratethisapp;
		
		buttonList[1] = getButton(R.id.crosspromo_info_btsendfeedback, arrow, lParamsFW, context.getString(R.string.crosspromo_info_send_feedback), true, mFontMedium);
		ids[1] = R.id.crosspromo_info_btsendfeedback;
		
		buttonList[2] = getButton(R.id.crosspromo_info_btsharethisapp, arrow, lParamsFW, context.getString(R.string.crosspromo_info_share), true, mFontMedium);
		ids[2] = R.id.crosspromo_info_btsharethisapp;
		
		buttonList[3] = getButton(R.id.crosspromo_info_btAboutCustomer, arrow, lParamsFW, context.getString(R.string.crosspromo_info_about_company), true, mFontMedium);
		ids[3] = R.id.crosspromo_info_btAboutCustomer;
		
		buttonList[4] = getButton(R.id.crosspromo_info_btAboutDeveloper, arrow, lParamsFW, context.getString(R.string.crosspromo_info_about_dorvofen), true, mFontMedium);
		ids[4] = R.id.crosspromo_info_btAboutDeveloper;
		
		if (mConfig.showLegal) {
			buttonList[5] = getButton(R.id.crosspromo_info_btLegal, arrow, lParamsFW, context.getString(R.string.crosspromo_info_legal), true, mFontMedium);
			ids[5] = R.id.crosspromo_info_btLegal;
		}
		
		lLayoutScroll.addView(lLayoutAppHeader);
		
		for (int i = 0; i < buttonList.length; i++) {
			ImageView ivLine = new ImageView(context);
			// Each divider's tag is a string resource followed by its button's id, which ties each
			// divider to the button above it and keeps the tags distinct from one another.
			ivLine.setTag(context.getString(R.string.crosspromo_info_divider) + ids[i]);
			ivLine.setLayoutParams(lParamsFW);
			ivLine.setBackgroundDrawable(line);
			// Button first, then its line, so a divider ends every row, the last one included.
			lLayoutScroll.addView(buttonList[i]);
			lLayoutScroll.addView(ivLine);
		}
		
		scrollView.addView(lLayoutScroll);
		layoutInfo.addView(scrollView);

		return layoutInfo;
	}
	
	/**
	 * Builds the about screen: a logo frame on the glow background, a description text, then three
	 * link buttons, each preceded by a divider. That is the reverse of the info screen's order, so
	 * the first button has a line above it and the last has none below.
	 */
	private LinearLayout aboutScreen(Drawable line, Drawable arrow, Drawable innerGlow) {
		// aboutScreen
		LinearLayout layoutAbout = new LinearLayout(context);
		layoutAbout.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout fLayout = new FrameLayout(context);
		fLayout.setId(ViewIDs.ABOUT_LOGO_FRAMELAYOUT);
		fLayout.setLayoutParams(fParamsFW_GC);
		fLayout.setBackgroundDrawable(innerGlow);
		// Extra top padding (15 dp against 10 dp at the bottom) sets the logo lower inside the
		// glow frame.
		fLayout.setPadding(dp5, dp15, dp5, dp10);

		ImageView ivLogo = new ImageView(context);
		ivLogo.setId(R.id.crosspromo_about_ivLogo);
		ivLogo.setLayoutParams(lParamsFW);
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lParamsFF);

		LinearLayout lLayoutScroll = new LinearLayout(context);
		lLayoutScroll.setOrientation(LinearLayout.VERTICAL);
		lLayoutScroll.setLayoutParams(lParamsFF);
		
		TextView textAbout = new TextView(context);
		textAbout.setId(R.id.crosspromo_about_tvdescription);
		textAbout.setLayoutParams(lParamsFW);
		textAbout.setText(context.getString(R.string.crosspromo_about_description));
		textAbout.setTypeface(null,Typeface.NORMAL);
		textAbout.setTextAppearance(context, android.R.style.TextAppearance_Small);
		// No bottom padding here, because the divider and first button follow directly below the
		// text.
		textAbout.setPadding(dp20, dp20, dp20, 0);
		textAbout.setTextColor(context.getResources().getColor(android.R.color.white));
		
	    // Each getButton call sets margins again on the shared lParamsFW, so these buttons and the
	    // lines that use those params end up with the same margins.
	    Button btFacebook = getButton(R.id.crosspromo_about_tbFacebook, arrow, lParamsFW, context.getString(R.string.crosspromo_about_facebook), true, mFontMedium);
	    Button btTwitter = getButton(R.id.crosspromo_about_tbTwitter, arrow, lParamsFW, context.getString(R.string.crosspromo_about_twitter), true, mFontMedium);
	    Button btWebsite = getButton(R.id.crosspromo_about_tbWebsite, arrow, lParamsFW, context.getString(R.string.crosspromo_about_website), true, mFontMedium);
		Button[] buttonList = {btFacebook, btTwitter, btWebsite};
				
		fLayout.addView(ivLogo);
		lLayoutScroll.addView(fLayout);
		lLayoutScroll.addView(textAbout);
		
		for (int i = 0; i < buttonList.length; i++) {
			ImageView ivLine = new ImageView(context);
			ivLine.setLayoutParams(lParamsFW);
			ivLine.setBackgroundDrawable(line);
			lLayoutScroll.addView(ivLine);
			lLayoutScroll.addView(buttonList[i]);
		}
		
		scrollView.addView(lLayoutScroll);
		layoutAbout.addView(scrollView);

		return layoutAbout;
	}
	
	private LinearLayout legalScreen(Drawable line, Drawable arrow, Drawable innerGlow) {
		// legalScreen
		LinearLayout layoutLegal = new LinearLayout(context);
		layoutLegal.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(lParamsFF);

		LinearLayout lLayoutScroll = new LinearLayout(context);
		lLayoutScroll.setOrientation(LinearLayout.VERTICAL);
		lLayoutScroll.setLayoutParams(lParamsFF);
		
		if (mConfig.termsOfUseUrl != null && mConfig.termsOfUseUrl.length() > 0) {
			Button buttonTermsOfUse = getButton(R.id.crosspromo_legal_tbTermsOfUse, arrow, lParamsFW, context.getString(R.string.crosspromo_legal_term_of_use), true, mFontMedium);
			
			ImageView ivLine = new ImageView(context);
			ivLine.setLayoutParams(lParamsFW);
			ivLine.setBackgroundDrawable(line);
			lLayoutScroll.addView(ivLine);
			lLayoutScroll.addView(buttonTermsOfUse);
		}
		
		if (mConfig.privacyPolicyUrl != null && mConfig.privacyPolicyUrl.length() > 0) {
			Button buttonPrivacyPolicy = getButton(R.id.crosspromo_legal_tbPrivacyPolicy, arrow, lParamsFW, context.getString(R.string.crosspromo_legal_privacy_policy), true, mFontMedium);

			ImageView ivLine = new ImageView(context);
			ivLine.setLayoutParams(lParamsFW);
			ivLine.setBackgroundDrawable(line);
			lLayoutScroll.addView(ivLine);
			lLayoutScroll.addView(buttonPrivacyPolicy);
		}
		
		if (mConfig.copyRightUrl != null && mConfig.copyRightUrl.length() > 0) {
			Button buttonCopyRight = getButton(R.id.crosspromo_legal_tbCopyright, arrow, lParamsFW, context.getString(R.string.crosspromo_legal_copy_right), true, mFontMedium);
			
			ImageView ivLine = new ImageView(context);
			ivLine.setLayoutParams(lParamsFW);
			ivLine.setBackgroundDrawable(line);
			lLayoutScroll.addView(ivLine);
			lLayoutScroll.addView(buttonCopyRight);
		}
		
		scrollView.addView(lLayoutScroll);
		layoutLegal.addView(scrollView);

		return layoutLegal;
	}
	
	/**
	 * Shows prefScreen as a ListView. The list takes the id android.R.id.list and is bound to the
	 * screen before the root adapter is set. A null prefScreen throws NullPointerException at
	 * bind.
	 */
	private LinearLayout settingsScreen(Drawable line) {
		// settingsScreen
		LinearLayout layoutSettings = new LinearLayout(context);
		layoutSettings.setOrientation(LinearLayout.VERTICAL);
		layoutSettings.setLayoutParams(lParamsFF);
		
		ListView preferenceView = new ListView(context);
		preferenceView.setLayoutParams(lParamsFF);
		preferenceView.setId(android.R.id.list);
		
		prefScreen.bind(preferenceView);
		preferenceView.setSelector(selectors.getSelectorBlank());
		preferenceView.setAdapter(prefScreen.getRootAdapter());
		preferenceView.setVerticalFadingEdgeEnabled(false);
		// A transparent cache color hint stops the list from painting a solid color while it
		// scrolls over the panel background.
		preferenceView.setCacheColorHint(Color.TRANSPARENT);
		preferenceView.setDivider(line);

		layoutSettings.addView(preferenceView);

		return layoutSettings;
	}
	
	/**
	 * Starts in a loading state with three overlapping children: the no-service text is gone, the
	 * progress bar visible and the list invisible. INVISIBLE keeps the list laid out in place
	 * while hidden, whereas GONE drops the text from layout entirely.
	 */
	private FrameLayout moreAppsScreen(Drawable line, Drawable arrow) {
		// moreApps
		FrameLayout layoutMoreApps = new FrameLayout(context);
		layoutMoreApps.setLayoutParams(lParamsFF);
		layoutMoreApps.setBackgroundColor(Color.TRANSPARENT);

		ProgressBar progress = new ProgressBar(context);
		progress.setLayoutParams(fParamsWW_GC);
		progress.setId(R.id.crosspromo_moreapps_progressbar);
		progress.setFocusable(true);
		progress.setVisibility(View.VISIBLE);
		
		TextView textNoService = new TextView(context);
		textNoService.setLayoutParams(lParamsFF_GC);
		textNoService.setGravity(Gravity.CENTER);
		textNoService.setId(R.id.crosspromo_moreapps_nonetwork);
		textNoService.setText(context.getString(R.string.crosspromo_server_noservice));
		textNoService.setVisibility(View.GONE);

		// show all apps
		ListView listView = new ListView(context);
		listView.setId(R.id.crosspromo_moreapps_list);
		listView.setLayoutParams(lParamsFF);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setSelector(selectors.getSelectorBlank());
		listView.setDivider(line);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVisibility(View.INVISIBLE);

		// Later children draw on top, so the list covers the progress bar and text once it is made
		// visible.
		layoutMoreApps.addView(textNoService);
		layoutMoreApps.addView(progress);
		layoutMoreApps.addView(listView);
		
		return layoutMoreApps;		
	}
	
	/**
	 * Details screen for another app: the OTHER_APP header row, a gallery framed on the glow
	 * background, a fixed Description heading, an empty description text with an id, a divider and
	 * a share button, all inside a scroll view. The outer layout keeps LinearLayout's default
	 * horizontal orientation around its single child.
	 */
	private LinearLayout moreAppDetailsScreen(Drawable line, Drawable arrow, Drawable innerGlow, Drawable iconPlaceHolder, Drawable iconShadow) {
		// detailsScreen
		LinearLayout layoutAppDetails = new LinearLayout(context);

				ScrollView scrollView = new ScrollView(context);
				scrollView.setLayoutParams(lParamsFF);

				LinearLayout lLayoutScroll = new LinearLayout(context);
				lLayoutScroll.setOrientation(LinearLayout.VERTICAL);
				lLayoutScroll.setLayoutParams(lParamsFF);
				
				LinearLayout lLayoutAppHeader = getLayoutAppHeader(OTHER_APP, innerGlow, iconPlaceHolder, iconShadow);
					
					FrameLayout fLayoutGallery = new FrameLayout(context);
					fLayoutGallery.setId(ViewIDs.MORE_APP_DETAILS_GALLERY_LAYOUT);
					fLayoutGallery.setLayoutParams(fParamsFW_GC);
					// 20 dp of vertical padding leaves the glow background visible above and below
					// the gallery.
					fLayoutGallery.setPadding(0, dp20, 0, dp20);
					fLayoutGallery.setBackgroundDrawable(innerGlow);
					
						Gallery gallery = new Gallery(context);
						gallery.setId(R.id.crosspromo_moreapps_galleryscreens);
						gallery.setLayoutParams(fParamsFW_GC);
						gallery.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

					TextView descHeading = new TextView(context);
					descHeading.setTextAppearance(context, android.R.style.TextAppearance_Medium);
					descHeading.setPadding(dp10, dp10, dp10, 0);
					descHeading.setText("Description");
					descHeading.setTextColor(context.getResources().getColor(android.R.color.white));

					TextView description = new TextView(context);
					description.setId(R.id.crosspromo_moreapps_tvmoreappdesc);
					description.setTextAppearance(context, android.R.style.TextAppearance_Small);
					description.setPadding(dp10, dp10, dp10, dp10);
					description.setTextColor(context.getResources().getColor(android.R.color.white));

				// The share button shares the same margined lParamsFW as every other button built
				// by getButton.
				Button btShare = getButton(R.id.crosspromo_moreapps_btappdetails_share, arrow, lParamsFW, context.getString(R.string.crosspromo_more_app_share_moreapp), true, mFontMedium);

				ImageView ivLine = new ImageView(context);
				ivLine.setLayoutParams(lParamsFW);
				ivLine.setBackgroundDrawable(line);
				
				fLayoutGallery.addView(gallery);
				lLayoutScroll.addView(lLayoutAppHeader);
				lLayoutScroll.addView(fLayoutGallery);
				lLayoutScroll.addView(descHeading);
				lLayoutScroll.addView(description);
				lLayoutScroll.addView(ivLine);
				lLayoutScroll.addView(btShare);

		scrollView.addView(lLayoutScroll);
		layoutAppDetails.addView(scrollView);

		return layoutAppDetails;
	}

	/**
	 * Builds a full-width text button with the given drawable on its right edge and a selector
	 * background. lParams must be LinearLayout params or the cast throws ClassCastException, and a
	 * null canClick throws NullPointerException when it is unboxed below.
	 */
	private Button getButton(int id, Drawable img, ViewGroup.LayoutParams lParams, String text, Boolean canClick, int fontSize) {
	    ((LinearLayout.LayoutParams) lParams).setMargins(dp5, ConvertUtils.convertDp2Px(context, 2), dp5, 0);
	    
		Button bt = new Button(context);
		bt.setId(id);
		bt.setLayoutParams(lParams);
		bt.setBackgroundDrawable(selectors.getSelectorBlank());
		bt.setText(text);
		// fontSize is applied as a style resource id, so callers pass mFontMedium rather than a
		// point size.
		bt.setTextAppearance(context, fontSize);
		// The asset font is loaded on every call. It is set after setTextAppearance, so this
		// typeface is the one the button keeps. A missing asset makes createFromAsset throw.
		bt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HUM521B.TTF"));
		bt.setPadding(dp20, dp20, dp20, dp20);
		bt.setGravity(Gravity.LEFT);
		// Only the right compound slot is filled, so the arrow sits at the end of the left-aligned
		// text.
		bt.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		if (canClick)
			bt.setClickable(true);
		else
			bt.setClickable(false);
		bt.setTextColor(context.getResources().getColor(android.R.color.white));
		
		return bt;
	}
	
	/**
	 * THIS_APP is handed to getHeader, and any other value builds a horizontal row with weight sum
	 * 10: thumbnail 3, title 5, price button 2. With zero widths this splits the inner width
	 * 30/50/20, so 300 px gives 90, 150 and 60 px.
	 */
	private LinearLayout getLayoutAppHeader(int header, Drawable innerGlow, Drawable iconPlaceHolder, Drawable iconShadow) {
					LinearLayout lLayoutAppHeader = new LinearLayout(context);
					if (header == THIS_APP) {
						lLayoutAppHeader = getHeader(lLayoutAppHeader, innerGlow, iconPlaceHolder);
					}
					else {
						lLayoutAppHeader.setId(ViewIDs.MORE_APP_DETAILS_APP_LAYTOUT);
						lLayoutAppHeader.setOrientation(LinearLayout.HORIZONTAL);
						// Baseline alignment is off so the thumbnail, the two-line title and the
						// button align by their boxes, not by their text baselines.
						lLayoutAppHeader.setBaselineAligned(false);
						lLayoutAppHeader.setPadding(dp10, dp10, dp10, dp10);
						lLayoutAppHeader.setWeightSum(10);
						lLayoutAppHeader.setLayoutParams(lParamsFW);
					
						ImageView thumbNail = new ImageView(context);
						thumbNail.setId(R.id.crosspromo_moreapp_detailthumbnail);
						thumbNail.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
						// adjustViewBounds with CENTER_INSIDE keeps the image's aspect ratio
						// inside the 60 dp height and 100 dp width caps set below.
						thumbNail.setAdjustViewBounds(true);
						thumbNail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						thumbNail.setMaxHeight(ConvertUtils.convertDp2Px(context, 60));
						thumbNail.setMaxWidth(ConvertUtils.convertDp2Px(context, 100));
						
						TextView textTitle = new TextView(context);
						textTitle.setId(R.id.crosspromo_moreapp_detailtitle);
						textTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
						textTitle.setText("");
						textTitle.setTextAppearance(context, android.R.style.TextAppearance_Medium);
						textTitle.setTypeface(null,Typeface.BOLD);
						textTitle.setPadding(dp5, 0, dp5, 0);
						// Two lines at most, with an ellipsis at the end when the title is longer.
						textTitle.setSingleLine(false);
						textTitle.setMaxLines(2);
						textTitle.setEllipsize(TextUtils.TruncateAt.END);
						textTitle.setTextColor(context.getResources().getColor(android.R.color.white));
						
						Button btPrice = new Button(context);
						btPrice.setId(R.id.crosspromo_moreapp_btappstore);
						btPrice.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
						btPrice.setText(context.getString(R.string.crosspromo_info_price));
						btPrice.setBackgroundDrawable(selectors.getSelectorHeaderButton("Price"));
						btPrice.setTextColor(context.getResources().getColor(android.R.color.white));
		
						lLayoutAppHeader.addView(thumbNail);
						lLayoutAppHeader.addView(textTitle);
						lLayoutAppHeader.addView(btPrice);
					}
					
					return lLayoutAppHeader;
	}
	
	/**
	 * Fills the passed layout in place and returns that same object: a RelativeLayout with the
	 * icon on the left, the update button on the right, and a title and version column between
	 * them.
	 */
	private LinearLayout getHeader(LinearLayout lLayoutAppHeader, Drawable innerGlow, Drawable iconPlaceHolder) {
		lLayoutAppHeader.setId(ViewIDs.INFO_APP_TITLE_LAYOUT);
		lLayoutAppHeader.setOrientation(LinearLayout.VERTICAL);
		lLayoutAppHeader.setPadding(dp10, dp20, dp10, dp10);
		lLayoutAppHeader.setLayoutParams(lParamsFW);
		lLayoutAppHeader.setBackgroundColor(Color.BLACK);
		lLayoutAppHeader.setBackgroundDrawable(innerGlow);
	
		RelativeLayout rLayout = new RelativeLayout(context);
		rLayout.setLayoutParams(lParamsFW);
		rLayout.setClickable(true);
			
			ImageView ivAppIcon = new ImageView(context);
			ivAppIcon.setId(R.id.crosspromo_info_thumbnail);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ivAppIcon.setLayoutParams(lParams);
			ivAppIcon.setAdjustViewBounds(true);
			ivAppIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The placeholder is set as a background, so an image set on this view later draws
			// over it.
			ivAppIcon.setBackgroundDrawable(iconPlaceHolder);
			
			Button btUpdate = new Button(context);
			btUpdate.setId(R.id.crosspromo_info_btupdateapp);
			RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			btUpdate.setLayoutParams(lParams2);
			btUpdate.setBackgroundColor(Color.BLACK);
			btUpdate.setBackgroundDrawable(selectors.getSelectorHeaderButton("Update"));
			btUpdate.setPadding(dp15, dp5, dp15, dp5);
			btUpdate.setTextColor(context.getResources().getColor(android.R.color.white));
			btUpdate.setCompoundDrawablePadding(dp5);
			btUpdate.setTypeface(null,Typeface.BOLD);
			btUpdate.setText(context.getString(R.string.crosspromo_info_update));
			
			LinearLayout lLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams lParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// LEFT_OF and RIGHT_OF refer to the ids of sibling views, so the icon and update
			// button must keep those ids for the column to sit between them.
			lParams3.addRule(RelativeLayout.LEFT_OF, R.id.crosspromo_info_btupdateapp);
			lParams3.addRule(RelativeLayout.RIGHT_OF, R.id.crosspromo_info_thumbnail);
			lLayout.setLayoutParams(lParams3);
			lLayout.setOrientation(LinearLayout.VERTICAL);
			lLayout.setPadding(dp10, 0, 0, 0);
			
			TextView textTitle = new TextView(context);
			textTitle.setId(R.id.crosspromo_info_title);
			textTitle.setLayoutParams(lParamsFW);
			textTitle.setText("");
			textTitle.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			textTitle.setTypeface(null,Typeface.BOLD);
			// Like the other-app header, the title may wrap to two lines and is then ellipsized.
			textTitle.setSingleLine(false);
			textTitle.setMaxLines(2);
			textTitle.setEllipsize(TextUtils.TruncateAt.END);
			textTitle.setTextColor(context.getResources().getColor(android.R.color.white));

			TextView textTitleV = new TextView(context);
			textTitleV.setId(R.id.crosspromo_info_version);
			textTitleV.setLayoutParams(lParamsFW);
			// Version text starts empty, like the title above it.
			textTitleV.setText("");
			textTitleV.setTextColor(context.getResources().getColor(android.R.color.white));
			
		lLayout.addView(textTitle);
		lLayout.addView(textTitleV);
		
		rLayout.addView(ivAppIcon);
		rLayout.addView(btUpdate);
		rLayout.addView(lLayout);
		
		lLayoutAppHeader.addView(rLayout);
		
		return lLayoutAppHeader;
	}
	
	/**
	 * Creates a preference screen from the manager holding one titled category and no preferences.
	 * It is returned without being stored, so setPrefScreen remains a separate step.
	 */
	protected PreferenceScreen createPreferenceHierarchy(PreferenceManager prefManager) {
		PreferenceScreen pScreen = prefManager.createPreferenceScreen(context);
		PreferenceCategory category = new PreferenceCategory(context);
		category.setTitle(context.getString(R.string.crosspromo_setting_category));
		pScreen.addPreference(category);

		return pScreen;
	}
	
  	/**
  	 * A tab of the tab bar. Its on and off texts equal the label, so the text never changes when
  	 * checked, and the state shows only through the selector background. The tag is the id as a
  	 * string, so an id of 5 gets the tag "5".
  	 */
  	private class MyToggleButton extends ToggleButton {
  		public MyToggleButton(Context context, int id, String text, Selectors selectors) {
  			super(context);
  			int dp8 = ConvertUtils.convertDp2Px(context, 8);
  			int dp1 = ConvertUtils.convertDp2Px(context, 1);
  			setId(id);
  			setTag(Integer.toString(id));
  			setText(text);
  			setTextOn(text);
  			setTextOff(text);
  			setBackgroundDrawable(selectors.getSelectorRadio());
	  		// A transparent button drawable hides the default toggle indicator, so only the
	  		// background and label show.
	  		setButtonDrawable(android.R.color.transparent);
  			setTypeface(null,Typeface.BOLD);
  			setTextColor(Color.WHITE);
  			setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
  			setPadding(0, dp8, 0, dp8);
  			setGravity(Gravity.CENTER);
  			// Zero width with weight 1 and 1 dp side margins gives every tab an equal share of the
  			// bar.
  			RadioGroup.LayoutParams pRadioButton = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.FILL_PARENT, 1);
  			pRadioButton.leftMargin = dp1; pRadioButton.rightMargin = dp1;
  			setLayoutParams(pRadioButton);
  		}
	 }

  	/**
  	 * Horizontal tab bar with one toggle per active menu, in config order, matching the order in
  	 * which MyFrameLayout adds screens. describeLayout passes the menu count as weightSum, so the
  	 * weight-1 tabs exactly fill the width.
  	 */
  	private class MyRadioGroup extends RadioGroup {
  		public MyRadioGroup(Context context, int id, int weightSum) {
  			super(context);
  			setId(id);
  			setOrientation(LinearLayout.HORIZONTAL);
  			setBackgroundColor(Colors.FUN_BACKGROUND);
  			setBaselineAligned(false);
  			setPadding(0, 0, 0, 0);
  			setWeightSum(weightSum);
  			RadioGroup.LayoutParams pRadioGroup = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
  			setLayoutParams(pRadioGroup);
  			
  			// A menu value other than INFO, SETTINGS or MOREAPPS adds no tab, and that leaves part
  			// of the weight sum unfilled.
  			for (int i = 0; i < mConfig.activeMenus.size(); i++) {
  				if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.INFO) {
  					addView(new MyToggleButton(context, R.id.crosspromo_navbarInfo, context.getString(R.string.crosspromo_menu_info), selectors));
  				}
  				else if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.SETTINGS) {
  					addView(new MyToggleButton(context, R.id.crosspromo_navbarSettings, context.getString(R.string.crosspromo_menu_settings), selectors));
  				}
  				else if (mConfig.activeMenus.get(i) == CrossPromoConfig.Menu.MOREAPPS) {
  					addView(new MyToggleButton(context, R.id.crosspromo_navbarMoreApps, context.getString(R.string.crosspromo_menu_more_apps), selectors));  
  				}
  			}
  		}
  	}
}
