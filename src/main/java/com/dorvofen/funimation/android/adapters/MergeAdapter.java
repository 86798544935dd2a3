package com.dorvofen.funimation.android.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of pieces (adapters and single views) shown one after another. Its view-type
 * count is fixed, since pieces are added after the list holds it; a piece's changes are passed up.
 */
public class MergeAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 16;

    private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();
    /** Outer view types by "piece class#piece type", in order of first use. */
    private final List<String> mViewTypes = new ArrayList<String>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        if (!mPieces.contains(adapter)) {
            adapter.registerDataSetObserver(mObserver);
        }
        mPieces.add(adapter);
    }

    /** Removing a piece that is not there does nothing. */
    public void removeAdapter(ListAdapter adapter) {
        if (mPieces.remove(adapter) && !mPieces.contains(adapter)) {
            adapter.unregisterDataSetObserver(mObserver);
        }
    }

    /** Adds the view as a one-row piece. */
    public void addView(View view) {
        addAdapter(new ViewAdapter(view));
    }

    /** The piece that holds the row at position, or null. */
    public ListAdapter getAdapter(int position) {
        for (ListAdapter piece : mPieces) {
            if (position < piece.getCount()) {
                return piece;
            }
            position -= piece.getCount();
        }
        return null;
    }

    /** The row's position inside its piece. */
    private int getPiecePosition(int position) {
        for (ListAdapter piece : mPieces) {
            if (position < piece.getCount()) {
                return position;
            }
            position -= piece.getCount();
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : mPieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getAdapter(position).getItem(getPiecePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getAdapter(position).getItemId(getPiecePosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapter(position).getView(getPiecePosition(position), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getAdapter(position).isEnabled(getPiecePosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ListAdapter piece = getAdapter(position);
        int pieceType = piece.getItemViewType(getPiecePosition(position));
        if (pieceType < 0) {
            return pieceType;
        }
        String key = piece.getClass().getName() + "#" + pieceType;
        int type = mViewTypes.indexOf(key);
        if (type < 0) {
            if (mViewTypes.size() == VIEW_TYPE_COUNT) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            mViewTypes.add(key);
            type = mViewTypes.size() - 1;
        }
        return type;
    }

    /** One view as a one-row piece. */
    private static class ViewAdapter extends OneRowAdapter {
        private final View mView;

        ViewAdapter(View view) {
            mView = view;
        }

        @Override
        public Object getItem(int position) {
            return mView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mView;
        }
    }
}
