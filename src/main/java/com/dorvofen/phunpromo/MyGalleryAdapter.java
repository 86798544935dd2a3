/*
 * Supplies screenshot images to a Gallery, one fixed-size ImageView per URL, loaded through
 * ImageLoader. getCount reads the list given to setUrlList, so that call has to come before the
 * Gallery asks for items.
 */
package com.dorvofen.phunpromo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorvofen.phuncore.cache.ImageLoader;
import com.dorvofen.phuncore.cache.ImageToLoad;

import java.util.ArrayList;

class MyGalleryAdapter extends BaseAdapter {

    private ArrayList<String> thumbNailUrlList;
    
    private ImageLoader loader = null;
    /**
     * Cell width and height in pixels, applied to every ImageView.
     */
    private int DPW, DPH;
    
    public MyGalleryAdapter(ImageLoader loader, int DPW, int DPH) {
        this.DPW = DPW;
        this.DPH = DPH;
        this.loader = loader;
    }

    public void setUrlList(ArrayList<String> thumbNailUrlList) { 
        this.thumbNailUrlList = thumbNailUrlList; 
    }   
    
    public int getCount() {
        return thumbNailUrlList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // create a new ImageView
            ImageView imgV = new ImageView(parent.getContext());
            imgV.setAdjustViewBounds(true);
            imgV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Layout params and minimum sizes keep each cell DPW by DPH whatever the size of the
            // loaded image.
            imgV.setLayoutParams(new Gallery.LayoutParams(DPW, DPH));
            imgV.setMinimumWidth(DPW);
            imgV.setMinimumHeight(DPH);
            convertView = imgV;
       }

        // The cast holds because this adapter only creates ImageViews; a reused view just gets a
        // new load request.
        ImageToLoad itl = new ImageToLoad((ImageView) convertView,
                thumbNailUrlList.get(position), 0);
        loader.displayImage(itl);

        return convertView;       
    }
}
