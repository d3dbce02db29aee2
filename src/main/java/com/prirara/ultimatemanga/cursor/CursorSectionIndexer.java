/*
 * Splits a cursor's rows into at most 26 fast-scroll sections labelled with descending row counts,
 * and maps a section to a row by subtracting its label from the row count. The constructor and
 * setCursor rebuild the labels, and getSectionForPosition always answers 0.
 */
package com.prirara.ultimatemanga.cursor;

import android.database.Cursor;
import android.widget.SectionIndexer;

public class CursorSectionIndexer implements SectionIndexer
{
    private Cursor cursor; 

    private String[] sections;
    
    public CursorSectionIndexer(Cursor cursor)
    {
        this.cursor = cursor;
        buildSections();
    }
  
    private void buildSections()
    {
        if(cursor == null)
        {
            sections = new String[0];
            return;
        }

        final int length = cursor.getCount();

        if(length == 0)
        {
            sections = new String[0];
            return;
        }
      
        // With 100 rows there are 26 sections 3.85 rows apart, labelled 100, 96, 92 and so on.
        // With 200 rows they are 7.69 apart, so labels are cut to multiples of 5, such as 192 to
        // 190.
        final int sectionsCount = Math.min(26, length);
        final float increment = (float)length / sectionsCount; 
        float position = length;
      
        sections = new String[sectionsCount];
        for(int i = 0; i < sections.length; i++)
        {
            int n = Math.round(position);
            if(increment > 5)
                n -= (n % 5);
            sections[i] = String.valueOf(n);
            position -= increment;
        }
        // Setting the last label to 1 makes the final section map to the last row, which is the
        // count minus 1.
        sections[sectionsCount-1] = String.valueOf(1);
    }
 
    public void setCursor(Cursor cursor)
    {
        this.cursor=cursor;
        buildSections();
    }
    
    @Override
    public int getPositionForSection(int section)
    {
        if(cursor == null || sections == null)
            return 0;
        if(section <= 0)
            return 0;
        if(section >= sections.length)
            section = sections.length - 1;
        // With 100 rows, section 1 is labelled 96 and maps to row 4.
        return cursor.getCount() - Integer.parseInt(sections[section]);
    }
  
    @Override
    public int getSectionForPosition(int position)
    {
        return 0;
    }
  
    @Override
    public Object[] getSections()
    {
        return sections;
    }
}
