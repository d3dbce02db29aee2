/*
 * Opens the tapped chapter in PageListActivity. It reads the row through the adapter's cursor and
 * passes along the fragment's offline flag and the source's site id.
 */
package com.prirara.ultimatemanga;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ChapterItemClickListener implements AdapterView.OnItemClickListener
{
    final ChapterListFragment owner;

    ChapterItemClickListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // A tap while an action mode is active only calls invalidate() on it and never opens a chapter.
        if (owner.actionMode != null)
        {
            owner.actionMode.invalidate();
            return;
        }

        // Column 0 supplies the int id, and column 3 the string that is both logged and passed to
        // the intent.
        Cursor cursor = (Cursor) owner.chapterAdapter.getItem(position);

        Log.d("UManga", "Opening chapter: " + cursor.getString(3));

        owner.startActivity(PageListActivity.createIntent(view.getContext(), owner.offline, owner.mangaSource.getSiteId(), cursor.getInt(0), cursor.getString(3)));
    }
}
