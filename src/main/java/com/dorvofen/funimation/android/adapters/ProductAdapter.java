/*
 * Shows products as list rows through the base adapter's getRowView, fed with the title, the show,
 * a combined type and date line, and the image URL.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.models.Product;

import java.util.List;

public class ProductAdapter extends FunimationBaseAdapter<Product> {

    public ProductAdapter(Context context, List<Product> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = getItem(position);
        // The third text joins type and date with " - "; a null field appears as the word null
        // through string concatenation.
        return getRowView(convertView, parent, product.getTitle(), product.getShow(),
                product.getType() + " - " + product.getDate(), product.getImageURL());
    }
}
