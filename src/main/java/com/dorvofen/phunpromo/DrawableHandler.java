package com.dorvofen.phunpromo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Loads and builds the drawables used by the
 * cross promotion screens.
 */
class DrawableHandler {


    /**
     * Variables for Dynamic Button
     */
    private final int UNSELECTED_BTN = 0;
    /**
     * The only states drawButton knows. Any other value leaves its colors at 0, which is fully
     * transparent.
     */
    private final int SELECTED_BTN = 1;

    protected enum LoadBg {
        CrossPromo,
        ScreenShot
    }

    /**
     * HashMap that holds drawable which will be used.
     */
    private HashMap<String, Drawable> drawableMap = null;
    /**
     * String displayDPI holds the directory
     * name to search images in based on DPI of screen.
     */
    protected static String displayDPI = null;
    /**
     * Keys into drawableMap. Any key not loaded for the chosen LoadBg returns null from
     * getDrawable.
     */
    protected static final String bg = "bg";
    protected static final String blueBar = "bgBlueBar";
    protected static final String innerGlowInfo = "bg_innerGlowInfo";
    protected static final String innerGlowAbout = "bg_innerGlowAbout";
    protected static final String innerGlowGallery = "bg_innerGlowGallery";
    protected static final String iconShadow = "iconShadow";
    protected static final String iconPlaceHolder = "iconPlaceHolder";
    protected static final String iconPlaceHolderList = "iconPlaceHolderList";
    protected static final String line = "line";
    protected static final String lineInfo = "lineInfo";
    protected static final String blankDown = "bg_blank_down";
    protected static final String tab = "bg_tab";
    protected static final String arrow = "arrow";
    protected static final String buttonUpdate = "buttonUpdate";
    protected static final String buttonDownUpdate = "button_downUpdate";
    protected static final String buttonMoreApps = "buttonMoreApps";
    protected static final String buttonDownMoreApps = "button_downMoreApps";
    protected static final String buttonPrice = "buttonPrice";
    protected static final String buttonDownPrice = "button_downPrice";

    /**
     * Default Empty Constructor.
     */
    protected DrawableHandler() {
        // No images are loaded, so getDrawable returns null for every key. Only getRoundedBorders
        // is of use with this instance.
        drawableMap = null;
    }

