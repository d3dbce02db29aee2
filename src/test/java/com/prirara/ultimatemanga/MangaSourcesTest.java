/*
 * Checks MangaSources against the source preference's resource arrays and against the stored
 * preference. The first test walks the entries from index 1. For each, the name's id must equal
 * the entry value, and the parser built for that id must report the same id and name. The second
 * test sets, clears and then corrupts the stored choice and expects MangaReaderParser as the
 * fallback each time. An invalid stored value must be reset to an empty string.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.source.MangaReaderParser;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangaSourcesTest {

    /** Each source name gives the id whose parser names that source; unknown names and ids give nothing. */
    @Test
    public void namesIdsAndParsersAgree() {
        String[] names = AppHost.app().getResources().getStringArray(R.array.pref_manga_source_entries);
        String[] values = AppHost.app().getResources().getStringArray(R.array.pref_manga_source_entry_values);
        // Index 0 is skipped; only the entries from index 1 are tied to a parser.
        for (int i = 1; i < names.length; i++) {
            int id = MangaSources.getSourceId(names[i]);
            // The name is the assertion message, so a failure shows which entry failed.
            assertEquals(names[i], values[i], String.valueOf(id));
            MangaSourceParser parser = MangaSources.createSource(id);
            assertEquals(id, parser.getSiteId());
            assertEquals(names[i], parser.getSourceName());
        }
        // -1 marks an unknown name, and createSource returns null for it.
        assertEquals(-1, MangaSources.getSourceId("Unknown"));
        assertNull(MangaSources.createSource(-1));
    }

    /** Chosen id gives its parser; unset or invalid falls back to Manga Reader and clears the choice. */
    @Test
    public void currentSourceFallsBackToMangaReader() {
        AppHost.chooseSource(14);
        assertEquals(14, MangaSources.getCurrentSource(AppHost.app()).getSiteId());

        // commit writes at once, so the next read finds no choice.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().clear().commit();
        assertTrue(MangaSources.getCurrentSource(AppHost.app()) instanceof MangaReaderParser);
        // The next call reads back the cleared choice the first one stored.
        assertTrue(MangaSources.getCurrentSource(AppHost.app()) instanceof MangaReaderParser);

        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("pref_manga_source", "abc").commit();
        assertTrue(MangaSources.getCurrentSource(AppHost.app()) instanceof MangaReaderParser);
        // The invalid value is replaced by an empty string rather than removed.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(AppHost.app())
                .getString("pref_manga_source", null));
    }
}
