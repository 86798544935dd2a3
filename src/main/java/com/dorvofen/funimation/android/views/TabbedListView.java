/*
 * Specializes AbsTabbedView to ListView content: each call to createViewForTab returns a new,
 * empty ListView on this view's context.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TabbedListView extends AbsTabbedView<ListView> {

	public TabbedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
	}

	@Override
	protected ListView createViewForTab() {		
		return new ListView(getContext());
	}

}
