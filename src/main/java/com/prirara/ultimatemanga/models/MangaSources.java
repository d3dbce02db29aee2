/*
 * Maps source names to numeric ids and ids to parser objects, and picks the parser for the id
 * stored in the default shared preferences. getSourceId and createSource agree on the ids 2, 3, 4
 * and 14, and any other input gives -1 or null. getCurrentSource passes a stored digit string to
 * createSource, so a stored id outside those four yields null rather than the fallback parser.
 */
package com.prirara.ultimatemanga.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.prirara.ultimatemanga.source.CartoonClubParser;
import com.prirara.ultimatemanga.source.MangaFoxParser;
import com.prirara.ultimatemanga.source.MangaReaderParser;
import com.prirara.ultimatemanga.source.MangaSourceParser;
import com.prirara.ultimatemanga.source.StarkanaSource;

public class MangaSources
{
    public static int getSourceId(String source)
    {
        // Matching is exact and case-sensitive, and a null name throws NullPointerException from
        // equals.
        return source.equals("Manga Fox")
                ? 2
                : source.equals("Manga Reader")
                        ? 3
                        : source.equals("Cartoon Club TH")
                                ? 4
                                : source.equals("Starkana")
                                        ? 14
                                        : -1;
    }
    
    public static MangaSourceParser createSource(int mangaSourceId)
    {
        switch(mangaSourceId)
        {
            case 2:
                return new MangaFoxParser();
            case 3:
                return new MangaReaderParser();
            case 4:
                return new CartoonClubParser();
            case 14:
                return new StarkanaSource();
        }
        return null;
    }

    public static MangaSourceParser getCurrentSource(Context context)
    {
        MangaSourceParser parser = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default "-1" fails the digits-only check because of its minus sign, and the empty
        // string stored below is passed over too, so an unset preference falls back to Manga Reader.
        String id = sp.getString("pref_manga_source", "-1");
        if(!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id))
            parser = MangaSources.createSource(Integer.parseInt(id));
        else
        {
            // commit writes the empty string before returning, so later reads also take this
            // branch.
            sp.edit().putString("pref_manga_source", "").commit();
            parser = new MangaReaderParser();
        }
        return parser;
    }
}
