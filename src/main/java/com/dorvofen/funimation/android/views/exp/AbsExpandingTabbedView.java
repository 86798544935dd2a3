/*
 * Builds a vertical layout with a strip of toggle-button tabs above a ViewPager. Each tab's page
 * comes from the subclass through createViewForTab and is kept both in a title-keyed map and in
 * the inner adapter's list. Tapping a tab moves the pager to that button's index in the strip and
 * checks only that button, and swiping reaches the same state through onPageSelected. After a
 * swipe settles, the view sets its own height to the bottom of the selected page's last child, so
 * its height follows the page content. The selected index is the shared state, and it is saved and
 * restored with the view.
 */
package com.dorvofen.funimation.android.views.exp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dorvofen.funimation.android.R;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter casts each page to View when adding it to or removing it from the pager, so T must
 * be a View type in practice.
 */
public abstract class AbsExpandingTabbedView<T> extends LinearLayout implements View.OnClickListener {

	public static final String TAG = "AbsTabbedView";

	private TabbedViewTabChangedListener mListener;
	
	/**
	 * Both maps are keyed by tab title: mTabs holds the strip buttons and mGroups the pages, and
	 * removeTab uses both to find what to take out.
	 */
	private HashMap<String, ToggleButton> mTabs = new HashMap<String, ToggleButton>();
	private HashMap<String, T> mGroups = new HashMap<String, T>();
	
	private LinearLayout mTabLinearLayout;
	private ViewPager mPager;
	private AbsTabbedViewPagerAdapter<T> mPagerAdapter;
	/**
	 * Index of the checked tab and current pager page; it starts at 0, matching the first tab,
	 * which addTab checks.
	 */
	protected int mSelectedTab = 0;
	/**
	 * Set by onPageSelected and cleared once the pager goes idle, so the resize runs once per page
	 * change and not on every scroll state.
	 */
	private boolean mShouldResize = false;
	
	public AbsExpandingTabbedView(Context context) {
		super(context);
		setup();
	}

