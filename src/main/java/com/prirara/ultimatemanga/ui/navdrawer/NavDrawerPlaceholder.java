/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.prirara.ultimatemanga.ui.navdrawer;

class NavDrawerPlaceholder {
}
