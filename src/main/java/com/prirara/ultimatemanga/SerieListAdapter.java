/*
 * Cursor adapter behind the series list. newView inflates a row and stores a SerieViewHolder with
 * its child views as the view tag. bindView fills that holder from the row's cursor columns. In
 * offline mode, each row also shows a delete button wired to a DeleteClickListener that carries
 * the row's id.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.ultimatemanga.adapter.AlphabetCursorAdapter;

class SerieListAdapter extends AlphabetCursorAdapter {

    final SerieListFragment fragment;

    public SerieListAdapter(SerieListFragment fragment, int columnIndex) {
		// Starts with no cursor; the fragment swaps one in when loader 1 finishes. The fragment
		// passes 1 as columnIndex, which is the name column of its projection.
		super(fragment.getActivity(), null, 0, columnIndex);
		this.fragment = fragment;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_serie, parent, false);
		SerieViewHolder holder = new SerieViewHolder(fragment);
		holder.titleView = (TextView) view.findViewById(R.id.textView1);
		holder.authorView = (TextView) view.findViewById(R.id.textView2);
		holder.coverView = (ImageView) view.findViewById(R.id.imageView);
		holder.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
		holder.dividerView = view.findViewById(R.id.dividerButton);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder was attached in newView, so bound views never need findViewById again.
		SerieViewHolder holder = (SerieViewHolder) view.getTag();
		
		int serieId = cursor.getInt(0);
		holder.titleView.setText(cursor.getString(1));
		holder.authorView.setText(cursor.getString(2));
		holder.coverView.setImageResource(R.drawable.ic_drawer_book);
		// Delete controls are switched on only for the offline list. A fresh listener on each bind
		// ties the button to the id of the row currently bound to this recycled view.
		if (fragment.offline) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, serieId));
		}
	}
}
