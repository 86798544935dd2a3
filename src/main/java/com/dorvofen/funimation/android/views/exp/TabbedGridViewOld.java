/*
 * Lays out a strip of toggle-button tabs above a ViewPager of fixed height, where each tab owns a
 * two-column GridView page. Buttons and grids are held in lists in add order, and each button's id
 * equals its list index, which onClick uses as the pager position. Tapping a tab moves the pager,
 * checks only that button and tells the listener. Swiping updates the checked button through
 * onPageSelected without telling the listener. The class offers no way to remove tabs.
 */
package com.dorvofen.funimation.android.views.exp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.FunimationTestAdapter;

import java.util.ArrayList;

public class TabbedGridViewOld extends LinearLayout implements View.OnClickListener {

	public static final String TAG = "TabbedGridView";
	/**
	 * Pager height in dp, converted to pixels in setup.
	 */
	private static final int COMPONENT_HEIGHT = 250;
	
	private TabbedGridViewTabChangedListener mListener;
	
	private ArrayList<ToggleButton> mTabs = new ArrayList<ToggleButton>();
	private ArrayList<GridView> mLists = new ArrayList<GridView>();
	
	private LinearLayout mTabLinearLayout;
	private ViewPager mPager;
	private TabbedGridViewPagerAdapter mPagerAdapter;
	protected int mSelectedTab = 0;
	
	public TabbedGridViewOld(Context context) {
		super(context);
		setup();
	}

	public TabbedGridViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
		// In a layout editor preview, two sample tabs are added and the first grid gets test data.
		if( isInEditMode() ) {
			addTab( "My List" );
			addTab( "My Other List" );
			getListViewForTab(0).setAdapter(new FunimationTestAdapter());
		}
	}
	
	private void setup() {
		setOrientation(VERTICAL);
		
		mTabLinearLayout = new LinearLayout( getContext() );
		mTabLinearLayout.setPadding(1, 1, 1, 1);
		
		LinearLayout.LayoutParams tabLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, getDP(35) );
		mPager = new ViewPager( getContext() );
		

		LinearLayout.LayoutParams pagerLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,
											   (int) getDPAsPx(COMPONENT_HEIGHT) );
		pagerLayoutParams.topMargin = (int)(getDPAsPx(1));
		
		// Create the view pager and give it the adapter
		mPagerAdapter = new TabbedGridViewPagerAdapter();
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int newPage) {
				Log.d( TAG, "onPageSelected " + newPage);
				mSelectedTab = newPage;
				setSelectedTab( mSelectedTab );
			}
		});
		
		addView(mTabLinearLayout, tabLayoutParams);
		addView(mPager, pagerLayoutParams);
	}
	
	public void addTab( final String tabTitle ) {
		ToggleButton togButton = new ToggleButton( getContext() );
		 
		togButton.setBackgroundDrawable( 
				getContext().getResources().getDrawable( R.drawable.tabbedlistview_tabs ) );
		
		togButton.setTextColor( getContext().getResources().getColorStateList(R.color.tab_text_color) );
		
		togButton.setTextOff( tabTitle );
		togButton.setTextOn( tabTitle );
		togButton.setText( tabTitle );
		togButton.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
		togButton.setTypeface(null, Typeface.BOLD);
		
		// The id is the tab's index, and it serves as a pager position because tabs are never
		// removed.
		togButton.setId( mTabs.size() );
		if( mTabs.size() == 0 ) {
			togButton.setChecked(true);
		}
		togButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams togLayoutParams = 
				new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT );
		togLayoutParams.weight = 1;
		if( mTabs.size() > 0) {
			togLayoutParams.leftMargin = (int) getDPAsPx(1);
		}
										   
		mTabs.add( togButton);
		mTabLinearLayout.addView( togButton, togLayoutParams );
		
		GridView gView = new GridView( getContext() );
		// Each page is a two-column grid with 1dp gaps between cells.
		gView.setNumColumns(2);
		gView.setHorizontalSpacing( (int) getDPAsPx(1) );
		gView.setVerticalSpacing( (int) getDPAsPx(1) );
		mLists.add( gView );
		mPagerAdapter.addGrid( gView );
		mPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the grid for a tab index in add order; ArrayList.get throws for an index out of
	 * range.
	 */
	public GridView getListViewForTab( int tab ) {
		return mLists.get(tab);
	}
	
	/**
	 * Checks only the button at position; a position outside the strip unchecks every button.
	 */
	public void setSelectedTab( int position ) {
		for( int i=0; i<mTabLinearLayout.getChildCount(); i++ ) {
			((ToggleButton)mTabLinearLayout.getChildAt(i)).setChecked( i == position );
		}
	}
	
	@Override
	public void onClick(View v) {
		// The button id doubles as the pager position, so the pager, the checked button and the
		// listener all get the same index.
		mPager.setCurrentItem(v.getId());
		setSelectedTab(v.getId());
		if( mListener != null ) {
			mListener.onTabChanged(v.getId());
		}
		
	}

	public void setListener( TabbedGridViewTabChangedListener listener ) {
		mListener = listener;
	}
	
	@Deprecated
	private int getDP( int dp ) {
		// Multiplies by screen density and truncates: 35dp at density 1.5 is 52.5, giving 52px.
		final float d = getContext().getResources().getDisplayMetrics().density;
		return (int)((dp) * d);
	}

	private float getDPAsPx( float dp ) {
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics() );
	}

	public interface TabbedGridViewTabChangedListener {
		void onTabChanged( int tab);
	}
	
	/**
	 * Holds the grids in add order, and each grid is both the page object and its view.
	 */
	public class TabbedGridViewPagerAdapter extends PagerAdapter {

		private ArrayList<GridView> mItems = new ArrayList<GridView>();
		
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((GridView) view);
		}

		@Override
		public void finishUpdate(View view) {}

		public void addGrid( GridView grid ) {
			mItems.add( grid );
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// The grid is inserted at child index 0 and returned as the page object, which
			// isViewFromObject matches by identity.
			Log.d( TAG, "should be showing view " + position );
			((ViewPager) collection).addView(mItems.get(position), 0);
			return mItems.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {}

	}
}
