/*
 * Lays out every adapter item as a child in a grid of two columns with 5px between rows, without
 * scrolling or view recycling. onMeasure estimates this view's height from the first item's
 * measured height and reports that height to an optional listener. onLayout then discards the old
 * children, builds a new view for each item, measures it at one column's width and places it left
 * to right, wrapping to a new row when a column no longer fits. Selection is not supported.
 */
package com.dorvofen.funimation.android.views.exp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dorvofen.funimation.android.adapters.FunimationTestAdapter;

public class StaticGridView extends AdapterView<BaseAdapter> {

	
	private BaseAdapter mAdapter;
	
	private static final String TAG = "StaticGridView";

	private static final int LAYOUT_MODE_BELOW = 0;
	private static final int LAYOUT_MODE_ABOVE = 1;
	
	public interface LayoutCompleteListener {
		void onLayoutComplete( final int height );
	}
	
	/**
	 * Divides the measured width in both measure and layout, so it must not be zero.
	 */
	private int mColumns = 2;
	/**
	 * Gap in pixels between rows, counted both in the height estimate and in row placement.
	 */
	private int mDividerHeight = 5;
	
	private LayoutCompleteListener mListener = null;
	
	public StaticGridView(Context context) {
		super(context);
	}
	
	public StaticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor, a sample adapter supplies the items.
		if (isInEditMode()) {
			setAdapter(new FunimationTestAdapter());
		}
	}
	
	public void setListener(final LayoutCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// Only stores the adapter; the items appear on the next measure and layout pass.
		mAdapter = adapter;
	}

	@Override
	public void setSelection(int position) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout");
		
		if( mAdapter == null ) {
			Log.d( TAG, "No adapter, bailing!");
			return;
		}
		
		Log.d( TAG, "measure children");
		// Every pass builds the children anew, so the last pass's ones go first.
		removeAllViewsInLayout();
        // A null convertView makes the adapter build a new view for every item on every layout
        // pass.
        for (int x = 0; x < mAdapter.getCount(); x++) {
        	final View child = mAdapter.getView(x, null, this);
            addAndMeasureChild(child);
        }
        
        Log.d(TAG, "position children");
        
        final int totalWidth = getMeasuredWidth();
        int widthTaken = 0;
        int xPos = 0;
        int yPos = 0;
        int rows = 0;
        int rowHeight = 0;
        
        for (int x = 0; x < mAdapter.getCount(); x++) {
        	Log.d( TAG, "index: " + x);
        	View curView = getChildAt( x );
        	// yPos uses the current child's height for all earlier rows. For example, with width
        	// 400, each column is 200px; items 0 and 1 sit at top 0, and item 2 wraps to row 1, at
        	// top 150 + 5 = 155 when items are 150px tall.
        	rowHeight = curView.getMeasuredHeight();
        	
        	// Integer division, so a width of 401 with 2 columns gives 200px columns and leaves
        	// 1px unused.
        	int usableWidth = totalWidth / mColumns;
        	
        	Log.d( TAG, "child width: " + usableWidth);
        	
            // Wrap to a new row when the child no longer fits in the current one
            if (widthTaken + usableWidth > totalWidth) {
                rows++;
                Log.d( TAG, "start new row: " + rows);
                
                xPos = 0;
                widthTaken = 0;
                yPos = rows * rowHeight + (mDividerHeight * rows);
            }
            
            Log.d( TAG, "placed child " + x + " at left:" + xPos + ", top: " + yPos);
            // Position the child.
            curView.layout(xPos, yPos, xPos + usableWidth, yPos + rowHeight);

            xPos += usableWidth;
            widthTaken += usableWidth;
        }
	}
	
	/**
	 * addViewInLayout with preventRequestLayout set to true adds the child without asking for
	 * another layout, since this runs inside onLayout.
	 */
	private void addAndMeasureChild( final View child ) {
		Log.d(TAG, "addAndMeasureChild");
		ViewGroup.LayoutParams params = child.getLayoutParams();
		
		if ( params == null ) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// Add child.
		addViewInLayout(child, -1, params, true);
        int itemWidth = getMeasuredWidth() / mColumns;

        // Measure the full size needed by the view
        child.measure(MeasureSpec.EXACTLY | itemWidth, MeasureSpec.UNSPECIFIED);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the superclass measure; only the height is computed here.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int newHeight = 0;
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (heightMode == MeasureSpec.EXACTLY) {
			newHeight = getMeasuredHeight();	
		}
		
		if (heightMode != MeasureSpec.EXACTLY) {
			
			// We still need to get the height of all of the rows we're going to have.
			int usableWidth = getMeasuredWidth()/mColumns;
			
			if (mAdapter != null && !mAdapter.isEmpty()) {
				
				final View listItem = mAdapter.getView(0, null, this);
				listItem.measure(MeasureSpec.EXACTLY | usableWidth, MeasureSpec.UNSPECIFIED);
				
				// Ceiling division: 5 items in 2 columns gives (5+1)/2 = 3 rows, so with 150px
				// items the height is 3*150 + 2*5 = 460px.
				final int estimatedRows = (mAdapter.getCount() + mColumns - 1) / mColumns;
				
				Log.d( TAG, "Estimated rows: "  +estimatedRows);
				Log.d( TAG, "list item height: "  +listItem.getMeasuredHeight());
				
				newHeight = listItem.getMeasuredHeight() * estimatedRows;
				newHeight += mDividerHeight * (estimatedRows - 1);
			}
			
			// AT_MOST caps the estimate at the offered size, and UNSPECIFIED keeps the full
			// estimate. A missing or empty adapter gives a height of 0.
			if (heightMode == MeasureSpec.AT_MOST && newHeight > heightSize) {
				if (newHeight > heightSize) {
					newHeight = heightSize;
				}
			}	
		}
		Log.d( TAG, "height set to " + newHeight);
		setMeasuredDimension(getMeasuredWidth(), newHeight);
		
		// Called on every measure pass, before onLayout has placed the children.
		if (mListener != null) {
			mListener.onLayoutComplete(newHeight);
		}
	}

}
