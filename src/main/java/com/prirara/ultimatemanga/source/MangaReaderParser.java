/*
 * Scrapes Manga Reader with Jsoup. Series come from the alphabetical listing, details from rows of
 * the properties table, chapters from the listing table, and pages from the page select. The
 * select's option values are paths to per-page HTML that getPageImageUrl later reads. Hrefs and
 * option values are treated as site-relative and prefixed with the host each time.
 */
package com.prirara.ultimatemanga.source;

import org.jsoup.select.Elements;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.models.SerieDetails;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MangaReaderParser extends MangaSourceParser {


    @Override
    public int getSiteId() {
        return 3;
    }

    @Override
    public String getSourceName() {
        return "Manga Reader";
    }

    @Override
    public String getBaseUrl() {
        return "http://www.mangareader.net/alphabetical";
    }

    private String textAt(Elements pargfs, int index, String selector) {
        // Returns null when index is past the end, otherwise the text of the matching descendants;
        // td:eq(1) picks each row's second cell.
        return index < pargfs.size() ? pargfs.eq(index).select(selector).text() : null;
    }

    @Override
    public List parseMangaList(String html) {
        List mangaSummaryList = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements aels = root.select("div.series_alpha ul.series_alpha li a");
        for (Element anchor : aels) {
            SerieDetails manga = new SerieDetails(anchor.text(),
                    "http://www.mangareader.net" + anchor.attr("href"),
                    getSiteId()
            );
            mangaSummaryList.add(manga);
        }
        return mangaSummaryList;
    }

    @Override
    public SerieDetails parseMangaDetails(String html) {
        SerieDetails details = new SerieDetails();
        Document root = Jsoup.parse(html);
        Elements mangaimgels = root.select("#mangaimg img");
        Elements propels = root.select("#mangaproperties table tr");
        Elements genreels = root.select("#mangaproperties .genretags");
        Elements summarySpanEls = root.select("#readmangasum > p");

        details.setCoverUrl(mangaimgels.attr("src"));
        // Property rows used: 2 release, 3 status, 4 author, 5 artist. With fewer than four rows
        // the status text is null and trim throws. parseStatus maps it to 5, 10 or 0.
        details.setReleased(textAt(propels, 2, "td:eq(1)"));
        details.setAuthor(textAt(propels, 4, "td:eq(1)"));
        details.setArtist(textAt(propels, 5, "td:eq(1)"));
        String rawStatus = textAt(propels, 3, "td:eq(1)").trim();
        details.setStatus(parseStatus(rawStatus));

        StringBuilder genres = new StringBuilder();
        // The text of each .genretags element is joined with ", ", e.g. "Action, Comedy"; with
        // none the genre is an empty string.
        for (Element a : genreels) {
            if (genres.length() > 0) {
                genres.append(", ");
            }
            genres.append(a.text());
        }
        details.setGenre(genres.toString());
        // The summary HTML has its "<br />" tags turned into CRLF line breaks before it is stored.
        details.setDescription(summarySpanEls.html().replaceAll("<br />", "\r\n"));

        return details;
    }

    @Override
    public List parseChapterList(String html) {
        List chapterListSummaries = new ArrayList();
        Document root = Jsoup.parse(html);

        Elements chapterAnchors = root.select("table#listing tr td a");
        // Unlike the other sources, chapters are numbered upward in document order, so the first
        // row is 1.
        int chapterNumber = 0;
        for (Element anchor : chapterAnchors) {
            MangaChapter chapter = new MangaChapter(anchor.text(),
                    "http://www.mangareader.net" + anchor.attr("href"),
                    ++chapterNumber);
            chapterListSummaries.add(chapter);
        }
        return chapterListSummaries;
    }

    @Override
    public String getPageUrlTemplate(String html) {
        return null;
    }

    @Override
    public List parsePageList(String html, String pageUrlTemplate) {
        List pageSummaries = new ArrayList();
        Document root = Jsoup.parse(html);

        Elements options = root.select("div#selectpage select option");
        // Pages are numbered from 1 in option order, and each URL points to a page's HTML, not to
        // the image.
        int pageNumber = 0;
        for (Element option : options) {
            pageSummaries.add(new MangaPage(
                    ++pageNumber,
                    "http://www.mangareader.net" + option.val()));
        }
        return pageSummaries;
    }


    @Override
    public String getPageImageUrl(String html) {
        Document root = Jsoup.parse(html);
        // This is the image src inside the holder's link, and it is empty when nothing matches.
        return root.select("div#imgholder a img").attr("src");
    }
}
