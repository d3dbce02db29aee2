package com.prirara.ultimatemanga;

/**
 * Syncs the state of the drawer toggle.
 */
class DrawerRunnable implements Runnable {
    /**
     * drawerToggle is read from the fragment at run time, not at construction, so it may be set
     * later.
     */
    final NavigationDrawerFragment fragment;

    DrawerRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
