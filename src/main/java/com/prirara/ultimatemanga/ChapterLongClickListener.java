/*
 * Starts multi-select on a long press by switching the list to multiple choice, checking the
 * pressed row and opening a ChapterActionModeCallback. The host activity must be an
 * ActionBarActivity for the cast.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ChapterLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ChapterListFragment owner;

    ChapterLongClickListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long itemId)
    {
        if (owner.actionMode != null)
            return false;

        // Must come before setItemChecked, since ListView ignores checks while the choice mode is
        // none.
        owner.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        owner.listView.setItemChecked(position, true);

        ((android.support.v7.app.ActionBarActivity) owner.getActivity()).startSupportActionMode(new ChapterActionModeCallback(owner));

        return true;
    }
}
