/*
 * Turns download-queue cursor rows into list items. newView inflates the row layout once and
 * caches its widgets in a ViewHolder stored as the view tag. bindView runs each time a row is
 * shown: it fills the title and subtitle and attaches a fresh cancel listener carrying that row's
 * chapter id. Column indexes follow the order of DownloadQueueFragment's PROJECTION.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

class DownloadQueueAdapter extends android.support.v4.widget.CursorAdapter {

    final DownloadQueueFragment owner;

    public DownloadQueueAdapter(DownloadQueueFragment owner, Cursor c) {
        super(owner.getActivity(), c, 0);
        this.owner = owner;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_download_queue, parent, false);

        ViewHolder holder = new ViewHolder(this.owner);
        holder.titleView = (TextView) view.findViewById(R.id.textView1);
        holder.subtitleView = (TextView) view.findViewById(R.id.textView2);
        holder.cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Indexes 1 to 4 are chapterId, status, serieName and chapterName in the fragment's
        // projection, so reordering PROJECTION breaks these reads. For example, status 1 with
        // serieName "X" shows "X (downloading)".
        int chapterId = cursor.getInt(1);
        String title = cursor.getString(3);
        // Any status value other than 1 or 3 leaves the series name as it is; status 2 rows never
        // arrive because the loader filters them out.
        switch (cursor.getInt(2)) {
            case 1: // downloading
                title += " (downloading)";
                break;
            case 3: // failed
                title += " (failed)";
                break;
        }
        holder.titleView.setText(title);
        holder.subtitleView.setText(cursor.getString(4));

        // A new listener is set on every bind because list views are recycled for other rows, and
        // a stale listener would cancel the wrong chapter.
        holder.cancelButton.setOnClickListener(new CancelClickListener(this, chapterId));
    }
}
