/*
 * Hosts a cross-promotion panel with several screens: info, settings (a preference screen), a
 * more-apps list with a details view, about, and legal. All screens are children of one
 * FrameLayout, and showScreen makes one of them visible at a time. onCreate takes ConfigData from
 * the launching intent or from the saved bundle, builds the layout through CrossPromoLayouts,
 * binds views and listeners in declarations, and then shows the screen named by
 * mConfigData.currentScreen. Text and URLs come from the ConfigManager JSON through getConfigInfo,
 * and a background JSONPromoTask fills mMoreAppList. Navigation updates currentScreen and the back
 * flags so that rotation and back presses return to the right screen, and clicks log events on the
 * PocketShareSession.
 */
package com.dorvofen.phunpromo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorvofen.phuncore.cache.ImageLoader;
import com.dorvofen.phuncore.cache.ImageToLoad;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.util.helpers.ClickSpan;
import com.dorvofen.phuncore.util.helpers.ConvertUtils;
import com.dorvofen.phunpromo.CrossPromoConfig.StartingScreen;
import com.dorvofen.phunpromo.DrawableHandler.LoadBg;
import com.dorvofen.pocketshare.PocketShareSession;
import com.dorvofen.pocketshare.PocketShareSession.Bucket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PreferenceActivity so the settings screen can be a PreferenceScreen, loaded from XML or
 * built in code, shown next to the custom screens.
 */
public class CrossPromoActivity extends PreferenceActivity  {
	private final String 	TAG = CrossPromoActivity.class.getSimpleName();
	
	private static final Pattern urlPattern = Pattern.compile(
			  "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
			+ "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
			+ "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
			  Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);	
    
    /**
     * Selector values passed to updateAboutScreen; they only need to differ from each other.
     */
    private final int ABOUT_DEVELOPER = 10;
    private final int ABOUT_CUSTOMER = 20;
    
	/**
	 * Parcelable configuration read from the "CONFIGDATA" extra or from the saved bundle.
	 * Navigation writes its currentScreen and appListIndex, and onSaveInstanceState stores it so a
	 * rotation reopens the same screen and app.
	 */
	private ConfigData mConfigData;

	//Drawable handler
	private DrawableHandler mDrawableHandler = null ;
	
    
	// Set UI
	private Button mBtUpdate_App, mBtRateThisApp, mBtSendFeedback, mBtShareThisApp, mBtAboutCustomer, mBtAboutDeveloper,
				   mBtLegal, mBtFacebook, mBtTwitter, mBtWebsite, mBtTermsOfUse, mBtPrivacyPolicy, mBtCopyright,
				   mBtAppStore, mBtAppDetailsShare;
	private ImageView mIvThumbNail;
	private FrameLayout mScreens;
	private RadioGroup mNavBarGroup;
	/**
	 * Rebuilt by declarations with one button per activeMenus entry, in the same order, so index i
	 * here matches index i in activeMenus.
	 */
	private List<ToggleButton> mNavBtns;
	/**
	 * Id of the nav button for the current top-level screen. retrieveIntentData sets it from
	 * StartingScreen, navBtns_listener updates it, and it survives rotation, defaulting to the
	 * info button.
	 */
	private int mHolderRadioChecked;
	/**
	 * Both views are looked up only when MOREAPPS is an active menu; JSONPromoTask.onPostExecute
	 * switches them.
	 */
	private ProgressBar mProgress;
	private TextView mService, mTvDescription;
	private ListView mListViewMoreApps;
	private Gallery mGalleryScreenshots;
	
	// More Apps List
	private MoreAppsListAdapter mMoreAppsListAdapter = null;
	/**
	 * Stays null until the fetch finishes; a null result after the fetch is shown as the
	 * no-network message. doInBackground writes it off the UI thread, and the UI thread reads it
	 * afterwards.
	 */
	private ArrayList<MoreApp> mMoreAppList;	
	/**
	 * Created once, then given a fresh URL list each time a details screen is filled.
	 */
	private MyGalleryAdapter mGalleryAdapter = null;
	/**
	 * Shared with the list adapter and the gallery adapter, and created only once per instance.
	 */
	private ImageLoader mLoader = null;
	
	/**
	 * Cached configuration JSON. It is restored from the saved string or fetched lazily from
	 * ConfigManager by getConfigInfo.
	 */
	private JSONObject mJsonConfig;
	
	// Sharing api
    private PocketShareSession  mPocketShareSession 	= null;
	
    /**
     * Each flag records that a sub-screen was opened from its parent screen. onBackPressed
     * consumes them, and any nav button tap clears all three.
     */
    private boolean mBackFromAbout = false;
    private boolean mBackFromLegal = false;
	private boolean mBackFromAppDetails = false;
	
	/**
	 * Overwritten for each URL match in updateAboutScreen, so after the loop it holds the last URL
	 * found.
	 */
	private String mAboutUrl;			// retrieve URL from about text
	/**
	 * Result of ConfigManager.checkForUpgrade, passed to CrossPromoLayouts; it is kept across
	 * rotation.
	 */
	private boolean mUpdate = false;

	// Amazon 
	protected boolean mIsAmazonProduct = false;
	
	// constants for saving the instance state
	private static final String ARGS_JSONCONFIG = "jsonconfig";
	/**
	 * Bundle keys for the rotation state. The ConfigData itself is stored under the literal
	 * "CONFIGDATA", the same key the launching intent uses.
	 */
	private static final String ARGS_UPDATE = "update";
	private static final String ARGS_MOREAPPLIST = "appList";
	private static final String ARGS_HOLDERRADIOCHECKED = "holderRadioChecked";
	private static final String ARGS_BACKFROMABOUT = "backFromAbout";
	private static final String ARGS_BACKFROMAPPDETAILS = "backFromAppDetails";
	private static final String ARGS_BACKFROMLEGAL = "backFromLegal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, and loadLayout sets
		// the content view later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		
		getSharedPreferences("ZipFile", Context.MODE_PRIVATE);
		
