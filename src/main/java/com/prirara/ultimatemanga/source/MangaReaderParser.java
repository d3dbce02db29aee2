package com.prirara.ultimatemanga.source;

import a.a.c.f;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.models.SerieDetails;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.e;
import org.jsoup.nodes.i;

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

    private String textAt(f pargfs, int index, String selector) {
        return index < pargfs.size() ? pargfs.a(index).a(selector).b() : null;
    }

    @Override
    public List parseMangaList(String html) {
        List mangaSummaryList = new ArrayList();
        e root = a.a.a_2.a(html);
        f aels = root.a("div.series_alpha ul.series_alpha li a");
        for (i anchor : aels) {
            // The host is prefixed to each value read from the anchor.
            SerieDetails manga = new SerieDetails(anchor.r(),
                    "http://www.mangareader.net" + anchor.c("href"),
                    getSiteId()
            );
            mangaSummaryList.add(manga);
        }
        return mangaSummaryList;
    }

    @Override
    public SerieDetails parseMangaDetails(String html) {
        SerieDetails details = new SerieDetails();
        e root = a.a.a_2.a(html);
        f mangaimgels = root.a("#mangaimg img");
        f propels = root.a("#mangaproperties table tr");
        f genreels = root.a("#mangaproperties .genretags");
        f summarySpanEls = root.a("#readmangasum > p");

        details.setCover(mangaimgels.a("src"));
        // Property rows: 2 released, 3 status, 4 author, 5 artist; td:eq(1) is the second cell.
        details.setReleased(textAt(propels, 2, "td:eq(1)"));
        details.setAuthor(textAt(propels, 4, "td:eq(1)"));
        details.setArtist(textAt(propels, 5, "td:eq(1)"));
        // With fewer than four rows textAt returns null and trim throws.
        String rawStatus = textAt(propels, 3, "td:eq(1)").trim();
        details.setStatus(parseStatus(rawStatus));

        StringBuilder genres = new StringBuilder();
        for (i a : genreels) {
            if (genres.length() > 0) {
                genres.append(", ");
            }
            genres.append(a.r());
        }
        details.setGenres(genres.toString());
        details.setSummary(summarySpanEls.c().replaceAll("<br />", "\\r\\n"));

        return details;
    }

    @Override
    public List parseChapterList(String html) {
        List chapterListSummaries = new ArrayList();
        e root = a.a.a_2.a(html);

        f chapterAnchors = root.a("table#listing tr td a");
        int chapterNumber = 0;
        // Chapters are numbered from 1 in the order the table lists them.
        for (i anchor : chapterAnchors) {
            MangaChapter chapter = new MangaChapter(anchor.r(),
                    "http://www.mangareader.net" + anchor.c("href"),
                    ++chapterNumber);
            chapterListSummaries.add(chapter);
        }
        return chapterListSummaries;
    }

    @Override
    public String getPageUrlTemplate(String html) {
        // Page urls come from the select options, so no template is built and parsePageList
        // ignores pageUrlTemplate.
        return null;
    }

    @Override
    public List parsePageList(String html, String pageUrlTemplate) {
        List pageSummaries = new ArrayList();
        e root = a.a.a_2.a(html);

        f options = root.a("div#selectpage select option");
        int pageNumber = 0;
        for (i option : options) {
            // Page numbers follow option order from 1, and the host is prefixed as for chapters.
            pageSummaries.add(new MangaPage(
                    ++pageNumber,
                    "http://www.mangareader.net" + option.v()));
        }
        return pageSummaries;
    }


    @Override
    public String getPageImageUrl(String html) {
        e root = a.a.a_2.a(html);
        return root.a("div#imgholder a img").a("src");
    }
}
