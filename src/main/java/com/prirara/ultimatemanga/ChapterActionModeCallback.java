/*
 * Drives multi-select on ChapterListFragment's list. Creating the mode stores it in
 * owner.actionMode, each prepare retitles it with the checked count, and destroying it clears the
 * selection and the field. The item-click and long-click listeners test actionMode for null, so
 * this field is the shared flag that tells them whether selection is active.
 */
package com.prirara.ultimatemanga;

import android.support.v7.view.ActionMode.Callback;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

final class ChapterActionModeCallback implements Callback
{
    private String selectedLabel;
    final ChapterListFragment owner;

    ChapterActionModeCallback(ChapterListFragment owner)
    {
        this.owner = owner;
        // Resolved once here. The title is the count followed by this text, so 3 checked rows give
        // "3" plus the label, with no separator added.
        selectedLabel = owner.getActivity().getString(R.string.chapter_selected);
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode actionMode)
    {
        owner.listView.clearChoices();

        for (int i = 0; i < owner.listView.getChildCount(); i++) 
        {
            // Only children currently laid out are reached, so rows scrolled off screen are not
            // touched here.
            owner.listView.getChildAt(i).getBackground().setState(new int[] { 0 });
        }

        owner.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        owner.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode actionMode, Menu menu)
    {
        owner.actionMode = actionMode;

        return true;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode actionMode, MenuItem menuItem)
    {
        int menuItemId = menuItem.getItemId();

        if (menuItemId == R.id.action_download_all)
            return true;
        
        return false;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode actionMode, Menu menu)
    {
        menu.clear();

        int length = owner.listView.getCheckedItemIds().length;

        actionMode.setTitle(length + selectedLabel);

        switch (length)
        {
            case 0:
                // When no rows are checked, finish() is called on the mode.
                actionMode.finish();
                break;
        }

        return true;
    }
}