       	// On a fresh start the configuration comes from the intent and the app list is fetched. On
       	// restore everything comes from the saved bundle, and only a list never received is fetched.
       	if (savedInstanceState == null) {
       		// Must run before loadLayout, which reads mConfigData for the layout choice and the
       		// active menus.
       		retrieveIntentData();
       		loadLayout();
       		//If MoreApps is active, call JSON API
   			for (int i = 0; i < mConfigData.activeMenus.size(); i++) {
   	       		// The progress, no-network and list views are looked up before execute because
   	       		// onPostExecute uses them on the UI thread once onCreate has returned.
   	       		if (mConfigData.activeMenus.get(i) == CrossPromoConfig.Menu.MOREAPPS) {
   	       			//Progress Layout for more apps
   	       			mProgress = (ProgressBar) findViewById(R.id.crosspromo_moreapps_progressbar);
   	       			mService = (TextView) findViewById(R.id.crosspromo_moreapps_nonetwork);
   	       			// List of more apps
   	       			mListViewMoreApps = (ListView) findViewById(R.id.crosspromo_moreapps_list);
   	       			// Execute Asynch Task to JSON API
   	       			JSONPromoTask task = new JSONPromoTask(getApplicationContext());
   	       			// doInBackground fetches the list off the UI thread; onPostExecute then swaps
   	       			// the progress bar for either the list or the no-network text.
   	       			task.execute();
   	       		}
   			}
       		
    	} else {
    		// Retrieve rotation data
    		retrieveRotationData(savedInstanceState);
    		// A restored activity is a new instance with no views, so the layout is built again
    		// from the restored ConfigData.
    		loadLayout();
    		// A restored list is shown at once. A null list (the fetch was still running or had
    		// failed) is fetched again; an empty one is left as it is.
    		if (mMoreAppList != null && !mMoreAppList.isEmpty()) {
    			mProgress = (ProgressBar) findViewById(R.id.crosspromo_moreapps_progressbar);
    			mProgress.setVisibility(View.GONE);
    			mListViewMoreApps = (ListView) findViewById(R.id.crosspromo_moreapps_list);
    			mListViewMoreApps.setVisibility(View.VISIBLE);
    			// mMoreAppsListAdapter is null in the new instance, so this call builds the
    			// adapter over the restored list.
    			JSONPromoTaskSetListView();
    		} else if (mMoreAppList == null && mConfigData.activeMenus.contains(CrossPromoConfig.Menu.MOREAPPS)) {
    			mProgress = (ProgressBar) findViewById(R.id.crosspromo_moreapps_progressbar);
    			mService = (TextView) findViewById(R.id.crosspromo_moreapps_nonetwork);
    			mListViewMoreApps = (ListView) findViewById(R.id.crosspromo_moreapps_list);
    			new JSONPromoTask(getApplicationContext()).execute();
    		}
    	}
       	// Runs after both branches because it needs mNavBarGroup and the screen views that
       	// declarations bound.
       	loadCurrentScreen();
 		
