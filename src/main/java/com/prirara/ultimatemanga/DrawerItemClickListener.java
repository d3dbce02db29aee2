package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener class for the
 * {@link android.widget.AdapterView.OnItemClickListener} listener set on the
 * navigation drawer list
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The list position is forwarded unchanged. Mapping it to an item id is left to
        // selectItem.
        fragment.selectItem(position, false);
    }
}
