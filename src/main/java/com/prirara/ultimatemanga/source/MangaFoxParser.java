/*
 * Scrapes Manga Fox with Jsoup. The series list comes from list anchors, details from the title
 * table and the series info spans, and chapters from h3 then h4 anchors. Pages are found by
 * filling a URL template, built from the chapter URL, with each number in the page select. Each
 * page's HTML is later parsed for its image src.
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

public class MangaFoxParser extends MangaSourceParser {

    @Override
    public int getSiteId() {
        return 2;
    }

    @Override
    public String getSourceName() {
        return "Manga Fox";
    }

    @Override
    public String getBaseUrl() {
        return "http://mangafox.me/manga/";
    }

    private String textAt(Elements pargfs, int index, String selector) {
        // Returns null when index is past the end, otherwise the joined text of the matching
        // descendants.
        return index < pargfs.size() ? pargfs.eq(index).select(selector).text() : null;
    }

    @Override
    public List parseMangaList(String html) {
        List mangaSummaryList = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements selects = root.select("div.manga_list ul li a");
        for (Element anchor : selects) {
            SerieDetails manga = new SerieDetails(anchor.text(), anchor.attr("href"), getSiteId());
            mangaSummaryList.add(manga);
        }
        return mangaSummaryList;
    }

    @Override
    public SerieDetails parseMangaDetails(String html) {
        SerieDetails details = new SerieDetails();
        Document root = Jsoup.parse(html);
        Elements tdels = root.select("#title table tr:eq(1) td");
        Elements pargfs = root.select("#series_info .data");
        Elements divels = root.select(".summary");

        details.setCoverUrl(root.select(".cover img").attr("src"));
        // These are the cells of the title table's second row: 0 release, 1 author, 2 artist, 3
        // genre.
        details.setReleased(textAt(tdels, 0, "a"));
        details.setAuthor(textAt(tdels, 1, "a"));
        details.setArtist(textAt(tdels, 2, "a"));
        details.setGenre(textAt(tdels, 3, "a"));
        details.setDescription(divels.html().replaceAll("<br />", "\r\n"));
        // Status is the first info span cut at its first comma, e.g. "Ongoing, x" gives "Ongoing".
        // With no info spans, textAt returns null and trim throws.
        String rawStatus = textAt(pargfs, 0, "span").trim();
        int index = rawStatus.indexOf(',');
        rawStatus = index > -1 ? rawStatus.substring(0, index) : rawStatus;
        String rawChapterCount = textAt(pargfs, 1, "span").trim();
        // Keeps the text before the first comma minus its last two characters, and that text must
        // parse as an int; e.g. "45 x, y" gives "45". With no comma the end index is negative and
        // substring throws.
        rawChapterCount = rawChapterCount.substring(0, rawChapterCount.indexOf(',') - 2);
        String rawRating = textAt(pargfs, 2, "span");
        // Takes the characters from index 7 up to the first slash, e.g. "Rating 4.5/5" gives
        // "4.5", which must parse as a float.
        rawRating = rawRating.substring(7, rawRating.indexOf('/'));

        details.setStatus(parseStatus(rawStatus));
        details.setChapterCount(Integer.parseInt(rawChapterCount));
        details.setRating(Float.parseFloat(rawRating));

        return details;
    }

    @Override
    public List parseChapterList(String html) {
        List chapterLists = new ArrayList();
        Document root = Jsoup.parse(html);
        Elements anchorList = root.select("ul.chlist li div h3 a");
        anchorList.addAll(root.select("ul.chlist li div h4 a"));
        // h3 anchors come before h4 anchors, and numbering counts down from the total; e.g. two h3
        // and one h4 get 3, 2, 1.
        int chapterNumber = anchorList.size();
        for (Element anchor : anchorList) {
            MangaChapter chapter = new MangaChapter(anchor.text(), anchor.attr("href"), chapterNumber--);
            chapterLists.add(chapter);
        }
        return chapterLists;
    }

    @Override
    public String getPageUrlTemplate(String html) {
        // Takes a chapter URL, not HTML. Every "1.html" becomes "%s.html", e.g. ".../c001/1.html"
        // gives ".../c001/%s.html", and a URL without it gets "%s.html" appended.
        return html.contains("1.html") ? html.replace("1.html", "%s.html") : html + "%s.html";
    }

    @Override
    public List parsePageList(String html, String pageUrlTemplate) {
        List mangaPageList = new ArrayList();
        Document root = Jsoup.parse(html);

        Elements pageList = root.select("div#top_center_bar div.l select.m option");
        for (Element option : pageList) {
            int pageNumber = Integer.parseInt(option.val());
            // Page 0 is skipped and every val() text must parse as an int. The rest fill the
            // template, e.g. 3 gives ".../3.html".
            if (pageNumber == 0) continue;
            MangaPage page = new MangaPage(pageNumber, String.format(pageUrlTemplate, pageNumber));
            mangaPageList.add(page);
        }

        return mangaPageList;
    }


    @Override
    public String getPageImageUrl(String html) {
        Document root = Jsoup.parse(html);
        // Jsoup's attr returns an empty string when no img#image is found.
        return root.select("img#image").attr("src");
    }
}