 		// Start Pocket Share Kit session
 		mPocketShareSession = new PocketShareSession(this);
 		// Most click listeners call pageEvent on this session; it is opened here, before any click
 		// can arrive.
 		mPocketShareSession.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Clears the image cache, recycles the handler's bitmaps, then walks the view tree to
    	// detach drawables and empty every group so the views release their images.
    	ImageLoader.cleanupCache(); 
    	mDrawableHandler.recycleBitmaps();
    	unbindDrawables(findViewById(R.id.crosspromo_main_layout));
    	System.gc();
	}
    
    // --------------------------------------------------------------------------//
    // Methods to clean memory after killing activity                            //
	// --------------------------------------------------------------------------//
    private void unbindDrawables(View view) {
    	// Detaching the callback stops the background drawable from holding a reference back to
    	// this view.
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
        // Depth-first: children are unbound before their parent is emptied.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses such as ListView and Gallery throw
            // UnsupportedOperationException from removeAllViews; swallowing it lets the walk
            // finish the rest of the tree.
            try {
            	((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException u) {}
              
      }
    }
 
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Once the window exists, asks for a 32-bit RGBA surface for it.
		window.setFormat(PixelFormat.RGBA_8888);
	}	
	
	@Override
	public void onBackPressed() {
		// Flags are checked in the order about, details, legal; only the first set one is cleared,
		// and its parent screen is shown. With no flag set, back closes the activity.
		if (mBackFromAbout) {
			mBackFromAbout = false;
			showScreen(R.id.crosspromo_info_screen);
		} else if (mBackFromAppDetails) {
				mBackFromAppDetails = false;
				showScreen(R.id.crosspromo_moreapps_screen);
		} else if (mBackFromLegal) {
			mBackFromLegal = false;
			showScreen(R.id.crosspromo_info_screen);
		} else {
			finish();
		}
	}	

	//Method called when it is rotated
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// With no cached config a placeholder string is stored; parsing it in retrieveRotationData
		// ends in the JSONException path and leaves mJsonConfig null, so getConfigInfo fetches the
		// config again.
		super.onSaveInstanceState(outState);
		if (mJsonConfig != null) {
			outState.putString(ARGS_JSONCONFIG, mJsonConfig.toString());
		} else {
			outState.putString(ARGS_JSONCONFIG, "");
		}
		outState.putParcelable("CONFIGDATA", mConfigData);
		outState.putBoolean(ARGS_UPDATE, mUpdate);
		// A null list is saved as null, and on restore that selects the branch in onCreate that
		// fetches the list again.
		outState.putParcelableArrayList(ARGS_MOREAPPLIST, mMoreAppList);
		outState.putInt(ARGS_HOLDERRADIOCHECKED, mHolderRadioChecked);
		outState.putBoolean(ARGS_BACKFROMABOUT, mBackFromAbout);
		outState.putBoolean(ARGS_BACKFROMAPPDETAILS, mBackFromAppDetails);
		outState.putBoolean(ARGS_BACKFROMLEGAL, mBackFromLegal);
	}
	
	
	//----------------------------------------//
	// Logic methods                          //
	//----------------------------------------//
	/** 
	* retrieveIntentData: Retrieve data from intent when activity is initialized
	*/ 	
	private void retrieveIntentData() {
		// Retrieve data from arguments
		Bundle args = getIntent().getExtras();
		// Requires the launching intent to carry a ConfigData under "CONFIGDATA"; later code uses
		// mConfigData without null checks.
		mConfigData = args.getParcelable("CONFIGDATA");
		// Set active screen from intent data
	    if (StartingScreen.INFO == mConfigData.currentScreen ||
	    	StartingScreen.INFO_ABOUT_CUSTOMER == mConfigData.currentScreen ||
	    	StartingScreen.INFO_ABOUT_DEVELOPER == mConfigData.currentScreen) {
	    	// The info screen and both about screens map to the info button, and the more-apps
	    	// list and details map to the more-apps button. INFO_LEGAL matches no branch, so the
	    	// field keeps 0 and declarations checks no nav button.
	    	mHolderRadioChecked = R.id.crosspromo_navbarInfo;
	    } else if (StartingScreen.SETTINGS == mConfigData.currentScreen) {
    		mHolderRadioChecked = R.id.crosspromo_navbarSettings;
    	} else if (StartingScreen.MOREAPPS == mConfigData.currentScreen || 
    			StartingScreen.MOREAPP_DETAILS == mConfigData.currentScreen) {
	    	mHolderRadioChecked = R.id.crosspromo_navbarMoreApps;
	    }	
	}
	
	/** 
	* retrieveRotationData: Retrieve data when activity is rotated
	* @param savedInstanceState
	*/ 	
	private void retrieveRotationData(Bundle savedInstanceState) {
		String jsonConfigStr = savedInstanceState.getString(ARGS_JSONCONFIG);
		try {
			mJsonConfig = new JSONObject(jsonConfigStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mUpdate = savedInstanceState.getBoolean(ARGS_UPDATE);
		mConfigData = savedInstanceState.getParcelable("CONFIGDATA");
		mMoreAppList = savedInstanceState.getParcelableArrayList(ARGS_MOREAPPLIST);
		// When the key is absent, the info button is treated as selected.
		mHolderRadioChecked = savedInstanceState.getInt(ARGS_HOLDERRADIOCHECKED, R.id.crosspromo_navbarInfo);
		mBackFromAbout = savedInstanceState.getBoolean(ARGS_BACKFROMABOUT, false);
		mBackFromAppDetails = savedInstanceState.getBoolean(ARGS_BACKFROMAPPDETAILS, false);
		mBackFromLegal = savedInstanceState.getBoolean(ARGS_BACKFROMLEGAL, false);
	}
	
	/** 
	* loadLayout: It loads necessary data for creating the layout according to device or tablet
	*/ 	
	private void loadLayout() {
		// Created once and reused if loadLayout runs again; onDestroy recycles its bitmaps.
		if (mDrawableHandler == null)
			mDrawableHandler = new DrawableHandler(this, LoadBg.CrossPromo);
    	//Set boolean Update according to versions
		ConfigManager cm = ConfigManager.getConfigManager();
		// Without a ConfigManager, mUpdate keeps its current value: false on a fresh start, the
		// restored value after rotation.
		if (cm != null) {
			mUpdate = cm.checkForUpgrade();
		} else {
			Log.e("PRAISE", "CrossPromoActivity: ConfigManager is null");
		}	
		// The preference screen must be attached to the layout before startLayout and before the
		// content view is chosen.
		CrossPromoLayouts layout = new CrossPromoLayouts(this, mUpdate, mConfigData);
		layout = loadSettings(layout);
		layout.startLayout(mDrawableHandler);
    	// The DP tablet layout takes precedence when both tablet flags are set; otherwise the
    	// weights layout, else the phone layout.
    	if (mConfigData.showTabletByDp) {
    		setContentView(layout.getTabletLayoutDP(mConfigData.tabletDefineDp_width, mConfigData.tabletDefineDp_height,
    				mConfigData.tabletDefineDp_color, mConfigData.tabletDefineDp_borderPadding));
    		declarationsTabletDP();
    	} else if (mConfigData.showTabletByWeights) {
    		setContentView(layout.getTabletLayoutWeights(mConfigData.tabletDefineWeights));
    		// Wires the background views that surround the weighted tablet panel.
    		declarationsTabletWeights();
    	} else {
    		setContentView(layout.getDeviceLayout());
    	}
    	// Runs last because findViewById only finds views once setContentView has installed them.
    	declarations();
	}
	
	/** loadSettings: Sets the settings preference screen, from preferences.xml if present or built dynamically
	 * 
	 * @param layout
	 * @return the layout holding the preference screen
	 */
	private CrossPromoLayouts loadSettings(CrossPromoLayouts layout) {
    	try {
    		// Identify package name
    		String packageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
    		// getIdentifier returns 0 when the app has no xml resource named "preferences", which
    		// selects the built-in hierarchy below.
    		int prefSettingResId = getResources().getIdentifier("preferences", "xml", packageName);
    		     		
    		// Check if preferences.xml exists or not to select PreferenceScreen or default layout
    		if (prefSettingResId != 0) { // preferences.xml is in the project
    			// The screen inflated from XML is handed to the layout so its settings area can
    			// display it.
    			addPreferencesFromResource(prefSettingResId);
    			layout.setPrefScreen(getPreferenceScreen());
    		}
    		else { // Default Layout is used because preferences.xml does not exist in the project
    			// Create the Preferences Dynamically with CrossPromo Layout
    			setPreferenceScreen(layout.createPreferenceHierarchy(getPreferenceManager()));
    		}
    	} catch (NameNotFoundException e) {
    		// A failed package lookup falls back to the same in-code hierarchy as a missing XML
    		// file.
    		Log.e("PRAISE-CrossPromoActivity", "Failed to getPackageInfo.  NameNotFoundException Msg:" + e.getMessage());
    		// Create the Preferences Dynamically with CrossPromo Layout
			setPreferenceScreen(layout.createPreferenceHierarchy(getPreferenceManager()));	
    	}
		// Set view of Setttings Screens
    	setPreferenceScreen(layout.getPrefScreen());
		
		// Both branches above end with setPreferenceScreen using whatever screen the layout
		// reports through getPrefScreen.
		return layout;
	}

	/** 
	* declarationsTabletDP: Init. Views when layout is for tablets according to DP
	*/ 	
	private void declarationsTabletDP() {
		findViewById(R.id.crosspromo_dialog);
	}

	/** 
	* declarationsTabletWeights: Init. Views and set on click listeners when layout is for tablets according to weights
	*/ 	
	private void declarationsTabletWeights() {
		// Each of the four background views closes the activity when tapped.
		View lLeft = findViewById(R.id.crosspromo_leftbackground);
		View lRight = findViewById(R.id.crosspromo_rightbackground);
		View lTop = findViewById(R.id.crosspromo_topbackground);
		View lBottom = findViewById(R.id.crosspromo_bottombackground);
		
		lLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
	}	

	/** 
	* declarations: Init. Views and set on click listeners of the CrossPromo Layout
	*/ 	
	private void declarations() {
		//Image Loader for imageview
		if (mLoader == null )	
			mLoader = new ImageLoader(getApplicationContext());
		
		// Every direct child of this container is one screen; showScreen toggles them by id.
		mScreens = (FrameLayout) findViewById(R.id.crosspromo_main_screens);
		mNavBarGroup = (RadioGroup) findViewById(R.id.crosspromo_navbar_group);
        // Keeps the toggle buttons mutually exclusive when the group's checked id changes.
        mNavBarGroup.setOnCheckedChangeListener(navBar_listener);
        mNavBtns = new ArrayList<ToggleButton>();
        
        // Views are only bound for menus that are active, so fields belonging to inactive menus
        // stay null.
        for (int i = 0; i < mConfigData.activeMenus.size(); i++) {
	       	if (mConfigData.activeMenus.get(i) == CrossPromoConfig.Menu.INFO) {
	       		// Info Screens
		        mNavBtns.add((ToggleButton) findViewById(R.id.crosspromo_navbarInfo));
		        mIvThumbNail = (ImageView) findViewById(R.id.crosspromo_info_thumbnail);
				mBtUpdate_App = (Button) findViewById(R.id.crosspromo_info_btupdateapp);
				mBtRateThisApp = (Button) findViewById(R.id.crosspromo_info_btratethisapp);
				mBtSendFeedback = (Button) findViewById(R.id.crosspromo_info_btsendfeedback);
				mBtShareThisApp = (Button) findViewById(R.id.crosspromo_info_btsharethisapp);
				mBtAboutCustomer = (Button) findViewById(R.id.crosspromo_info_btAboutCustomer);
				mBtAboutDeveloper = (Button) findViewById(R.id.crosspromo_info_btAboutDeveloper);
				mBtLegal = (Button) findViewById(R.id.crosspromo_info_btLegal);
				// Set button listeners				
				mBtUpdate_App.setOnClickListener(info_updateapp);
				mBtRateThisApp.setOnClickListener(info_ratethisapp);
				mBtSendFeedback.setOnClickListener(info_sendfeedback);
				mBtShareThisApp.setOnClickListener(info_share_this_app);
				mBtAboutCustomer.setOnClickListener(info_aboutcustomer);
				mBtAboutDeveloper.setOnClickListener(info_aboutdeveloper);
		        //About screens
				mBtFacebook = (Button) findViewById(R.id.crosspromo_about_tbFacebook);
				mBtTwitter = (Button) findViewById(R.id.crosspromo_about_tbTwitter);
				mBtWebsite = (Button) findViewById(R.id.crosspromo_about_tbWebsite);	
				//Set Listener for buttons
				mBtFacebook.setOnClickListener(about_facebook);
				mBtTwitter.setOnClickListener(about_twitter);
				mBtWebsite.setOnClickListener(about_website);
				//Legal screen
				if (mConfigData.showLegal) {	//Show legal section
					mBtLegal.setOnClickListener(info_legal);
					//Check if legal links
					if (mConfigData.termsOfUseUrl != null && (mConfigData.termsOfUseUrl.length() != 0)) {
						mBtTermsOfUse = (Button) findViewById(R.id.crosspromo_legal_tbTermsOfUse);
						mBtTermsOfUse.setOnClickListener(legal_termsofuse);
					}
					if (mConfigData.privacyPolicyUrl != null && (mConfigData.privacyPolicyUrl.length() != 0)) {
						mBtPrivacyPolicy = (Button) findViewById(R.id.crosspromo_legal_tbPrivacyPolicy);
						mBtPrivacyPolicy.setOnClickListener(legal_policyprivacy);						
					}
					if (mConfigData.copyRightUrl != null && (mConfigData.copyRightUrl.length() != 0)) {
						mBtCopyright = (Button) findViewById(R.id.crosspromo_legal_tbCopyright);
						mBtCopyright.setOnClickListener(legal_copyright);
					}
				}
	       	} else if (mConfigData.activeMenus.get(i) == CrossPromoConfig.Menu.SETTINGS) {
	       		// Settings needs no extra binding here, because loadSettings already installed the
	       		// preference screen.
	       		mNavBtns.add((ToggleButton) findViewById(R.id.crosspromo_navbarSettings));
	       		// Settings screen are handled by loadSettings
	       	} else if (mConfigData.activeMenus.get(i) == CrossPromoConfig.Menu.MOREAPPS) {
	       		// MoreApps Screen is initialized at create
	       		mNavBtns.add((ToggleButton) findViewById(R.id.crosspromo_navbarMoreApps));
	       		// The details views are bound now, while the list itself is filled later by
	       		// JSONPromoTaskSetListView.
	       		mBtAppStore = (Button) findViewById(R.id.crosspromo_moreapp_btappstore);
				mGalleryScreenshots = (Gallery) findViewById(R.id.crosspromo_moreapps_galleryscreens);
				mTvDescription = (TextView) findViewById(R.id.crosspromo_moreapps_tvmoreappdesc);
				mBtAppDetailsShare = (Button) findViewById(R.id.crosspromo_moreapps_btappdetails_share);
				// Set Listener for buttons
				mBtAppStore.setOnClickListener(moreappdetails_store);	
				mBtAppDetailsShare.setOnClickListener(moreappdetails_share_this_app);
	       	}	
        }
		//Check the active button and set listener for navigation bar buttons
		for (int i = 0; i < mConfigData.activeMenus.size(); i++) {
			if (mNavBtns.get(i).getId() == mHolderRadioChecked) {
				mNavBtns.get(i).setChecked(true);
			}
       		mNavBtns.get(i).setOnClickListener(navBtns_listener);
		}
	}
	
	/** 
	* setCheckNavBtns: Set one navigation button checked
	* @param id
	*/ 	
	private void setCheckNavBtns(int id) {
		// Only checks the matching button and never unchecks others. It re-checks a toggle that a
		// tap on the already-selected button had just switched off.
		for (int i = 0; i < mNavBtns.size(); i++) {
			if (mNavBtns.get(i).getId() == id) {
				mNavBtns.get(i).setChecked(true);
			}
		}
	}
	
	/** 
	* setImageToView: Set image to view from image loader
	* @param image view
	* @param image url
	*/ 	
	private void setImageToView(ImageView image, String imageUrl) {
		// Loading and caching of the image are left to the shared ImageLoader.
		mLoader.displayImage(new ImageToLoad(image,imageUrl,0));
	}
	
	/** 
	* loadCurrentScreen: Load the screen selected when activity is initialized
	*/ 	
	private void loadCurrentScreen() {
		// The nav bar is hidden entirely when the config has no menus.
		if (mConfigData.hasMenus) {
			mNavBarGroup.setVisibility(View.VISIBLE);
		} else {
			mNavBarGroup.setVisibility(View.GONE);
		}
		// Info Screen
		if (mConfigData.currentScreen == StartingScreen.INFO) {
			updateInfoScreen();
			showScreen(R.id.crosspromo_info_screen);
		// Settings	
		} else if (mConfigData.currentScreen == StartingScreen.SETTINGS) {
			showScreen(R.id.crosspromo_settings_screen);
		// MoreApps Screen	
		} else if (mConfigData.currentScreen == StartingScreen.MOREAPPS) {
			showScreen(R.id.crosspromo_moreapps_screen);
		// MoreApps Screen Details	
		} else if (mConfigData.currentScreen == StartingScreen.MOREAPP_DETAILS) {
			showScreen(R.id.crosspromo_moreapps_screen_details);
			updateMoreAppDetailsScreen(mConfigData.appListIndex);
		// Info - About Screen customer	
		} else if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_CUSTOMER) {
			updateAboutScreen(ABOUT_CUSTOMER); 
			showScreen(R.id.crosspromo_about_screen);
		// Info - About Screen developer	
		} else if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_DEVELOPER) {
			updateAboutScreen(ABOUT_DEVELOPER);
			showScreen(R.id.crosspromo_about_screen);
			// Info - Legal Screen	
		} else if (mConfigData.currentScreen == StartingScreen.INFO_LEGAL) {
			showScreen(R.id.crosspromo_legal_screen);
		}
	}
	
	/** 
	* updateInfoScreen: Update Info screen with data from configuration
	*/ 	
	private void updateInfoScreen() {
		// Recording INFO here makes a rotation return to the info screen.
		mConfigData.currentScreen = StartingScreen.INFO;
		// Set app version
		String version = getAppVersion();
		// getAppVersion returns an empty string when the package lookup fails, and then the
		// version label is left untouched.
		if(!version.equals("")) {
			TextView tvVersion = (TextView) findViewById(R.id.crosspromo_info_version);
			tvVersion.setText(version);
		}
		// Set thumbnail image
		String imgIcon = "icon57png";
		// The icon key depends on density: "icon114png" when displayDPI is "hdpi/", otherwise
		// "icon57png". When the chosen key is missing, "iconUrl" is used instead.
		if (DrawableHandler.displayDPI.equals("hdpi/"))
			imgIcon = "icon114png";
		imgIcon = getConfigInfo(imgIcon, "information");
		if (imgIcon != null) {
			setImageToView(mIvThumbNail,imgIcon);
		} else {
			imgIcon = getConfigInfo("iconUrl", "information");
			if (imgIcon != null)
				setImageToView(mIvThumbNail,imgIcon);				
		}
		// Set title from packagemanager
		String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
		TextView tvTitle = (TextView) findViewById(R.id.crosspromo_info_title);
		tvTitle.setText(appName); 
		// Set Rate This App Button if available
		String ratingsEnabled = getConfigInfo("ratingsEnabled", "feedback");
		if (ratingsEnabled != null) {
			if (ratingsEnabled.equals("1"))
				mBtRateThisApp.setVisibility(View.VISIBLE);	
			else {
				mBtRateThisApp.setVisibility(View.GONE);
				mScreens.findViewWithTag(Strings.info_divider + R.id.crosspromo_info_btratethisapp).setVisibility(View.GONE);
			}
		} else {
			mBtRateThisApp.setVisibility(View.GONE);
			mScreens.findViewWithTag(Strings.info_divider + R.id.crosspromo_info_btratethisapp).setVisibility(View.GONE);
		}
		// Set Send Feedback Button if available
		String supportEmail = getConfigInfo("supportEmail", "provisioning");	
		// The feedback button is visible only when the config has a supportEmail.
		if (supportEmail != null) {
			mBtSendFeedback.setVisibility(View.VISIBLE);
		} else {
			mBtSendFeedback.setVisibility(View.GONE);
			mScreens.findViewWithTag(Strings.info_divider + R.id.crosspromo_info_btsendfeedback).setVisibility(View.GONE);
		}
		// Set Text for the customer's About Button
		String company = getConfigInfo("company", "information");	
		if (company != null) {
			// The button reads the localized "about" string, a space, then the company name.
			company = this.getResources().getString(R.string.crosspromo_about) + " " + company;
			mBtAboutCustomer.setText(company);	
		} else {
			mBtAboutCustomer.setVisibility(View.GONE);
			mScreens.findViewWithTag(Strings.info_divider + R.id.crosspromo_info_btAboutCustomer).setVisibility(View.GONE);
		}
		// Set Text for the developer's About Button
		String developerCompany = getConfigInfo("developerCompany", "information");	
		if (developerCompany != null) {
			developerCompany = this.getResources().getString(R.string.crosspromo_about) + " " + developerCompany;
			mBtAboutDeveloper.setText(developerCompany);
		} else {
			mBtAboutDeveloper.setVisibility(View.GONE);
			mScreens.findViewWithTag(Strings.info_divider + R.id.crosspromo_info_btAboutDeveloper).setVisibility(View.GONE);
		}	
	}
	
	/** 
	* updateAboutScreen: Update About screen with data from configuration 
	*/ 	
	private void updateAboutScreen(int aboutScreen) {
		// Set view and text according to aboutScreen variable
		ImageView logoIV = (ImageView) findViewById(R.id.crosspromo_about_ivLogo);
		// Sets currentScreen to the about variant chosen below, which the social and website
		// listeners read to pick customer or developer accounts.
		TextView descriptionTV = (TextView) findViewById(R.id.crosspromo_about_tvdescription);
		String logoUrl = null, text = null;
		if (aboutScreen == ABOUT_CUSTOMER) {
			logoUrl = getConfigInfo("companyLogoUrl","information");
			text = getConfigInfo("appInfo", "sharekit");
			// set current screen
			mConfigData.currentScreen = StartingScreen.INFO_ABOUT_CUSTOMER;
		} else if (aboutScreen == ABOUT_DEVELOPER) { 
			logoUrl = getConfigInfo("dorvofenLogoUrl","information");
			text = getConfigInfo("dorvofenInfo", "sharekit");
			// set current screen
			mConfigData.currentScreen = StartingScreen.INFO_ABOUT_DEVELOPER;
		}
		if (logoUrl != null) {
			setImageToView(logoIV,logoUrl);
		}
		if (text != null) {
			// The matched string is the same cleaned text that is shown, so match offsets line up
			// with the TextView contents that clickify works on.
			String description = ConvertUtils.cleanFromHtml(Html.fromHtml(text).toString());
			descriptionTV.setText(ConvertUtils.cleanFromHtml(Html.fromHtml(text).toString()));
			// Data detector
			Matcher matcher = urlPattern.matcher(description);
			while (matcher.find()) {
				int matchStart = matcher.start(1);
				int matchEnd = matcher.end();
				mAboutUrl = (String) description.subSequence(matchStart, matchEnd);
				int lastIndex = mAboutUrl.length() - 1;
				// Handle cases for trailing (.) or (,) in URLs
				if (mAboutUrl.charAt(lastIndex) == '.' || mAboutUrl.charAt(lastIndex) == ',') {
					mAboutUrl = mAboutUrl.substring(0, lastIndex);
				}
			
				// Each match adds one clickable span; a tap opens the web view activity with that
				// URL.
				ClickSpan.clickify(descriptionTV, mAboutUrl, new ClickSpan.OnClickListener() {
					@Override
					public void onClick(String url) {
						Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
						intent.putExtra("args_url", url);
						startActivity(intent);
					}
				});	
			}
			
		} 
	}

	/** 
	* updateMoreAppDetailsScreen: Update More Apps Details Screen with index from app list
	* @param app position from list
	*/ 	
	private void updateMoreAppDetailsScreen(int position) {
		// currentScreen is set even when the list is missing, so a rotation still returns to the
		// details screen.
		mConfigData.currentScreen = StartingScreen.MOREAPP_DETAILS;
		if (mMoreAppList != null) {
			// Set data from position in list
			mConfigData.appListIndex = position;
			// Set image thumbnail
			ImageView ivThumbnail = (ImageView) findViewById(R.id.crosspromo_moreapp_detailthumbnail);
			setImageToView(ivThumbnail,mMoreAppList.get(position).thumbnailUrl);				
			// Set title of the app
			TextView tvTitle = (TextView) findViewById(R.id.crosspromo_moreapp_detailtitle);
			tvTitle.setText(mMoreAppList.get(position).name); 
			// Set button Price
			if(mMoreAppList.get(position).price.equals("0.00") || mMoreAppList.get(position).price.equals("0") ){
				mBtAppStore.setText(Strings.item_free);
			} else {
				mBtAppStore.setText("$"+mMoreAppList.get(position).price);
			}
			// Set text of description with html format
			mTvDescription.setText(ConvertUtils.cleanFromHtml(Html.fromHtml(mMoreAppList.get(position).description).toString()), TextView.BufferType.SPANNABLE);
			// The screenshot URLs are copied into a new list for the gallery adapter.
			int numScreenshots = mMoreAppList.get(position).screenshotUrls.size();
			ArrayList<String> thumbNails = new ArrayList<String>();
			for (int j = 0; j < numScreenshots; j++) {
				thumbNails.add(mMoreAppList.get(position).screenshotUrls.get(j));
			}
			//Dimensions for screenshots in gallery
			final int DPW = ConvertUtils.convertDp2Px(this, Dimensions.moreapp_screenshot_width); 
			final int DPH = ConvertUtils.convertDp2Px(this, Dimensions.moreapp_screenshot_height);				
			// Call adapter for gallery
			if (mGalleryAdapter == null)
				mGalleryAdapter = new MyGalleryAdapter(mLoader,DPW,DPH);
			mGalleryAdapter.setUrlList(thumbNails);
			mGalleryScreenshots.setAdapter(mGalleryAdapter);
			mGalleryScreenshots.setOnItemClickListener(moreappdetails_gallery);	
			// The initial focus is index 2 when there are more than two screenshots, else index 1;
			// for example, five screenshots centre the third one.
			if(numScreenshots > 2){
				//Set Focus on Item in Gallery
				mGalleryScreenshots.setSelection(2);
			} else{
				mGalleryScreenshots.setSelection(1);
			}
			// Gallery spacing is given in pixels.
			mGalleryScreenshots.setSpacing(5);
		}
	}

	/** 
	* getConfigInfo: Method to retrieve info from configuration
	* @param json tag
	* @param json leaf
	* @return string containing config info
	*/ 	
	@SuppressWarnings("null")
	private String getConfigInfo(String tag, String leaf) {
		// Returns the string at config[leaf][tag], or null when ConfigManager is absent (a toast
		// is shown), the leaf object is missing, or the tag is missing. For example,
		// ("supportEmail", "provisioning") reads provisioning.supportEmail.
		ConfigManager cm;
		String info = null;
		if ((cm = ConfigManager.getConfigManager()) == null) {
			Toast.makeText(this, "Connection error", Toast.LENGTH_SHORT).show();
			Log.e("PRAISE", "CrossPromoActivity: ConfigManager is null");
		} else {
			// The config is fetched once and cached; the NullPointerException handlers below cover
			// a cache that is still null.
			if (mJsonConfig == null) {
				cm = ConfigManager.getConfigManager();
				mJsonConfig = cm.getJSONConfig();
			}
			JSONObject jsonOb = null;
			try {
				jsonOb = mJsonConfig.getJSONObject(leaf);
			} catch (JSONException e) {
				Log.e("PRAISE-CrossPromoActivity","JSONException, Cannot retrieve JSON-getJSONObject"+ leaf+". Msg:"+e.getMessage());
			} catch (NullPointerException e) {
				Log.e("PRAISE-CrossPromoActivity","NullPointerException, Cannot retrieve JSON-getJSONObject"+ leaf+". Msg:"+e.getMessage());	
			}
			if (jsonOb != null) {
				try {
					info = jsonOb.getString(tag);
				} catch (JSONException e) {
					Log.e("PRAISE-CrossPromoActivity","JSONException, Cannot retrieve JSON-getString"+ leaf+" <"+tag+"> tags. Msg:"+e.getMessage());
					info = null;
				} catch (NullPointerException e) {
					Log.e("PRAISE-CrossPromoActivity","NullPointerException, Cannot retrieve JSON-getString"+ leaf+". Msg:"+e.getMessage());		
				}
			}
		}
		return info;
	}

	/** 
	* setAssetsText: Method to retrieve strings for localization
	*/ 	
	private void setAssetsText() {
		File txtFile = new File(this.getFilesDir().getAbsolutePath()+"/"+localization()+"CrossPromoUIStrings.txt");
		FileInputStream istr = null;
		try {	
			istr = new FileInputStream(txtFile);
			//AssetStrings which sets Assets values
			new AssetStrings(istr);
			istr.close();
		} catch (FileNotFoundException e) {
			Log.e("PRAISE-CrossPromoActivity", "FileNotFoundException, Cannot setAssetsText. Msg:"+e.getMessage());
		} catch (IOException e) {
			Log.e("PRAISE-CrossPromoActivity", "IOException, Cannot setAssetsText. Msg:"+e.getMessage());
		}
	}

	/** 
	* localization: Method to get the folder of the localized strings
	 * @return folder name
	 */	
	private String localization() {
		String localName = "PraisePromo_Strings/";
		Locale current = getResources().getConfiguration().locale;
		String loc = current.getDisplayName();
		Log.i("minfo", "Localization name:"+loc);
		return localName;
	}
	
	/** 
	* getAppVersion: Method to retrieve app version
	* @return string with app version
	*/ 	
	private String getAppVersion() {
		// Builds "v" + versionName + "." + versionCode, so versionName "2.1" and versionCode 14
		// give "v2.1.14"; the result is an empty string when the lookup fails.
		String version = "";
		try {
			version = "v"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "." +getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e("PRAISE-CrossPromoActivity", "NameNotFoundException, Cannot get App Version. Msg:"+e.getMessage());
		}
		return version;
	}

	/** 
	* showScreen: Show the screen view with viewID and hide the others
	* @param viewID 
	*/ 	
	private void showScreen(int viewID) {
		// Only direct children are considered. Non-matching screens are set INVISIBLE rather than
		// GONE, so they keep their layout space, and if no child has the id all screens are
		// hidden.
		for (int i = 0; i < mScreens.getChildCount(); i++) {
			if (viewID == mScreens.getChildAt(i).getId()) {
				mScreens.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				mScreens.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	//----------------------------------------//
	// Button methods DEFINITION              //
	//----------------------------------------//
	/** 
	* navBar_listener: defined for navigation bar actions
	*/ 	
	private RadioGroup.OnCheckedChangeListener navBar_listener = new RadioGroup.OnCheckedChangeListener() {
		// When the new checked id differs from mHolderRadioChecked, each toggle is set to whether
		// its id equals that id, leaving exactly one on. Every child of the group is cast to
		// ToggleButton.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < group.getChildCount(); i++) {
				ToggleButton view = (ToggleButton) group.getChildAt(i);
				if (mHolderRadioChecked != checkedId) {
					view.setChecked(view.getId() == checkedId);
				}
			}
		}
	};
	
	/** 
	* navBtns_listener: defined for navigation bar actions
	*/ 	
	private View.OnClickListener navBtns_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new button is checked through the RadioGroup, which triggers navBar_listener to
			// clear the others. This comparison must happen before mHolderRadioChecked is updated
			// below.
			if (mHolderRadioChecked != v.getId()) {
				((RadioGroup) v.getParent()).check(v.getId());
			}
			switch (v.getId()) {
				// Tapping the already-selected button toggles it off, so setCheckNavBtns turns it
				// back on. Every branch then clears all back flags and records the holder id and
				// currentScreen.
				case R.id.crosspromo_navbarInfo:
					mBackFromAbout = false;
					mBackFromAppDetails = false;
					mBackFromLegal = false;
					// The info content is refreshed from config each time this tab is chosen.
					updateInfoScreen();
					if (mHolderRadioChecked == v.getId()) {
						setCheckNavBtns(mHolderRadioChecked);
					}
					showScreen(R.id.crosspromo_info_screen);
					mHolderRadioChecked = v.getId();
					mConfigData.currentScreen = StartingScreen.INFO;
					mPocketShareSession.pageEvent(Bucket.ENGAGE, "Contoso Info");
					break;
				case R.id.crosspromo_navbarSettings: 
					mBackFromAbout = false;
					mBackFromAppDetails = false;
					mBackFromLegal = false;
					if (mHolderRadioChecked == v.getId()) {
						setCheckNavBtns(mHolderRadioChecked);
					}
					showScreen(R.id.crosspromo_settings_screen);
					mHolderRadioChecked = v.getId();
					mConfigData.currentScreen = StartingScreen.SETTINGS;
					mPocketShareSession.pageEvent(Bucket.ENGAGE, "Contoso Settings");
					break;
				case R.id.crosspromo_navbarMoreApps:
					mBackFromAbout = false;
					mBackFromAppDetails = false;
					mBackFromLegal = false;
					if (mHolderRadioChecked == v.getId()) {
						setCheckNavBtns(mHolderRadioChecked);
					}
					showScreen(R.id.crosspromo_moreapps_screen);
					mHolderRadioChecked = v.getId();
					mConfigData.currentScreen = StartingScreen.MOREAPPS;
					break;
				default:
					break;
				}
		}
	};
	
	/** 
	* info_updateapp: Button listener to open the app in the market for updates
	*/ 	
	private View.OnClickListener info_updateapp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The event is logged only after startActivity succeeds; a missing market app goes to
			// the toast instead. The version label is versionName plus "." plus versionCode.
			try {
				if (mIsAmazonProduct) {
					startActivity(new PhunMarketIntentAmazon());
				} else {
					startActivity(new PhunMarketIntent());
				}
				String vName = getPackageManager().getPackageInfo(CrossPromoActivity.this.getPackageName(), 0).versionName;
				vName = vName + "." + getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;
				mPocketShareSession.pageEvent(Bucket.ENGAGE, "Updated App <" + vName + ">");
			} catch (ActivityNotFoundException e) {
				Toast.makeText(CrossPromoActivity.this, "Requires the Market app.", Toast.LENGTH_LONG).show();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	/** 
	* info_ratethisapp: Button listener to rate this app in the market
	*/ 	
	private View.OnClickListener info_ratethisapp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// mIsAmazonProduct picks which market intent to start, and the rating event is logged
			// only when the start succeeds.
			try {
				if(mIsAmazonProduct) {
					startActivity(new PhunMarketIntentAmazon());
				} else {
					startActivity(new PhunMarketIntent());
				}
				mPocketShareSession.pageEvent(Bucket.ENGAGE, "Rated App");
			} catch (ActivityNotFoundException e) {
				if(mIsAmazonProduct) {
					Toast.makeText(CrossPromoActivity.this, "Requires the Market app.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CrossPromoActivity.this, "Requires the Market app.", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/** 
	* info_sendfeedback: Button listener to send feedback by e-mail
	*/ 	
	private View.OnClickListener info_sendfeedback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The message/rfc822 type narrows the chooser to mail apps. The body starts with blank
			// lines for the user's text, then app name, app version, device maker and model, and
			// OS release.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getConfigInfo("supportEmail", "provisioning") });
			String appName = getConfigInfo("name", "information"); 
			String version = getAppVersion();
			String deviceName = Build.MANUFACTURER + ' ' + Build.MODEL;
			String systemVersion = "v" + Build.VERSION.RELEASE;
			String text = "\n\n\n"+appName+"\n"+version+"\n"+deviceName+"\n"+"Firmware "+systemVersion;
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,appName+" Feedback");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,text);
			CrossPromoActivity.this.startActivity(Intent.createChooser(emailIntent,CrossPromoActivity.this.getString(R.string.crosspromo_share_email_send_mail)));
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Sent Feedback");
		}
	};
	
	/** 
	* info_share_this_app: Button listener to share this app
	*/ 	
	private View.OnClickListener info_share_this_app = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The share helper is chosen by mIsAmazonProduct and fills the intent, here with null
			// arguments.
			Intent shareIntent = new Intent();
			if(mIsAmazonProduct) {
				PhunShareIntentAmazon.setPhunShareIntent(shareIntent, null, null, null);
			} else {
				PhunShareIntent.setPhunShareIntent(shareIntent, null, null, null);
			}
			String shareThisApp = "Share This App";
			startActivity(Intent.createChooser(shareIntent, shareThisApp));
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Shared This App");
		}
	};
	
	/** 
	* info_aboutcustomer: Button listener to about (customer) screen
	*/ 	
	private View.OnClickListener info_aboutcustomer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The about screen is filled before it is shown; the flag makes back return to the
			// info screen.
			updateAboutScreen(ABOUT_CUSTOMER);
			showScreen(R.id.crosspromo_about_screen);
			mBackFromAbout = true;
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "About Contoso");
		}
	};
	
	/** 
	* info_aboutdeveloper: Button listener to about (developer) screen
	*/ 	
	private View.OnClickListener info_aboutdeveloper = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateAboutScreen(ABOUT_DEVELOPER);
			showScreen(R.id.crosspromo_about_screen);
			mBackFromAbout = true;
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "About Fabrikam");
		}
	};
	
	/** 
	* info_legal: Button listener to legal screen
	*/ 	
	private View.OnClickListener info_legal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag makes back return to the info screen.
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Legal");
			showScreen(R.id.crosspromo_legal_screen);
			mBackFromLegal = true;
		}
	};
	
	/** 
	* about_facebook: Button listener to facebook
	*/ 	
	private View.OnClickListener about_facebook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The page id key follows the currentScreen set by updateAboutScreen. Concatenation
			// never yields null, so the bare fallback address below applies only when neither
			// about screen is current.
			String urlTag = null;
			if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_CUSTOMER) {
				urlTag = "http://facebook.com/" + getConfigInfo("infoFacebookFanPageId", "information");
				mPocketShareSession.pageEvent(Bucket.SOCIAL, "Contoso Facebook");
			} else if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_DEVELOPER) {
				urlTag = "http://facebook.com/" + getConfigInfo("developerInfoFacebookFanPageId", "information");
				mPocketShareSession.pageEvent(Bucket.SOCIAL, "Fabrikam Facebook");
			}
			if (urlTag == null)
				urlTag = "http://facebook.com"; 
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", urlTag);
			startActivity(intent);
		}
	};
	
	/** 
	* about_twitter: Button listener to twitter
	*/ 	
	private View.OnClickListener about_twitter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same scheme as the Facebook button, using the mobile Twitter address and the Twitter
			// id keys.
			String urlTag = null;
			if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_CUSTOMER) {
				urlTag = "http://mobile.twitter.com/"+getConfigInfo("infoTwitterId", "information");
				mPocketShareSession.pageEvent(Bucket.SOCIAL, "Contoso Twitter");
			} else if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_DEVELOPER) {
				urlTag = "http://mobile.twitter.com/"+getConfigInfo("developerInfoTwitterId", "information");
				mPocketShareSession.pageEvent(Bucket.SOCIAL, "Fabrikam Twitter");
			}
			if (urlTag == null)
				urlTag = "http://twitter.com"; 
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", urlTag);
			startActivity(intent);
		}
	};
	
	/** 
	* about_website: Button listener to website
	*/ 	
	private View.OnClickListener about_website = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The configured URL is used as given; a missing value is passed to the web view as an
			// empty string.
			String urlTag = null;
			if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_CUSTOMER) {
				urlTag = getConfigInfo("websiteUrl", "information");
				mPocketShareSession.pageEvent(Bucket.ENGAGE, "Contoso Website");
			} else if (mConfigData.currentScreen == StartingScreen.INFO_ABOUT_DEVELOPER) {
				urlTag = getConfigInfo("developerWebsiteURL", "information");
				mPocketShareSession.pageEvent(Bucket.ENGAGE, "Fabrikam Website");
			}
			if (urlTag == null)
				urlTag = ""; 
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", urlTag);
			startActivity(intent);
		}
	};
	
	/** 
	* legal_termsofuse: Button listener to terms of use URL
	*/ 	
	private View.OnClickListener legal_termsofuse = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener is attached only when termsOfUseUrl is non-empty.
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", mConfigData.termsOfUseUrl);
			startActivity(intent);
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Legal <Terms of Use>");		
		}
	};
	
	/** 
	* legal_policyprivacy: Button listener to privacy policy URL
	*/ 	
	private View.OnClickListener legal_policyprivacy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener is attached only when privacyPolicyUrl is non-empty.
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", mConfigData.privacyPolicyUrl);
			startActivity(intent);
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Legal <Privacy Policy>");
		}
	};
	
	/** 
	* legal_copyright: Button listener to copyright URL
	*/ 	
	private View.OnClickListener legal_copyright = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CrossPromoActivity.this, CrossPromoWebViewActivity.class);
			intent.putExtra("args_url", mConfigData.copyRightUrl);
			startActivity(intent);
			mPocketShareSession.pageEvent(Bucket.ENGAGE, "Legal <Copyright>");
		}
	};
	
	/** 
	* moreapps_list: Item listener of the more apps list
	*/ 	
	private AdapterView.OnItemClickListener moreapps_list = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list adapter is built over mMoreAppList, so the clicked position indexes that
			// list directly. The flag makes back return to the list.
			updateMoreAppDetailsScreen(position);
			showScreen(R.id.crosspromo_moreapps_screen_details);
			mBackFromAppDetails = true;
			mConfigData.currentScreen = StartingScreen.MOREAPP_DETAILS;
		}
	};
	
	/** 
	* moreappdetails_store: Button listener to open the selected app in the market
	*/ 	
	private View.OnClickListener moreappdetails_store = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mMoreAppList != null){
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mMoreAppList.get(mConfigData.appListIndex).appPackage.toString()));
				try{
					startActivity(goToMarket);	
				}catch (ActivityNotFoundException e) {
					Toast.makeText(CrossPromoActivity.this, "Requires the Market app.", Toast.LENGTH_LONG).show();
				}
			  
			}
		}
	};

	/** 
	* moreappdetails_gallery: Gallery Screen in More Apps details starts screenshots activity
	*/ 	
	private AdapterView.OnItemClickListener moreappdetails_gallery = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mMoreAppList != null){
				// Passes the config, the whole list, the selected app index and the tapped
				// screenshot position to the screenshots activity.
				Intent screenshotsScreen = new Intent(view.getContext(),CrossPromoScreenshotsActivity.class);
				screenshotsScreen.putExtra("CONFIGDATA", mConfigData);
				screenshotsScreen.putExtra("moreappsList", mMoreAppList);
				screenshotsScreen.putExtra("indexAppList", mConfigData.appListIndex);
				screenshotsScreen.putExtra("screenPosition", position);
				startActivity(screenshotsScreen);
			}
		}
	};

	/** 
	* moreappdetails_share_this_app: Button listener for sharing the selected more app
	*/ 
	private View.OnClickListener moreappdetails_share_this_app = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mMoreAppList != null){
				String sharethisappsubject = Strings.moreapp_share_subject;
				// The body is built from the Strings parts, the app name, its callUrl, a blank
				// line and its description, and is HTML-encoded before it is put into the share
				// intent.
				String sharethisappmessage = Strings.moreapp_share_body1 + " "+mMoreAppList.get(mConfigData.appListIndex).name+" " + Strings.moreapp_share_body2 + " "+mMoreAppList.get(mConfigData.appListIndex).callUrl +" \n\n"+mMoreAppList.get(mConfigData.appListIndex).description;	          
				Intent shareIntent = new Intent();
				String sharethisapptitle = "Share This App";
				PhunShareIntent.setPhunShareIntent(shareIntent, sharethisappsubject, TextUtils.htmlEncode(sharethisappmessage), null);
				startActivity(Intent.createChooser(shareIntent,sharethisapptitle));
			}        
		}
	};
	
	//----------------------------------------//
	// Implemented classes                    //
	//----------------------------------------//
	
	/** 
	* JSONPromoTask: Task for retrieving more apps list using JSON
	*/ 
	protected class JSONPromoTask extends AsyncTask<Object, Integer, Void> {
		private Context myAppContext;

		/**
		 * Holds the application context given by onCreate, used for package lookups and the API
		 * call.
		 */
		public JSONPromoTask(Context appContext) { 
			myAppContext = appContext;
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Runs off the UI thread and only assigns mMoreAppList; all view changes wait for
			// onPostExecute.
			String packageName = myAppContext.getPackageName();
			PackageManager packageManager = myAppContext.getPackageManager();
			mMoreAppList = (new ParseAPIs()).getAppListFromAPI(packageName, packageManager,myAppContext);
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread and uses the views onCreate looked up before execute. A null
			// list shows the no-network text; otherwise the list is revealed and then filled.
			if(mMoreAppList == null){
				mProgress.setVisibility(View.GONE);
				mService.setVisibility(View.VISIBLE);
			}
			else {
				mProgress.setVisibility(View.GONE);
				mListViewMoreApps.setVisibility(View.VISIBLE);
			}
			JSONPromoTaskSetListView();
		}
	}
	
	/**
	 * Builds the adapter only once and only when a list exists, so later calls do nothing. Item
	 * taps go to moreapps_list.
	 */
	private void JSONPromoTaskSetListView() {
		// Update list view from data
		if (mMoreAppsListAdapter == null && mMoreAppList != null) {
			mMoreAppsListAdapter = new MoreAppsListAdapter(this, mMoreAppList, mLoader, mDrawableHandler);		
			mListViewMoreApps.setAdapter(mMoreAppsListAdapter);
			mListViewMoreApps.setOnItemClickListener(moreapps_list);
		}	
	}
}
