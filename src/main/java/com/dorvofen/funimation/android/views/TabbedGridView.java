/*
 * Specializes AbsTabbedView to GridView content: each call to createViewForTab returns a new,
 * empty GridView on this view's context.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TabbedGridView extends AbsTabbedView<GridView> {

	public TabbedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createViewForTab() {
		return new GridView(getContext());
	}

}
