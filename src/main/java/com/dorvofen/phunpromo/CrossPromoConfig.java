package com.dorvofen.phunpromo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class allows users to customize the look of {@link CrossPromoActivity}.
 *
 * <p>Here is an example of how to configure the experience for Tablets: 
 * <pre><code>CrossPromoConfig config = new CrossPromoConfig();
 *  config.showMenu(Menu.SETTINGS, Menu.INFO, Menu.MOREAPPS);
 *  config.showTabletByDP(700, 500, Color.WHITE, 20);</code></pre></p>
 * 
 * <p>Here is an example of how to configure the experience for Phones:
 * <pre><code>CrossPromoConfig config = new CrossPromoConfig();
 * config.showMenu(Menu.INFO, Menu.SETTINGS, Menu.MOREAPPS);</code></pre></p>
 * 
 * <p>Here is an example showing only the more apps menu:
 * <pre><code>CrossPromoConfig config = new CrossPromoConfig();
 * config.showMenu(Menu.MOREAPPS, null, null);</code></pre></p>
 * 
 * @see CrossPromoActivity
 * 
 * 
 */
public class CrossPromoConfig {
    /**
     * Stays null until showMenu is called; showStartingScreen and setLegalUrls read it without a
     * null check, so showMenu must come first.
     */
    protected List<Menu> mShowMenus;
    
    protected StartingScreen mStartingScreen;
    protected boolean mHasMenu = true;
    protected String mTermsOfUseUrl;
    protected String mPrivacyPolicyUrl;
    protected String mCopyRightUrl;
    protected boolean mShowLegal = false;
    
    // Tablet parameters
    protected boolean mShowTabletByWeights = false;
    /**
     * Fixed slots filled by showTabletByWeights; see the index order there.
     */
    protected float[] mTabletDefineWeights = new float[8];
    protected boolean mShowTabletByDp = false;
    protected int mTabletDefineDP_width;
    protected int mTabletDefineDP_height;
    protected int mTabletDefineDP_color;
    protected int mTabletDefineDP_borderPadding;
    
    
    // ************************************************************
    // Inner classes
    // ************************************************************
    
    /**
     * Enum  represents the menu to be shown to user.
     * 
     */
    public enum Menu {
        /**
         * Represents the "Info" tab.
         */
        INFO,
        
        /**
         * Represents the "Settings" tab.
         */
        SETTINGS,
        
        /**
         * Represents the "More Apps" tab.
         */
        MOREAPPS,
    }

    /**
     * Represents the starting screen to show to user on launch.
     */
    public enum StartingScreen {
        /**
         * Represents the initial screen of "Info" tab.
         */
        INFO,
        
        /**
         * Represents the about screen to show developer info.
         */
        INFO_ABOUT_DEVELOPER,
        
        /**
         * Represents the about screen to show customer branding.
         */
        INFO_ABOUT_CUSTOMER,
        
        /**
         * Represents the legal screen to show developer terms of use, privacy policy, etc.
         */
        INFO_LEGAL,
        
        /**
         * Represents the "Settings" tab.
         */
        SETTINGS,

        /**
         * Represents the top-level initial screen of the "More Apps" tab.
         */
        MOREAPPS,
        
        /**
         * Represents the initial screen of "More Apps" tab, including the individual app description screen.
         */
        MOREAPP_DETAILS,
    }
    
    // ************************************************************
    // Public methods
    // ************************************************************
    
    /**
     * Set which menu tabs to show, in the order given.
     * Note:  If {@code null} is provided, that menu tab will not be shown.
     * @param showOne The first menu tab in the list.
     * @param showTwo The second menu tab in the list.
     * @param showThree The third menu tab in the list.
     * @throws Exception if all arguments are null or an argument is repeated
     */
    public void showMenu(Menu showOne, Menu showTwo, Menu showThree) throws Exception
    {
        // Each call replaces the earlier selection rather than adding to it. Null arguments are
        // skipped and the others keep their order: (null, INFO, MOREAPPS) gives [INFO, MOREAPPS].
        mShowMenus = new ArrayList<Menu>();
        
        if (showOne != null) {
            mShowMenus.add(showOne);
        }
        if (showTwo != null) {
            mShowMenus.add(showTwo);
        }
        if (showThree != null) {
            mShowMenus.add(showThree);
        }
        
        int arrLength = mShowMenus.size();
        if (arrLength < 1) {
            throw new Exception("Arguments cannot contain all null values");
        } else if (mShowMenus == null || mShowMenus.isEmpty()) {
                throw new Exception("There must be at least one valid argument");
        }
        
        //Check to see if the menus are unique
        for (int i = 0; i < arrLength; i++) {
            // Every pair is compared in both directions. On a repeat the list is emptied before
            // throwing, so a failed call leaves no menus selected, not the earlier ones.
            Menu check = mShowMenus.get(i);
            for (int j = 0; j < arrLength; j++) {
                if ((i != j) && (mShowMenus.get(j) == check)) {
                    mShowMenus.clear();
                    throw new Exception("Arguments must contain unique values.");
                }
            }
        }
    }

