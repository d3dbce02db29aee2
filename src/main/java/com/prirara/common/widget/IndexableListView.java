/*
 * A plain ListView subclass with only the two-argument constructor, so it can be built from an XML
 * layout but not in code.
 */
package com.prirara.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The serie list's ListView, inflated from the layout. With fast scroll enabled, ListView reads
 * its sections from the adapter when the adapter is a SectionIndexer.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
