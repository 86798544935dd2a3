package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dorvofen.funimation.android.R;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager based version of AbsTabbedView.
 * 
 *
 */
public class TabbedListViewF extends LinearLayout implements View.OnClickListener, Parcelable{
	
	private static final String STATE_SELECTED_TAB = "selected_tab";
	private static final String STATE_INSTANCE = "state";

	public static final String TAG = "TabbedListViewF";
	
	/**
	 * Reads back the single int that writeToParcel writes (the selected tab), as an Integer.
	 */
	public static Parcelable.Creator<Integer> CREATOR = new Parcelable.Creator<Integer>() {
		
		@Override
		public Integer[] newArray(int size) {
			return new Integer[size];
		}
		
		@Override
		public Integer createFromParcel(Parcel in) {
			return in.readInt();
		}
	};
	
	/**
	 * The tabs that we're using.  These are actually not view tabs, they just "look" like tabs to the user
	 * but we're really just using ViewPager as an adapter of TabbedListFragments. 
	 */
	private ArrayList<ToggleButton> mTabs = new ArrayList<ToggleButton>();
	protected int mSelectedTab = 0;
	/**
	 * Layout to house our faux tabs.
	 */
	private LinearLayout mTabLinearLayout;
	/**
	 * Pager that we use to Tabbed ListViews (TabbedListFragments).
	 */
	private ViewPager mPager;
	
	/**
	 * Field initializers run right after super(), so density is set before setup() calls getDP.
	 */
	float density = getContext().getResources().getDisplayMetrics().density;
	private Typeface mTabFont;
	
	// Adapter
	private TabbedListFragmentPagerAdapter mPagerAdapter;	
	
	// attributes plucked from XML, or necessary pre-defs (the XML fallbacks, for views built in code)
	private int mResource_tab_background = R.drawable.tabbedlistview_tabs;
	private int mResource_tab_textColor = android.R.color.white;
	private int mDimension_tab_textSize = 16;
	private int mDimension_tab_height = 50;
	
	// listener for tab changes
	private TabbedListViewTabChangedListener mListener;
	public interface TabbedListViewTabChangedListener {
		public void onTabChanged(int index);
	}
	
	public TabbedListViewF(Context context) {
		super(context);
		setup();
	}
	
	public TabbedListViewF(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
		        R.styleable.AbsTabbedView);
		
		// Resource id 0 means no tab_drawable was given, which the check below rejects. The 16 and
		// 50 are raw fallbacks when the dimensions are absent.
		mResource_tab_background = a.getResourceId(0, 0);
		mResource_tab_textColor = a.getResourceId(1, android.R.color.white);
		mDimension_tab_textSize = (int) a.getDimension(2, 16);
		// The height must be read before setup(), which sizes the tab bar with it. The
		// one-argument constructor reads no attributes, so there these values keep their defaults.
		mDimension_tab_height = (int) a.getDimension(3, 50);
		
		Log.d(TAG, "textsize: " + mDimension_tab_textSize);
		
        if(mResource_tab_background == 0) {
            throw new IllegalArgumentException("Must specifiy tab_drawable.");
        }
        a.recycle();		
		
		// do all our standard set up
		setup();
		
		if(isInEditMode()) {
			// TODO: a default view here would be nice for GUI preview
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(TAG, "onRestoreInstanceState");
		
		if(state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			mSelectedTab =  bundle.getInt(STATE_SELECTED_TAB);
			super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
			// Runs after super restores, so the pager moves to the saved tab.
			mPager.setCurrentItem(mSelectedTab);
		} else {
			super.onRestoreInstanceState(state);
		}
		
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		
		bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
		bundle.putInt(STATE_SELECTED_TAB, mSelectedTab);
		return bundle;
	}
	
	public void setListener(TabbedListViewTabChangedListener listener) {
		mListener = listener;
	}
	
	private void setup() {
		// we create our views programatically, just add them to ourself
		setOrientation(LinearLayout.VERTICAL);
		
		Log.d(TAG, "setup");
		
		mTabLinearLayout = new LinearLayout(getContext());
		mTabLinearLayout.setPadding(getDP(1), getDP(1), getDP(1), getDP(1));
		LinearLayout.LayoutParams tabLinLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, mDimension_tab_height);
		