    /**
     * Varied Constructor.
     *
     * @param context
     * @param from which set of drawables to load
     */
    protected DrawableHandler(Context context, LoadBg from) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // displayDPI is static, so the first handler created picks the folder for the whole
        // process. Densities of 240 dpi and up use hdpi/, and lower ones use mdpi/.
        if (displayDPI == null) {
            //For Higher Densities(>=240 dpi)
            if (dm.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
                //Use hdpi images
                Log.e("cross", "HDI " + dm.densityDpi);
                displayDPI = "hdpi/";
            }
            //For Lower Density(<240 dpi)
            else {
                //Use mdpi images
                Log.e("cross", "MDI " + dm.densityDpi);
                displayDPI = "mdpi/";
            }
        }
        // A new instance always has a null map here, so this block always runs.
        if (drawableMap == null || drawableMap.isEmpty()) {
            drawableMap = new HashMap<String, Drawable>();

            if (from == LoadBg.CrossPromo) {
                //Specifying Background
                drawableMap.put(DrawableHandler.bg, createDrawable(context, "CP_bkgd.png"));

                //Adding Blue Background
                drawableMap.put(DrawableHandler.blueBar, createDrawable(context, "CP_bar_blue.png"));

                //Adding InnerGlow
                drawableMap.put(DrawableHandler.innerGlowInfo, createDrawable(context, "CP_container_innerglow.png"));
                // The three glow keys read the same file, but each createDrawable call decodes it
                // again, so each key gets its own bitmap.
                drawableMap.put(DrawableHandler.innerGlowAbout, createDrawable(context,"CP_container_innerglow.png"));
                drawableMap.put(DrawableHandler.innerGlowGallery, createDrawable(context, "CP_container_innerglow.png"));

                //Preparing Icon Shadow
                drawableMap.put(DrawableHandler.iconShadow, createDrawable(context, "CP_icon_shadow.png"));
                //Preparing Icon placeholder
                drawableMap.put(DrawableHandler.iconPlaceHolder, createDrawable(context, "CP_app_icon_placeholder_main.png"));
                //Preparing Icon Placeholder for List
                drawableMap.put(DrawableHandler.iconPlaceHolderList, createDrawable(context, "CP_app_icon_placeholder_list.png"));
                //Adding lines
                drawableMap.put(DrawableHandler.line, createDrawable(context, "CP_divider.png"));
                drawableMap.put(DrawableHandler.lineInfo, createDrawable(context, "CP_divider.png"));

                //Preparing Arrow
                drawableMap.put(DrawableHandler.arrow, createDrawable(context, "CP_arrow.png"));

                //Adding Blank Down Button
                drawableMap.put(DrawableHandler.blankDown, createDrawable(context, "CP_btn_blank_down.png"));
                //-- Adding Tab
                drawableMap.put(DrawableHandler.tab, createDrawable(context, "CP_tab.png"));

                //-- Adding UpdateButton
                drawableMap.put(DrawableHandler.buttonUpdate, createDrawable(context, "cp_btn_grey"));

                //-- Adding DownUpdateButton
                drawableMap.put(DrawableHandler.buttonDownUpdate, createDrawable(context, "cp_btn_grey_down"));

                //--Creating "More Apps" Normal Button
                drawableMap.put(DrawableHandler.buttonMoreApps, drawButton(UNSELECTED_BTN));

                //--Creating Price Normal and Down Buttons
                drawableMap.put(DrawableHandler.buttonPrice, drawButton(UNSELECTED_BTN));
                // Only the pressed price button gets the selected colors.
                drawableMap.put(DrawableHandler.buttonDownPrice, drawButton(SELECTED_BTN));

            } else {
                // The screenshot set loads only the background.
                drawableMap.put(DrawableHandler.bg, createDrawable(context, "CP_bkgd.png"));            }
        }
    }

    /**
     * this method will recycle all the bitmaps inside the drawable map
     */
    protected void recycleBitmaps() {
        // Drawables handed out earlier share these bitmaps and must not be drawn after this. The
        // map is emptied, so getDrawable then returns null.
        if(drawableMap!=null && !drawableMap.isEmpty()) {
            Bitmap bitmap;
            Iterator<Entry<String, Drawable>> itr = drawableMap.entrySet().iterator();
            while(itr.hasNext()){
                Entry<String, Drawable> e = itr.next();
                if(e.getValue() instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) e.getValue();
                    bitmap = bitmapDrawable.getBitmap();
                    if(bitmap!=null) {
                        bitmap.recycle();
                    }
                }
            }
            drawableMap.clear();
        }
    }

    /**
     * Dynamically Constructing Drawables for
     * Normal and Pressed/Selected Buttons
     *
     * @param state
     * @return
     */
    @SuppressWarnings("deprecation")
    private Drawable drawButton(int state) {

        // Unknown states keep 0, which is fully transparent.
        int colorStateOutter = Color.TRANSPARENT;
        int colorStateBorder = Color.TRANSPARENT;
        int colorStateInner = Color.TRANSPARENT;
        Drawable[] d = new Drawable[3];

        if (state == UNSELECTED_BTN) {
            ///Setting colors for UnSelected Button
            colorStateOutter = Color.rgb(109, 108, 108);
            colorStateBorder = Color.rgb(86, 85, 85);
            colorStateInner = Color.rgb(120, 119, 119);
        } else if (state == SELECTED_BTN) {
            ///Setting colors for Selected Button
            colorStateOutter = Color.rgb(109, 108, 108);
            colorStateBorder = Color.rgb(53, 52, 52);
            colorStateInner = Color.rgb(87, 87, 87);
        }


        // The layers nest by padding. sd2 is inset 5 px from each edge, and sd3 is inset 5 + 1 = 6
        // px. The 3 px stroke is centered on sd2's edge, so it partly overlaps sd3. The corner
        // radii are 6 px.
        ShapeDrawable sd1 = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));// Drawable sd1...
        sd1.getPaint().setColor(colorStateOutter);
        sd1.getPaint().setStyle(Style.FILL);
        sd1.setPadding(5, 5, 5, 5);

        ShapeDrawable sd2 = new ShapeDrawable(new RectShape());// Drawable sd2
        sd2.getPaint().setColor(colorStateBorder);
        sd2.getPaint().setStyle(Style.STROKE);
        sd2.getPaint().setStrokeWidth(3);
        sd2.setPadding(1, 1, 1, 1);

        ShapeDrawable sd3 = new ShapeDrawable(new RectShape());// Drawable sd3
        sd3.getPaint().setColor(colorStateInner);
        sd3.getPaint().setStyle(Style.FILL);
        sd3.setPadding(3, 3, 3, 3);

        d[0] = sd1;
        d[1] = sd2;
        d[2] = sd3;

        // Use the array to instantiate a LayerDrawable
        return new LayerDrawable(d);
    }

    /**
     * Loads an image for the current density from the
     * app's files directory.
     *
     * @param context
     * @param pathImgName
     * @return the drawable, or null when the file can't be read
     */
    private Drawable createDrawable(Context context, String pathImgName) {
        Drawable d = null;
        // For example, filesDir + "/PraisePromo_BackgroundImages/hdpi/CP_bkgd.png".
        String filePath = context.getFilesDir().getAbsolutePath()+ "/PraisePromo_BackgroundImages/"+ displayDPI + pathImgName;
        File imgFile = new File(filePath);
        try (FileInputStream istr = new FileInputStream(imgFile)) {
            Bitmap bm = BitmapFactory.decodeStream(istr);
            // decodeStream returns null for unreadable data, and the BitmapDrawable is then built
            // with no bitmap. A non-null result is copied into a mutable bitmap.
            if (bm != null && !bm.isMutable())
                bm = bm.copy(bm.getConfig(), true);
            d = new BitmapDrawable(bm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return d;
    }

    protected Drawable getDrawable(String key) {
        // Returns null for an unknown key, an unloaded key, or after recycleBitmaps.
        return (drawableMap == null) ? null : drawableMap.get(key);

    }


    /**
     * Method to construct the rounded
     * borders for the container of
     * modal.
     *
     * @param bgColor
     * @param bgPadding
     * @return
     */
    @SuppressWarnings("deprecation")
    protected Drawable getRoundedBorders(int bgColor, int bgPadding) {

        Drawable[] d = new Drawable[1];

        ShapeDrawable sd1 = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));// Drawable sd1...
        sd1.getPaint().setColor(bgColor);
        sd1.getPaint().setStyle(Style.FILL);
        // Padding is in pixels. As a view background, it insets the view's children, which leaves
        // the colored border showing around them.
        sd1.setPadding(bgPadding, bgPadding, bgPadding, bgPadding);

        d[0] = sd1;
        //Use the array to instantiate a LayerDrawable
        return new LayerDrawable(d);
    }
}
