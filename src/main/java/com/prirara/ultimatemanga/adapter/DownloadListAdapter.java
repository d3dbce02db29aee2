/*
 * Cursor adapter for a download list. newView inflates the given layout and caches its title and
 * three buttons in a ViewHolder stored as the view's tag, while filling each row is left to an
 * optional ViewBinder set from outside. Fast-scroll sections come from a CursorSectionIndexer that
 * changeCursor moves along to each new cursor.
 */
package com.prirara.ultimatemanga.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.cursor.CursorSectionIndexer;

/**
 * Cursor adapter that keeps the row views in a ViewHolder and binds the rows
 * through a ViewBinder.
 */
public class DownloadListAdapter extends CursorAdapter implements
		SectionIndexer {

	private int layoutId;
	private ViewBinder viewBinder;
	CursorSectionIndexer sectionCursor;

	public DownloadListAdapter(Context context, int layoutId, Cursor c,
			int flags) {
		super(context, c, 0);
		this.layoutId = layoutId;
		// Sections are computed from the cursor given here; changeCursor(Cursor) below keeps them following
		// later cursors.
		sectionCursor = new CursorSectionIndexer(c);
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layoutId, parent, false);

		// The holder keeps a reference to this adapter, and the tag lets the binder reach the four
		// views without searching the layout again on every bind.
		ViewHolder holder = new ViewHolder(this);
		holder.title = (TextView) view.findViewById(R.id.textView1);
		holder.downloadButton = (ImageButton) view
				.findViewById(R.id.downloadButton);
		holder.cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
		holder.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);

		view.setTag(holder);
		return view;
	}

    @Override
    public void changeCursor(Cursor c) {
        super.changeCursor(c);
        sectionCursor.setCursor(c);
    }

    @Override
	public void bindView(View v, Context context, Cursor cursor) {
		// With no binder set, recycled rows keep whatever they last showed and new rows stay as
		// inflated.
		if (viewBinder != null)
			viewBinder.bindView(v, context, cursor);

	}

	/**
	 * Can be set after construction and takes effect on the next bind.
	 */
	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

    @Override
    public int getPositionForSection(int section) {
        return sectionCursor.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionCursor.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionCursor.getSections();
    }

}
