package com.prirara.ultimatemanga.source;

import a.a.c.f;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.models.SerieDetails;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.e;
import org.jsoup.nodes.i;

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

    private String textAt(f pargfs, int index, String selector) {
        // Null when the list has no element at that index.
        return index < pargfs.size() ? pargfs.a(index).a(selector).b() : null;
    }

    @Override
    public List parseMangaList(String html) {
        List mangaSummaryList = new ArrayList();
        e root = a.a.a_2.a(html);
        f selects = root.a("div.manga_list ul li a");
        for (i anchor : selects) {
            SerieDetails manga = new SerieDetails(anchor.r(), anchor.c("href"), getSiteId());
            mangaSummaryList.add(manga);
        }
        return mangaSummaryList;
    }

    @Override
    public SerieDetails parseMangaDetails(String html) {
        SerieDetails details = new SerieDetails();
        e root = a.a.a_2.a(html);
        // Cell positions: 0 released, 1 author, 2 artist, 3 genres.
        f tdels = root.a("#title table tr:eq(1) td");
        f pargfs = root.a("#series_info .data");
        f divels = root.a(".summary");

        details.setCover(root.a(".cover img").a("src"));
        details.setReleased(textAt(tdels, 0, "a"));
        details.setAuthor(textAt(tdels, 1, "a"));
        details.setArtist(textAt(tdels, 2, "a"));
        details.setGenres(textAt(tdels, 3, "a"));
        details.setSummary(divels.c().replaceAll("<br />", "\\r\\n"));
        String rawStatus = textAt(pargfs, 0, "span").trim();
        int index = rawStatus.indexOf(',');
        // Status ends at the first comma, so "Ongoing, ..." gives "Ongoing".
        rawStatus = index > -1 ? rawStatus.substring(0, index) : rawStatus;
        String rawChapterCount = textAt(pargfs, 1, "span").trim();
        // Keeps the text up to two characters before the first comma: a comma at index 6 keeps
        // characters 0 to 3. No comma, or one before index 3, makes this or the parse below throw.
        rawChapterCount = rawChapterCount.substring(0, rawChapterCount.indexOf(',') - 2);
        String rawRating = textAt(pargfs, 2, "span");
        // Skips the first seven characters and stops before the first '/'; what remains must parse
        // as a float.
        rawRating = rawRating.substring(7, rawRating.indexOf('/'));

        details.setStatus(parseStatus(rawStatus));
        details.setChapterCount(Integer.parseInt(rawChapterCount));
        details.setRating(Float.parseFloat(rawRating));

        return details;
    }

    @Override
    public List parseChapterList(String html) {
        List chapterLists = new ArrayList();
        e root = a.a.a_2.a(html);
        f anchorList = root.a("ul.chlist li div h3 a");
        // h4 anchors go after all h3 anchors, and numbers count down from the total: with five
        // anchors the first gets 5 and the last gets 1.
        anchorList.addAll(root.a("ul.chlist li div h4 a"));
        int chapterNumber = anchorList.size();
        for (i anchor : anchorList) {
            MangaChapter chapter = new MangaChapter(anchor.r(), anchor.c("href"), chapterNumber--);
            chapterLists.add(chapter);
        }
        return chapterLists;
    }

    @Override
    public String getPageUrlTemplate(String html) {
        // ".../1.html" becomes ".../%s.html"; a url without "1.html" gets "%s.html" appended
        // directly.
        return html.contains("1.html") ? html.replace("1.html", "%s.html") : html + "%s.html";
    }

    @Override
    public List parsePageList(String html, String pageUrlTemplate) {
        List mangaPageList = new ArrayList();
        e root = a.a.a_2.a(html);

        f pageList = root.a("div#top_center_bar div.l select.m option");
        for (i option : pageList) {
            int pageNumber = Integer.parseInt(option.v());
            // Page 0 is skipped and every v() text must parse as an int. The rest fill the
            // template, e.g. 3 gives ".../3.html".
            if (pageNumber == 0) continue;
            MangaPage page = new MangaPage(pageNumber, String.format(pageUrlTemplate, pageNumber));
            mangaPageList.add(page);
        }

        return mangaPageList;
    }


    @Override
    public String getPageImageUrl(String html) {
        e root = a.a.a_2.a(html);
        return root.a("img#image").a("src");
    }
}
