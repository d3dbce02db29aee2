/*
 * Base adapter that adds fast-scroll sections to a cursor-backed list by handing every
 * SectionIndexer call to an AlphabetIndexer over one column. Subclasses supply the row views, and
 * swapCursor keeps the indexer on the current cursor.
 */
package com.prirara.ultimatemanga.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

public abstract class AlphabetCursorAdapter extends CursorAdapter implements SectionIndexer {

    AlphabetIndexer indexer;

    public AlphabetCursorAdapter(Context context, Cursor c, int flags, int columnIndex) {
        super(context, c, flags);
        // The alphabet begins with a space, so there are 27 sections and section 0 is the space.
        // AlphabetIndexer searches the column as though rows are sorted by it.
        indexer = new AlphabetIndexer(c, columnIndex, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        indexer.setCursor(c);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        Cursor old = super.swapCursor(c);
        indexer.setCursor(c);
        return old;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

}
