/*
 * Renders the DownloadActivity list from a fixed array of Percentage items. ArrayAdapter builds or
 * recycles each row and fills its text view, then the activity's updateRow adjusts the row from
 * that item.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class DownloadListAdapter extends ArrayAdapter<Percentage>
{
    final DownloadActivity activity;
    
    DownloadListAdapter(DownloadActivity activity, Context context, int layoutResId, int textViewResId, Percentage[] percentages)
    {
        super(context, layoutResId, textViewResId, percentages);
        
        this.activity = activity;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        Percentage percentage = getItem(position);
        
        // Runs on every bind, recycled views included, so a row shows a previous item's state
        // wherever updateRow does not overwrite it.
        activity.updateRow(percentage, view);
        
        return view;
    }
}
