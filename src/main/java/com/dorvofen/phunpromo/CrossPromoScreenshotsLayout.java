package com.dorvofen.phunpromo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorvofen.phuncore.util.helpers.ConvertUtils;

/**
 * Cross Promotion screenshot layout, for devices and for tablets.
 */
class CrossPromoScreenshotsLayout {

    /**
     * Root of the screenshot views, built once in describeLayout. Both tablet methods give it new
     * params and add it to a new parent, so only one of them can be called per instance; adding a
     * view that already has a parent throws IllegalStateException.
     */
    private LinearLayout mLinear;
    private android.content.Context mContext;
    private android.widget.LinearLayout.LayoutParams mLParamsFF;
    private android.widget.LinearLayout.LayoutParams mLParamsFW;
    private android.widget.FrameLayout.LayoutParams mFParamsWW;

    /**
     * The shared params must be built before describeLayout runs, because describeLayout uses all
     * three.
     */
    public CrossPromoScreenshotsLayout(Context context, DrawableHandler dh) {
        this.mContext = context;

        mLParamsFF = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mLParamsFF.gravity = Gravity.CENTER;

        mLParamsFW = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLParamsFW.gravity = Gravity.CENTER;

        mFParamsWW = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mFParamsWW.gravity = Gravity.CENTER;

        describeLayout(context, dh);
    }

    public LinearLayout getDeviceLayout() {
        return this.mLinear;
    }


    /**
     * @param baseWidthDp width of the bordered frame in dp
     * @param baseHeightDp height of the bordered frame in dp
     * @param bgColor color of the rounded border
     * @param borderWidthDp padding of the rounded border, applied as given
     * @return
     * 	modalContainer		aka:	transWrapper
	 * 		tabletTransLayout	aka:	transLayout
	 * 			mLinear				aka:	crossPromoLayout(LinearLayout)
     */
	protected LinearLayout getTabletLayoutDP(int baseWidthDp, int baseHeightDp, int bgColor, int borderWidthDp) {
		
		// Covert DP's to Pixels.
		int baseWidth = ConvertUtils.convertDp2Px(mContext, baseWidthDp);
		// The frame is a fixed pixel size, so it keeps the same dp size on every density.
		int baseHeight = ConvertUtils.convertDp2Px(mContext, baseHeightDp);
		
		// Define ALL params required.
		LinearLayout.LayoutParams lpTabletParams = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		android.widget.FrameLayout.LayoutParams lpTabletLayoutParams = 
				new FrameLayout.LayoutParams(baseWidth, baseHeight);
		lpTabletLayoutParams.gravity = Gravity.CENTER;
		
		
		android.widget.LinearLayout.LayoutParams lpTabletParams2 = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lpTabletParams2.gravity = Gravity.CENTER;

		
		// Create necessary layouts.
		LinearLayout modalContainer = new LinearLayout(mContext);
		// Both tablet containers use id 11000.
		modalContainer.setId(R.id.crosspromo_dialog);
		modalContainer.setLayoutParams(lpTabletParams);
		modalContainer.setGravity(Gravity.CENTER);
		
		FrameLayout tabletTransLayout = new FrameLayout(mContext);
		tabletTransLayout.setLayoutParams(lpTabletLayoutParams);
		
		DrawableHandler dh = new DrawableHandler();
		Drawable d = dh.getRoundedBorders(bgColor, borderWidthDp);
		tabletTransLayout.setBackgroundDrawable(d);
		
		
		// Replaces the params set in describeLayout so mLinear fills the fixed-size frame, inside
		// the border padding.
		mLinear.setLayoutParams(lpTabletParams2);
		
        // Add views.
        tabletTransLayout.addView(mLinear);
        modalContainer.addView(tabletTransLayout);
		
        return modalContainer;
	}
	
	
	
