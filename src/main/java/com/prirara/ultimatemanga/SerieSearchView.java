package com.prirara.ultimatemanga;

import android.content.Context;
import android.support.v7.widget.SearchView;

/**
 * onActionViewCollapsed() empties the query before the superclass handling runs.
 */
public class SerieSearchView extends SearchView {
	
	public SerieSearchView(Context context) {
		super(context);
	}

	@Override
	public void onActionViewCollapsed() {
		// Clear query
		setQuery("", false);
		super.onActionViewCollapsed();
	}
}
