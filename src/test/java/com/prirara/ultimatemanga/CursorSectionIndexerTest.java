/*
 * Checks the section labels and positions CursorSectionIndexer builds from a cursor's row count: a
 * large cursor, a small one, and empty or null cursors after setCursor.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.prirara.ultimatemanga.cursor.CursorSectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorSectionIndexerTest {

    /**
     * Only the row count matters to these checks; the single _id column holds 0 to count-1.
     */
    private static MatrixCursor rows(int count) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        for (int i = 0; i < count; i++) {
            cursor.addRow(new Object[] {i});
        }
        return cursor;
    }

    /** 200 rows: 26 labels counting down in steps of 5, last "1"; positions come back from labels. */
    @Test
    public void wideStepsRoundToFivesAndMapBackToRows() {
        CursorSectionIndexer indexer = new CursorSectionIndexer(rows(200));
        Object[] sections = indexer.getSections();
        assertEquals(26, sections.length);
        assertEquals("200", sections[0]);
        assertEquals("190", sections[1]);
        assertEquals("1", sections[25]);
        assertEquals(0, indexer.getPositionForSection(0));
        // Label "190" maps to row 10, which is 200 minus 190; section 0, label "200", maps to row
        // 0.
        assertEquals(10, indexer.getPositionForSection(1));
        // Section 40 is past the 26 labels and yields 199, the last row.
        assertEquals(199, indexer.getPositionForSection(40));
    }

    /** Few rows give one label per row; setCursor rebuilds, an empty or null cursor gives none. */
    @Test
    public void smallEmptyAndNullCursors() {
        CursorSectionIndexer indexer = new CursorSectionIndexer(rows(3));
        assertArrayEquals(new Object[] {"3", "2", "1"}, indexer.getSections());
        // Label "2" of three rows maps to row 1, again count minus label.
        assertEquals(1, indexer.getPositionForSection(1));
        indexer.setCursor(rows(0));
        assertEquals(0, indexer.getSections().length);
        indexer.setCursor(null);
        assertEquals(0, indexer.getSections().length);
        // With no cursor, any section, here 2, maps to position 0.
        assertEquals(0, indexer.getPositionForSection(2));
    }
}