	/**
	 * @param lpParams
	 * 	0-weight sum of the container
	 * 	1-mSideLeft(weight)
	 * 	2-mCenter(weight)
	 * 	3-mSideRight(weight)
	 * 	4-weight sum of the center layout
	 * 	5-mSideTop(weight)
	 * 	6-mMain(weight)
	 * 	7-mSideBottom(weight)
	 * @return the container holding the side, top and bottom spacers around the main layout
	 */
	public LinearLayout getTabletLayoutWeights(float[] lpParams) {
		// Pre-condition:
		// The weight values must equal the total weight sum value.
		
		// lpParams needs at least 8 entries. Indexes 0 and 4 are rounded to whole weight sums. For
		// example, {10, 1, 8, 1, 10, 1, 8, 1} gives 10% to each side, 80% to the center, and the
		// same split top to bottom.
		int containerWeightSum = Math.round(lpParams[0]);
		float mSideLeft = lpParams[1];// weight
		float mCenter = lpParams[2];// weight
		float mSideRight = lpParams[3];// weight
		int centerWeightSum = Math.round(lpParams[4]);
		float mSideTop = lpParams[5];// weight
		float mMain = lpParams[6];// weight
		float mSideBottom = lpParams[7];// weight
		
		android.widget.LinearLayout.LayoutParams lpTabletParams = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		android.widget.LinearLayout.LayoutParams lp_L = 
				new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, mSideLeft);
		android.widget.LinearLayout.LayoutParams lp_R = 
				new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, mSideRight);
		android.widget.LinearLayout.LayoutParams lp_C = 
				new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, mCenter);
		android.widget.LinearLayout.LayoutParams lp_T = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, mSideTop);
		android.widget.LinearLayout.LayoutParams lp_B = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, mSideBottom);
		
		LinearLayout.LayoutParams lp_Main = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, mMain);
		
		
		// Inner first then outer.
		
		
		// Create necessary layouts.
		LinearLayout modalContainer = new LinearLayout(mContext);
		modalContainer.setId(R.id.crosspromo_dialog);
		// Horizontal, so the left, center and right columns sit side by side.
		modalContainer.setOrientation(LinearLayout.HORIZONTAL);
		modalContainer.setLayoutParams(lpTabletParams);
		// The sum is rounded, so 9.6 becomes 10. Side and center weights that don't add up to it
		// leave some space empty or squeeze the columns.
		modalContainer.setWeightSum(containerWeightSum);
		
		
		FrameLayout tabletTransLayoutL = new FrameLayout(mContext);// Transparent view
		tabletTransLayoutL.setId(R.id.crosspromo_leftbackground);
		tabletTransLayoutL.setLayoutParams(lp_L);
		
		
		LinearLayout tabletParentLayoutC = new LinearLayout(mContext);// Content
		// Vertical, so top, main and bottom stack inside the center column.
		tabletParentLayoutC.setOrientation(LinearLayout.VERTICAL);
		tabletParentLayoutC.setWeightSum(centerWeightSum);
		tabletParentLayoutC.setLayoutParams(lp_C);
		
		
		FrameLayout tabletTransLayoutR = new FrameLayout(mContext);//Transparent view
		tabletTransLayoutR.setId(R.id.crosspromo_rightbackground);
		tabletTransLayoutR.setLayoutParams(lp_R);
		
		// Inner most view..
		FrameLayout tabletTransLayoutT = new FrameLayout(mContext);// Transparent view
		tabletTransLayoutT.setId(R.id.crosspromo_topbackground);
		tabletTransLayoutT.setLayoutParams(lp_T);
		
		
		// Height 0 plus weight mMain gives mLinear its share of the center column's height.
		mLinear.setLayoutParams(lp_Main);
		
		
		FrameLayout tabletTransLayoutB = new FrameLayout(mContext);// Transparent view
		tabletTransLayoutB.setId(R.id.crosspromo_bottombackground);
		tabletTransLayoutB.setLayoutParams(lp_B);
		
		
		// Now zoom out ...
		// Add Top, Mid and Bottom views to content view.
		tabletParentLayoutC.addView(tabletTransLayoutT);
		
		// Add order sets the stacking: top spacer, then content, then bottom spacer.
		tabletParentLayoutC.addView(mLinear);
		
		tabletParentLayoutC.addView(tabletTransLayoutB);
								
		// Add content view with 2 side views to container.
		modalContainer.addView(tabletTransLayoutL);

		// Add order sets the columns: left spacer, then content, then right spacer.
		modalContainer.addView(tabletParentLayoutC);
		
		modalContainer.addView(tabletTransLayoutR);
		
		return modalContainer;
	}



    /**
     * Layout view as follows:
     * LinearLayout
     * -(1) FrameLayout 		- loading view
     * ---- ProgressBar
     * -(2) LinearLayout		- screenshots view
     * ---- ViewPager
     * ---- CirclePageIndicator
     */
    private void describeLayout(Context context, DrawableHandler dh) {
        // A 10 dp inset around the page indicator, converted to pixels for this screen.
        int bgPadding = ConvertUtils.convertDp2Px(context, 10);

        //FrameLayout Layout
        FrameLayout.LayoutParams fLParamsFF;
        // DownloadTask looks up ids 10900, 10902, 10903 and 10904 with findViewById, so they must
        // stay in step with that class.
        mLinear = new LinearLayout(context);
        mLinear.setId(ViewIDs.ROOTVIEW_SCREENSHOTS);
        mLinear.setOrientation(LinearLayout.VERTICAL);
        mLinear.setLayoutParams(mLParamsFF);
        mLinear.setOrientation(LinearLayout.VERTICAL);
        mLinear.setBackgroundDrawable(dh.getDrawable(DrawableHandler.bg));

        //Preparing Loading Screen
        FrameLayout fLayout = new FrameLayout(context);
        fLayout.setId(ViewIDs.SCREENSHOTS_PROGRESSBAR);
        fLParamsFF = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        fLParamsFF.gravity = Gravity.CENTER;
        fLayout.setLayoutParams(fLParamsFF);
        fLayout.setVisibility(View.VISIBLE);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(mFParamsWW);


        LinearLayout lLayout = new LinearLayout(context);
        lLayout.setId(ViewIDs.SCREENSHOTS_VIEWPAGER);
        // This changes the same params object already set on mLinear, so mLinear's gravity also
        // becomes 0.
        mLParamsFF.gravity = Gravity.NO_GRAVITY;
        lLayout.setLayoutParams(mLParamsFF);
        // The pager has weight 4 of a sum of 5, so it gets four fifths of the spare height. The
        // indicator has no weight, so the last fifth stays empty.
        lLayout.setWeightSum(5);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden behind the loading frame. DownloadTask swaps the two when the adapter is
        // ready.
        lLayout.setVisibility(LinearLayout.GONE);

        //Preparing Screenshots
        ViewPager vPager = new ViewPager(context);
        vPager.setId(ViewIDs.SCREENSHOTS_VIEWPAGER_IMAGE);
        vPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 4.00));

        CirclePageIndicator pageIndicator = new CirclePageIndicator(context);
        pageIndicator.setId(ViewIDs.SCREENSHOTS_VIEWPAGER_INDICATOR);
        pageIndicator.setLayoutParams(mLParamsFW);
        pageIndicator.setPadding(bgPadding,bgPadding,bgPadding,bgPadding);

        //Adding Elements
        fLayout.addView(progressBar);
        lLayout.addView(vPager);
        lLayout.addView(pageIndicator);
        mLinear.addView(fLayout);
        mLinear.addView(lLayout);

    }

}
