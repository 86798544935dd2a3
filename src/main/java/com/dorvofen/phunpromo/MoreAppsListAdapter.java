/*
 * Supplies the rows for a list of promoted apps, building each row in code rather than from an XML
 * layout. getView reuses a recycled row when one is passed in, or otherwise builds one with
 * getLayout. It caches that row's child views in a ViewHolder stored as the row's tag, then fills
 * in the thumbnail, name and price for the position. Pixel sizes are converted from dp once in the
 * constructor and shared by every row built later.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvofen.phuncore.cache.ImageLoader;
import com.dorvofen.phuncore.cache.ImageToLoad;
import com.dorvofen.phuncore.util.helpers.ConvertUtils;

import java.util.List;

class MoreAppsListAdapter extends BaseAdapter {

    private Context context;
    private List<MoreApp> appList;
    private ImageLoader loader;
    private DrawableHandler drawableHandler;
    /**
     * Pixel sizes used for row padding and margins (dp10, dp5) and for the fixed thumbnail height
     * (dpH).
     */
    private int dp10, dp5, dpH;

    public MoreAppsListAdapter(Context context, List<MoreApp> appList, ImageLoader loader,
            DrawableHandler drawableHandler) {
        this.context = context;
        this.appList = appList;
        this.loader = loader;
        this.drawableHandler = drawableHandler;

        dp10 = ConvertUtils.convertDp2Px(context, 10);
        dp5 = ConvertUtils.convertDp2Px(context, 5);
        dpH = ConvertUtils.convertDp2Px(context, Dimensions.moreapplist_thumbnail_height);
    }

    public int getCount() {
        // A null list reports zero rows, so the list asks for no views and getView never indexes a
        // missing list.
        return (appList != null && !appList.isEmpty()) ? appList.size() : 0;
    }

    /**
     * Returns the boxed position rather than the MoreApp, so callers must look the item up in
     * their own list by position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so a recycled row is bound without another findViewById search.
     */
    private final class ViewHolder {
        View cview;
        LinearLayout layout;
        ImageView thumbNail;
        TextView textTitle;
        TextView textPrice;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;

        // A null convertView means no recycled row is available. The new row gets its holder as a
        // tag so that later recycling can recover it.
        if (convertView == null) {
            convertView = getLayout();
            holder = new ViewHolder();
            holder.cview = convertView;
            // These lookups succeed only because getLayout gives the children exactly these ids.
            holder.layout = (LinearLayout) convertView.findViewById(R.id.more_app);
            holder.thumbNail = (ImageView) convertView.findViewById(R.id.more_app_icon);
            holder.textTitle = (TextView) convertView.findViewById(R.id.more_app_name);
            holder.textPrice = (TextView) convertView.findViewById(R.id.more_app_price);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageToLoad itl = new ImageToLoad(holder.thumbNail, appList.get(position).thumbnailUrl, 0);
        loader.displayImage(itl);
        
        // The placeholder is set only when the view still has no drawable after the loader call,
        // so an image the loader already set is left in place.
        if (holder.thumbNail.getDrawable() == null) {
            holder.thumbNail.setImageDrawable(drawableHandler.getDrawable(DrawableHandler.iconPlaceHolderList));
        }

        holder.textTitle.setText(appList.get(position).name);
        
        // Only the exact strings "0.00" and "0" count as free. Any other value is shown with a
        // dollar prefix, so "1.99" becomes "$1.99".
        if (appList.get(position).price.equals("0.00") || appList.get(position).price.equals("0")) {
            holder.textPrice.setText(Strings.item_free);
        } else {
            holder.textPrice.setText("$" + appList.get(position).price);
        }

        return convertView;
   }

   /**
    * Builds one row as a horizontal strip of thumbnail, title, price badge and arrow, all sized by
    * layout weight.
    */
   private LinearLayout getLayout() {

        //wrap content, centered layout params for the arrow image
        LinearLayout.LayoutParams lParamsWWGravityC = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lParamsWWGravityC.gravity = Gravity.CENTER;

        //linear layout for more app
        LinearLayout lLayoutMoreApp = new LinearLayout(context);
        lLayoutMoreApp.setId(R.id.more_app);
        lLayoutMoreApp.setOrientation(LinearLayout.HORIZONTAL);
        lLayoutMoreApp.setBaselineAligned(false);
        lLayoutMoreApp.setPadding(dp5, dp10, dp5, dp10);
        // The children's weights add up to this sum: 3 + 5 + 3 + 1 = 12. With zero widths, the
        // thumbnail takes 3/12 of the row, the title 5/12, the price 3/12 and the arrow 1/12.
        lLayoutMoreApp.setWeightSum(12);

        ImageView thumbNail = new ImageView(context);
        thumbNail.setId(R.id.more_app_icon);
        // The width is 0 so the weight alone decides it, while the height is fixed at the
        // converted thumbnail height.
        LinearLayout.LayoutParams thumbNailLP = new LinearLayout.LayoutParams(0, dpH, 3);
        thumbNailLP.gravity = Gravity.CENTER;
        thumbNail.setLayoutParams(thumbNailLP);
        thumbNail.setAdjustViewBounds(true);
        thumbNail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        TextView textTitle = new TextView(context);
        textTitle.setId(R.id.more_app_name);
        // This text is only a default, because getView overwrites it with the app name on every
        // bind.
        textTitle.setText("Title");
        textTitle.setTextAppearance(context, android.R.style.TextAppearance_Large);
        textTitle.setTextColor(Colors.WHITE);
        textTitle.setTypeface(null, Typeface.BOLD);
        // Long names wrap to at most two lines and are then cut with an ellipsis at the end.
        textTitle.setMaxLines(2);
        textTitle.setSingleLine(false);
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        textTitle.setPadding(dp10, 0, dp10, 0);
        LinearLayout.LayoutParams lLayoutAppTitleLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 5);
        lLayoutAppTitleLP.gravity = Gravity.CENTER;
        textTitle.setLayoutParams(lLayoutAppTitleLP);

        TextView textPrice = new TextView(context);
        textPrice.setId(R.id.more_app_price);
        textPrice.setText("");
        textPrice.setPadding(dp10, dp5, dp10, dp5);
        LinearLayout.LayoutParams textPriceLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
        textPriceLP.gravity = Gravity.CENTER;
        textPriceLP.setMargins(dp5, 0, dp5, 0);
        textPrice.setLayoutParams(textPriceLP);
        textPrice.setGravity(Gravity.CENTER);
        textPrice.setTextColor(android.graphics.Color.WHITE);
        textPrice.setBackgroundColor(Colors.LIGHT_GRAY);
        textPrice.setBackgroundDrawable(drawableHandler.getDrawable("buttonMoreApps"));

        // The arrow sits in its own weighted container, so it can keep its natural size while
        // centred in a 1/12 slot.
        LinearLayout lLayoutArrow = new LinearLayout(context);
        lLayoutArrow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpArrow = new LinearLayout.LayoutParams(0,
                                                    LayoutParams.WRAP_CONTENT, 1);
        lpArrow.gravity = Gravity.CENTER;
        lLayoutArrow.setLayoutParams(lpArrow);

        ImageView imageArrow = new ImageView(context);
        imageArrow.setLayoutParams(lParamsWWGravityC);
        imageArrow.setBackgroundDrawable(drawableHandler.getDrawable("arrow"));
        lLayoutArrow.addView(imageArrow);

        // add all the elements
        lLayoutMoreApp.addView(thumbNail);
        lLayoutMoreApp.addView(textTitle);
        lLayoutMoreApp.addView(textPrice);
        // The order of these addView calls sets the left-to-right order of the row.
        lLayoutMoreApp.addView(lLayoutArrow);

        return lLayoutMoreApp;
   }
}
