package com.dorvofen.funimation.android.adapters;

import android.widget.BaseAdapter;

/**
 * A piece of a list that is one row nobody can click: a spinner, a message, a header view.
 */
abstract class OneRowAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