	public AbsExpandingTabbedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	private static final String STATE_INSTANCE = "instanceState";
	private static final String STATE_SELECTED_TAB = "selectedTab";
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d(TAG, "onSaveInstanceState");
		Bundle state = new Bundle();
		// The superclass state is nested in the Bundle so onRestoreInstanceState can unwrap it and
		// hand it back unchanged.
		state.putParcelable( STATE_INSTANCE, super.onSaveInstanceState() );
		state.putInt( STATE_SELECTED_TAB, mSelectedTab );
		return state;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(TAG, "onRestoreInstanceState");
		if( state instanceof Bundle ) {
			Bundle bState = (Bundle) state;
			// The index is read and then applied to the pager, so the saved page shows again.
			mSelectedTab = bState.getInt( STATE_SELECTED_TAB );
			super.onRestoreInstanceState( bState.getParcelable( STATE_INSTANCE ) );
			mPager.setCurrentItem( mSelectedTab );
		} else {
			// A state that is not a Bundle is passed through untouched.
			super.onRestoreInstanceState( state );
		}
	}
	
	@Override
	public void setLayoutParams(final ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}
	
	private void setup() {
		setOrientation(VERTICAL);
		
		Log.d( TAG, "setup");
		
		mTabLinearLayout = new LinearLayout( getContext() );
		mTabLinearLayout.setPadding(1, 1, 1, 1);
		
		LinearLayout.LayoutParams tabLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,
											   (int)getDPAsPx(35) );
		mPager = new ViewPager( getContext() );
		

		LinearLayout.LayoutParams pagerLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,
											   LayoutParams.MATCH_PARENT );
		pagerLayoutParams.topMargin = (int)getDPAsPx(1);
		
		// Create the view pager and give it the adapter
		mPagerAdapter = new AbsTabbedViewPagerAdapter<T>();
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// Once the pager settles on a new page, resize this view to fit that page's content
				if( state == ViewPager.SCROLL_STATE_IDLE && mShouldResize ) {
					Log.d( TAG, "Resizing TabbedView to match height of ViewPager child " + mSelectedTab );
					// Pages are added to the pager at child index 0, so the page is taken from the
					// adapter, not by child index.
					final View v = (View) mPagerAdapter.getItem( mSelectedTab );
					
					if( v != null ) {
						Log.d( TAG, "view height: " + v.getMeasuredHeight());
						
						v.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							public void onGlobalLayout() {
								// The listener removes itself first, so it acts on one layout pass
								// only.
								v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								Log.d( TAG, "onGlobalLayout");
								// A page that is not a ViewGroup, or has no children, leaves the
								// height unchanged.
								if( v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0 ) {
									Log.d( TAG, "setLayoutParams");
									final View child = ((ViewGroup)v).getChildAt(((ViewGroup)v).getChildCount()-1);
									// This view's height becomes the bottom edge of the last child
									// of the selected page, so the view fits the page content. Its
									// own params are kept, as they are of its parent's type.
									final ViewGroup.LayoutParams params = AbsExpandingTabbedView.this.getLayoutParams();
									// If the last child's bottom edge is at 480px inside the page,
									// this view becomes 480px tall. The view must already have
									// layout params, since they are changed in place.
									params.height = child.getBottom();
									AbsExpandingTabbedView.this.setLayoutParams(params);
								}
							}
						});
						
					}
					// This is cleared even when no page was found, so the next resize waits for
					// another page selection.
					mShouldResize = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int newPage) {
				// Unlike onClick, this path does not call mListener, so swipes are not reported to
				// it.
				mSelectedTab = newPage;
				setSelectedTab( mSelectedTab );
				mShouldResize = true;
			}
		});
		
		addView(mTabLinearLayout, tabLayoutParams);
		addView(mPager, pagerLayoutParams);
	}
	
	public void addTab( final String tabTitle ) {
		final ToggleButton togButton = new ToggleButton( getContext() );
		 
		togButton.setBackgroundDrawable( 
				getContext().getResources().getDrawable( R.drawable.tabbedlistview_tabs ) );
		
		togButton.setTextColor( getContext().getResources().getColorStateList(R.color.tab_text_color) );
		
		togButton.setTextOff( tabTitle );
		togButton.setTextOn( tabTitle );
		togButton.setText( tabTitle );
		togButton.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
		togButton.setTypeface(null, Typeface.BOLD);
		
		// The id is the number of tabs at add time. Ids are not renumbered when a tab is removed,
		// so onClick takes the pager position from the button's index in the strip.
		togButton.setId( mTabs.size() );
		// Only the first tab added starts checked.
		if( mTabs.size() == 0 ) {
			togButton.setChecked(true);
		}
		togButton.setOnClickListener(this);
		
		final LinearLayout.LayoutParams togLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT );
		togLayoutParams.weight = 1;
		// Every tab after the first gets a 1dp left margin as a gap, and equal weights share the
		// strip width among the buttons.
		if( mTabs.size() > 0) {
			togLayoutParams.leftMargin = (int) getDPAsPx(1);
		}
										   
		mTabs.put( tabTitle, togButton);
		mTabLinearLayout.addView( togButton, togLayoutParams );
		
		// Pages enter the adapter in the same order as buttons enter the strip, which lets onClick
		// use a strip index as a pager position.
		final T view = createViewForTab();
		
		mGroups.put( tabTitle, view );
		
		mPagerAdapter.addPageViewGroup( view );
		mPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * An unknown title does nothing. Otherwise the button and page are found by title, and
	 * getItemPosition then reports the removed page as POSITION_NONE so the pager drops it.
	 */
	public void removeTab( final String tabName) {
		if (mTabs.containsKey(tabName)) {
			final ToggleButton removedTabToggleButton = mTabs.remove(tabName);
			mTabLinearLayout.removeView(removedTabToggleButton);
			mPagerAdapter.removePageViewGroup(mGroups.remove(tabName));
			mPagerAdapter.notifyDataSetChanged();
            mTabLinearLayout.requestLayout();
		}
	}
	
	/**
	 * The adapter list is emptied before notifying, so every page reports POSITION_NONE and leaves
	 * the pager.
	 */
	public void removeAllTabs() {
		mPagerAdapter.clear();
		mTabs.clear();
		mGroups.clear();
		mTabLinearLayout.removeAllViews();
		mPagerAdapter.notifyDataSetChanged();
        mTabLinearLayout.requestLayout();
	}
	
	/**
	 * Looks up the page by pager position, which shifts down when an earlier tab is removed;
	 * ArrayList.get throws for a position out of range.
	 */
	@Deprecated
	public T getViewForTab(final int tab) {
		return mPagerAdapter.getItem(tab);
	}
	
	public T getViewForTab(final String tabName) {
		return mGroups.get(tabName);
	}

    public boolean hasViewForTab(final String tabName) {
        return mGroups.get(tabName) != null;
    }
	
	public int getSelectedTabPosition() {
		return mSelectedTab;
	}
	
	/**
	 * Checks only the button at position and unchecks the rest, so a position outside the strip
	 * leaves every button unchecked. Each strip child is cast to ToggleButton.
	 */
	public void setSelectedTab(final int position) {
		Log.d( TAG, "setSelectedTab: " + position);
		for(int i=0; i<mTabLinearLayout.getChildCount(); i++) {
			Log.d( TAG, "set checked " + i);
			((ToggleButton)mTabLinearLayout.getChildAt(i)).setChecked( i == position );
		}
	}
	
	@Override
	public void onClick(final View v) {
		// The position comes from the strip index rather than the id, so it stays correct after
		// tabs are removed.
		final int position = mTabLinearLayout.indexOfChild(v);
		mPager.setCurrentItem(position);
		setSelectedTab(position);
		if( mListener != null ) {
			mListener.onTabChanged(position);
		}
		
	}

	public void setListener( final TabbedViewTabChangedListener listener ) {
		mListener = listener;
	}
	
	/**
	 * Converts dp to pixels for this screen: 35dp at density 2.0 gives 70px, and callers truncate
	 * the result to int.
	 */
	private float getDPAsPx(final float dp) {
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics() );
	}

	/**
	 * Called once per addTab. The result becomes a pager child, so each call needs a new view.
	 */
	protected abstract T createViewForTab();

	
	public interface TabbedViewTabChangedListener {
		void onTabChanged( int tab);
	}
	
	/**
	 * Keeps pages in add order. Each page object is its own view, so isViewFromObject compares by
	 * identity and instantiateItem returns the page it adds.
	 */
	public class AbsTabbedViewPagerAdapter<V> extends PagerAdapter {

		private ArrayList<V> mItems = new ArrayList<V>();
		
		@Override
		public void destroyItem(final View collection, final int position, final Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		public void clear() {
			mItems.clear();
		}
		
		@Override
		public void finishUpdate(final View view) {}

		public void addPageViewGroup( final V view ) {
			mItems.add( view );
		}
		
		public void removePageViewGroup( final V view ) {
			mItems.remove(view);
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}
		
		/** A removed page leaves the pager, and the pages after it move down. */
		@Override
		public int getItemPosition(final Object object) {
			final int position = mItems.indexOf(object);
			return position < 0 ? POSITION_NONE : position;
		}
		
		public V getItem( final int position ) {
			return mItems.get(position);
		}

		@Override
		public Object instantiateItem(final View collection, final int position) {
			((ViewPager) collection).addView((View) mItems.get(position), 0);
			return mItems.get(position);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		@Override
		public void restoreState(final Parcelable state, final ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; the outer view keeps the selected index.
			return null;
		}

		@Override
		public void startUpdate(final View container) {}

	}
}