		mPager = new ViewPager(getContext());
		// This id becomes part of the fragment tags ("android:switcher:716:<index>") that
		// getFragment searches for.
		mPager.setId(716);
		// Placeholder with zero pages until the first addTab installs the fragment adapter.
		mPager.setAdapter(new PagerAdapter() {
			
			@Override
			public void startUpdate(View container) {}
			
			@Override
			public Parcelable saveState() {return null;}
			
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return false;
			}
			
			@Override
			public Object instantiateItem(View container, int position) {return null;}
			
			@Override
			public int getCount() {return 0;}
			
			@Override
			public void finishUpdate(View container) {}
			
			@Override
			public void destroyItem(View container, int position, Object object) {}
		});
		LinearLayout.LayoutParams tabPagerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		tabPagerLayoutParams.weight = 1;
		tabPagerLayoutParams.topMargin = getDP(2);
		
		addView(mTabLinearLayout, tabLinLayoutParams);
		addView(mPager, tabPagerLayoutParams);
		
		// TODO: remove hard-coded reference to TTF
		mTabFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/HUM521B.TTF");
	}
	
	private void setupAdapter(FragmentActivity fm) {
		
		// Built lazily on the first addTab, because that is the first call that supplies a
		// FragmentActivity.
		mPagerAdapter = new TabbedListFragmentPagerAdapter(fm.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int newPage) {
				Log.d(TAG, "onPageSelected " + newPage);
				
				mSelectedTab = newPage;
				setSelectedTab(mSelectedTab);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
	}
	
	/**
	 * This method adds a Tabbed List Fragment to the end 
	 * @param classToAdd Class object to attach as an index fragment.  The new instance will have its default constructor called.
	 * @param postArgs arguments for the fragment, may be null
	 */
	public void addTab(FragmentActivity fa, Class<?> classToAdd, String title, Bundle postArgs) {
		
		
		ToggleButton tabButton = new ToggleButton(getContext());
		tabButton.setBackgroundDrawable(getContext().getResources().getDrawable(mResource_tab_background));
		tabButton.setTextColor(getContext().getResources().getColorStateList(mResource_tab_textColor));
		
		tabButton.setTextOff(title);
		tabButton.setTextOn(title);
		tabButton.setText(title);
		tabButton.setTypeface(mTabFont);
		// The size is already in pixels (getDimension converted the XML value).
		tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDimension_tab_textSize);
		// A button's id equals its index in mTabs (0, 1, 2, ...). onClick relies on this to map a
		// button to its pager page.
		tabButton.setId(mTabs.size());
		
		// Only the first tab starts checked.
		if(mTabs.size() == 0) {
			tabButton.setChecked(true);
		}
		tabButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams tabBtnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		tabBtnParams.weight = 1;
		// Gaps go only between buttons, never before the first.
		if(mTabs.size() > 0) {
			tabBtnParams.leftMargin = getDP(2);
		}
		
		mTabs.add(tabButton);
		mTabLinearLayout.addView(tabButton, tabBtnParams);
		
		if(mPagerAdapter == null) {
			Log.d(TAG, "setup adapter");
			setupAdapter(fa);
		}
		
		Log.d(TAG, "adding tab to adapter");
		mPagerAdapter.addFragment(classToAdd, postArgs);
		
	}
	
	/**
	 * Only affects fragments getItem has not yet created. addTab must have run first, and index
	 * must be an existing tab's position.
	 */
	public void replaceFragmentArgsForTab(Class<?> classReplacement, int index, Bundle replacements) {
		mPagerAdapter.updateNonInstantiatedFragment(classReplacement, replacements, index);
	}
	
	/**
	 * Reset the TabbedListView to a clean state (no tabs, no data).
	 */
	public void reset() {
		mTabs.clear();
		
		// The old tabs' fragments leave the manager, or the new pager (same id) would find them by
		// tag and show them again.
		if(mPagerAdapter != null) {
			FragmentTransaction trans = mPagerAdapter.mFragManager.beginTransaction();
			for(int i = 0; i < mPagerAdapter.getCount(); i++) {
				Fragment f = getFragmentForTab(i);
				if(f != null) {
					trans.remove(f);
				}
			}
			trans.commit();
			mPagerAdapter.mFragManager.executePendingTransactions();
		}
		removeAllViews();
		mPagerAdapter = null;
		setup();
	}
	
	public int size() {
		return mTabs.size();
	}
	
	public Fragment getFragmentForTab(int pos) {
		// Returns null when the fragment was neither created by this adapter nor found by tag.
		return mPagerAdapter.getFragment(mPager, pos);
	}
		

	/**
	 * Manually set the selected tab.  
	 * @param position
	 */
	public void setSelectedTab(int position) {
		for(int i = 0; i < mTabLinearLayout.getChildCount(); i++) {
			ToggleButton tb = (ToggleButton) mTabLinearLayout.getChildAt(i);
			tb.setChecked(i == position);
		}
		
		if (mListener != null) {
			mListener.onTabChanged(position);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The ToggleButton has already flipped itself on click. setSelectedTab re-checks it, so
		// tapping the current tab does not leave it unchecked.
		mPager.setCurrentItem(v.getId());
		setSelectedTab(v.getId());
	}
	
	private int getDP(int x) {
		// Truncates: with density 1.5, getDP(1) = 1 and getDP(2) = 3.
		return (int) (x * density);
	}
	
	private class TabbedListFragmentPagerAdapter extends FragmentPagerAdapter {

		private Map<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();
		private ArrayList<FragmentInfo> mItems = new ArrayList<FragmentInfo>();
		
		private FragmentManager mFragManager;
		
		public TabbedListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			
			mFragManager = fm;
		}

		public void addFragment(Class<?> fragClazz, Bundle postArgs) {
			FragmentInfo info = new FragmentInfo(fragClazz, postArgs);
			mItems.add(info);
			notifyDataSetChanged();
		}
		
		public void updateNonInstantiatedFragment(Class<?> replaceFragClazz, Bundle postArgs, int index) {
			FragmentInfo info = new FragmentInfo(replaceFragClazz, postArgs);
			mItems.set(index, info);
		}
		
		@Override
		public Fragment getItem(int key) {
			// Called only for pages the FragmentManager does not already hold. Fragments restored
			// by tag never pass through here and are missing from mPageReferenceMap.
			FragmentInfo info = mItems.get(key);
			Fragment frag;
			
			Log.d(TAG, "fresh fragment for " + key + " being created..");
			if(info.args != null) {
				// create fragment with args
				frag = Fragment.instantiate(getContext(), info.clazz.getName(), info.args);
			} else {
				frag = Fragment.instantiate(getContext(), info.clazz.getName());
			}
			
			mPageReferenceMap.put(key, frag);
			
			return frag;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}
		

		private String makeFragmentName(int viewId, int index) {
		     // Matches the tag FragmentPagerAdapter gives a page when getItemId is the position.
		     return "android:switcher:" + viewId + ":" + index;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d(TAG, "destroyItem");
			// Unlike the base class, this never detaches pages still within the count. Only pages
			// past the end are removed.
			if(position >= getCount()) {
				
				Log.d(TAG, "do remove");
		        FragmentManager manager = ((Fragment) object).getFragmentManager();
		        FragmentTransaction trans = manager.beginTransaction();
		        trans.remove((Fragment) object);
		        trans.commit();
			}
	    }
		
		
		public Fragment getFragment(ViewPager container, int key) {
			
			Log.d(TAG, "key: " + key + " map size: " + mPageReferenceMap.size());
			Fragment f = mPageReferenceMap.get(key);
			
			// TODO: this is a hacky approach which makes the fragments not get garbage collected effectively.
			// using this hack so that we can hold on to TabbedListFragment managers relevant to the "current"
			// tab.  This might prove to not be the best thing to do
			if(f == null) {
				// instead of Frankenstein solution, lets try getting it from the fragment manager by tag
				Log.d(TAG, "Attempting to get fragment by tag..");
				String tag = makeFragmentName(container.getId(), key);
				f = mFragManager.findFragmentByTag(tag);
				
				if(f != null) {
					Log.d(TAG, "found by tag!");
				}
			}
			
			return f;
		}
		
	}
	
	static final class FragmentInfo {
		private final Class<?> clazz;
		private final Bundle args;
		
		FragmentInfo(Class<?> clazz, Bundle args) {
			this.clazz = clazz;
			this.args = args;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mSelectedTab);
	}
}