    /**
     * Set the desired starting screen the user sees when the {@link Activity} is presented.<br />
     * 
     * @param startingScreen the {@link StartingScreen} for a particular screen.
     * @param showMenu {@code TRUE} if the caller wants to show the menu on the initial screen.
     * @throws Exception if the screen is null or the menu tab it needs is not shown
     */
    public void showStartingScreen(StartingScreen startingScreen, boolean showMenu) throws Exception
    {
        // Set before any check, so the menu flag is kept even when this call throws.
        mHasMenu = showMenu;
        
        // Every Info sub-screen needs the Info tab; the first matching check decides which message
        // is thrown.
        if ((startingScreen == StartingScreen.INFO || 
             startingScreen == StartingScreen.INFO_ABOUT_CUSTOMER || 
             startingScreen == StartingScreen.INFO_ABOUT_DEVELOPER) && !mShowMenus.contains(Menu.INFO)) {
            throw new Exception("In order to show Info screen, turn on Info menu tab");
        } else if ((startingScreen == StartingScreen.INFO_ABOUT_CUSTOMER || 
                    startingScreen == StartingScreen.INFO_ABOUT_DEVELOPER) && !mShowMenus.contains(Menu.INFO)) {
            throw new Exception("In order to show About screen, turn on Info menu tab");
        } else if (startingScreen == StartingScreen.INFO_LEGAL) {
            // Choosing the legal screen also turns on legal content.
            if (!mShowMenus.contains(Menu.INFO)) {
                throw new Exception("In order to show Legal screen, turn on Info menu tab");
            } else
                mShowLegal = true;
        }
        // The null check comes after the tab checks; a null screen matches none of them and
        // reaches it.
        if (startingScreen == StartingScreen.SETTINGS && !mShowMenus.contains(Menu.SETTINGS)) {
            throw new Exception("In order to show Settings screen, turn on Settings menu tab");
        } else if ((startingScreen == StartingScreen.MOREAPPS || 
                    startingScreen == StartingScreen.MOREAPP_DETAILS) && !mShowMenus.contains(Menu.MOREAPPS)) {
            throw new Exception("In order to show More Apps screen, turn on More Apps menu tab");
        } else if (startingScreen == null) {
            throw new Exception("The screen argument cannot be set to null");
        } else if (mShowMenus == null || mShowMenus.isEmpty()) {
            throw new Exception("Screen");
        }
        
        // Stored only after every check has passed, so a rejected screen leaves the earlier one in
        // place.
        mStartingScreen = startingScreen;
    }
    
    /**
     * Set the URLs for the legal content shown under the "Info" tab.
     * 
     * @param terms The user's terms of agreement.
     * @param privacy The user's privacy statement.
     * @param copyRight The user's copy right statement.
     * @throws Exception if the Info menu tab is not shown
     */
    public void setLegalUrls(String terms, String privacy, String copyRight) throws Exception
    {
        // Set before the tab check, so legal display stays on even when this throws and no URLs
        // are stored.
        mShowLegal = true;
        if (!mShowMenus.contains(Menu.INFO)) {
            throw new Exception("In order to show Legal content, turn on Info menu tab.");
        } else {
            mTermsOfUseUrl = terms;
            mPrivacyPolicyUrl = privacy;
            mCopyRightUrl = copyRight;
        }
    }
    
    /**
     * Will be used to call up a new {@link CrossPromoActivity} instance with tablet
     * properties set by specifying weights for the tablet UI.
     * Use this method for a percentage approach to sizing of the tablet UI.
     * 
     * @param fullLayoutWeightSum The full layout divisor for all the weights.
     * @param leftWidthTransLayoutWeight The width weight of left transparent layout.
     * @param crossPromoWidthTranLayoutWeight The width weight of center layout.
     * @param rightWidthTransLayoutWeight The width weight of right transparent layout.
     * @param centerLayoutWeightSum The center layout size divisor. 
     * @param topHeightTransLayoutWeight The height weight of top transparent layout.
     * @param crossPromoHeightTranLayoutWeight The height weight of center layout.
     * @param bottomHeightTransLayoutWeight The height weight of bottom transparent layout.
     * 
     */
    public void showTabletByWeights(int fullLayoutWeightSum, float leftWidthTransLayoutWeight,
            float crossPromoWidthTranLayoutWeight, float rightWidthTransLayoutWeight,
            int centerLayoutWeightSum, float topHeightTransLayoutWeight, float crossPromoHeightTranLayoutWeight,
            float bottomHeightTransLayoutWeight)
    {
        // Slot order: 0 full width sum; 1 to 3 left, center and right widths; 4 center sum; 5 to 7
        // top, center and bottom heights. The int sums are stored as floats, so 10 becomes 10.0f.
        mShowTabletByWeights = true;
        mTabletDefineWeights[0] = fullLayoutWeightSum;
        mTabletDefineWeights[1] = leftWidthTransLayoutWeight;
        mTabletDefineWeights[2] = crossPromoWidthTranLayoutWeight;
        mTabletDefineWeights[3] = rightWidthTransLayoutWeight;
        mTabletDefineWeights[4] = centerLayoutWeightSum;
        mTabletDefineWeights[5] = topHeightTransLayoutWeight;
        mTabletDefineWeights[6] = crossPromoHeightTranLayoutWeight;
        mTabletDefineWeights[7] = bottomHeightTransLayoutWeight;
    }
    
    /**
     * Will be used to call up a new {@link CrossPromoActivity} instance with tablet
     * properties set by a fixed DP size.
     * Use this method with a strict programmed approach to the tablet UI.
     * 
     * @param width The width of the UI in device independent pixel dimensions.
     * @param height The height of the UI in device independent pixel dimensions.
     * @param color Color of the border.
     * @param padding Amount of padding around the promotion layout.
     * 
     */
    public void showTabletByDP(int width, int height, int color, int padding)
    {
        // Both tablet flags can be set at once; the screenshots activity checks the DP layout
        // first.
        mShowTabletByDp = true;
        mTabletDefineDP_width = width;
        mTabletDefineDP_height = height;
        mTabletDefineDP_color = color;
        mTabletDefineDP_borderPadding = padding;
    }
}
