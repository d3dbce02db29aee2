/*
 * Scrapes one site with Jsoup. The series list comes from the options of a dropdown on a series
 * page, details from numbered paragraphs of the details block, and chapters from list links. All
 * pages of a chapter come from img tags on a single reader page. Pages carry their image URL
 * directly, so no page URL template or image-page lookup is produced.
 */
package com.prirara.ultimatemanga.source;

import org.jsoup.select.Elements;

import android.net.Uri;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.models.SerieDetails;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CartoonClubParser extends MangaSourceParser {


    @Override
    public int getSiteId() {
        return 4;
    }

    @Override
    public String getSourceName() {
        return "Cartoon Club TH";
    }

    @Override
    public String getBaseUrl() {
        return "http://www.cartoonclub-th.com/akame-ga-kiru/1";
    }

    /**
     * Returns null when index is past the end. Otherwise it returns the text after the first
     * colon, or the whole text when there is no colon; e.g. "Author: X" gives " X", leading space
     * included.
     */
    private String getTextAfterColon(Elements elements, int index) {
        String text = null;
        if (index < elements.size()) {
            text = elements.eq(index).text();
            int i = text.indexOf(":");
            if (i > -1) {
                text = text.substring(i + 1);
            }
        }
        return text;
    }

    private void parseGenres(SerieDetails details, Elements pargfs) {
        // Genres are the link texts in the fifth paragraph joined with ", ", e.g. "Action, Drama".
        // With four or fewer paragraphs the genre is left unset.
        if (pargfs.size() > 4) {
            Elements aels = pargfs.eq(4).select("a");
            StringBuilder genres = new StringBuilder();
            for (Element a : aels) {
                if (genres.length() > 0) {
                    genres.append(", ");
                }
                genres.append(a.text());
            }
            details.setGenre(genres.toString());
        }
    }

    @Override
    public List parseMangaList(String html) {
        List mangaSummaryList = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements aels = root.select(".cbo_wpm_mng").eq(0).select("option");
        for (Element anchor : aels) {
            Uri uri = Uri.parse(anchor.val());
            // Keeps only scheme, host and first path segment, e.g. an option whose path is
            // /akame-ga-kiru/1 keeps scheme, host and /akame-ga-kiru.
            String mangaUrl = uri.getScheme() + "://"
                    + uri.getAuthority() + "/"
                    + uri.getPathSegments().get(0);
            SerieDetails manga = new SerieDetails(anchor.text(), mangaUrl, getSiteId());
            mangaSummaryList.add(manga);
        }

        return mangaSummaryList;
    }

    @Override
    public SerieDetails parseMangaDetails(String html) {
        SerieDetails details = new SerieDetails();
        Document root = Jsoup.parse(html);
        Elements cvrsels = root.select("#sct_content .cvr_ara .cvr");
        Elements pargfs = root.select("#sct_content .det > p");

        // Paragraph indexes used: 0 description, 2 author, 3 artist, 4 genres, 7 release, 8
        // status.
        details.setCoverUrl(cvrsels.attr("src"));
        details.setReleased(getTextAfterColon(pargfs, 7));
        details.setAuthor(getTextAfterColon(pargfs, 2));
        details.setArtist(getTextAfterColon(pargfs, 3));
        // Status needs at least nine paragraphs, because getTextAfterColon returns null below that
        // and trim then throws. parseStatus maps the text to 5, 10 or 0.
        String rawStatus = getTextAfterColon(pargfs, 8).trim();
        details.setStatus(parseStatus(rawStatus));
        details.setDescription(getTextAfterColon(pargfs, 0));
        parseGenres(details, pargfs);

        return details;
    }

    @Override
    public List parseChapterList(String html) {
        List chapterList = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements aels = root.select("#sct_page li.lng_ a.lst");
        int chapterNumber = 0;
        for (Element a : aels) {
            MangaChapter chapter = new MangaChapter(a.select(".val").text(), a.attr("href"), ++chapterNumber);
            chapterList.add(chapter);
        }
        // Links are first numbered 1..n, then renumbered in reverse so the first link gets n; e.g.
        // three links end as 3, 2, 1.
        int size = chapterList.size();
        for (int i = 0; i < size; i++) {
            MangaChapter chapter = (MangaChapter) chapterList.get(i);
            chapter.setNumber(size - i);
        }
        return chapterList;
    }

    @Override
    public String getPageUrlTemplate(String html) {
        return null;
    }

    @Override
    public List parsePageList(String html, String pageUrlTemplate) {
        List pageList = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements imgels = root.select(".wpm_pag.mng_rdr center #main > img");
        int lastPageNumber = 0;
        for (Element img : imgels) {
            // Pages are numbered from 1 in img order with no page URL, and the image URL is taken
            // straight from src.
            MangaPage page = new MangaPage(++lastPageNumber, null);
            page.setNumber(lastPageNumber);
            page.setImageUrl(img.attr("src"));
            pageList.add(page);
        }
        return pageList;
    }

    @Override
    public String getPageImageUrl(String html) {
        return null;
    }

}
