/*
 * Reads the whole served catalog through each source parser, one source id at a time. Pages are
 * fetched with HttpURLConnection, which follows the JVM proxy properties that MangaSites.start
 * points at its loopback server. For each source the path goes from the list page to each serie
 * page (details, cover and chapters), then to the highest-numbered chapter's pages, then to every
 * page image. Each value is compared with the MangaSites catalog.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.models.SerieDetails;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sites.MangaSites;

@RunWith(RobolectricTestRunner.class)
public class SourceParsersTest {

    /**
     * A status other than 200 fails here with the URL as the message, rather than later inside a
     * parser reading a 404 page.
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String html(String url) throws IOException {
        // The bytes are decoded as UTF-8, the charset the catalog server declares for its HTML.
        return new String(get(url), StandardCharsets.UTF_8);
    }

    /** Each source: list, serie (details + chapters), chapter (pages) and page (image) of the catalog. */
    @Test
    public void eachParserReadsItsSite() throws Exception {
        AppHost.startSites();
        for (int id : new int[] {2, 3, 4, 14}) {
            MangaSourceParser parser = MangaSources.createSource(id);
            List<SerieDetails> list = parser.parseMangaList(html(parser.getBaseUrl()));
            // Series must come back in catalog order, because entry s is compared with SERIES[s].
            assertEquals("source " + id, MangaSites.SERIES.length, list.size());
            for (int s = 0; s < list.size(); s++) {
                MangaSites.Serie serie = MangaSites.SERIES[s];
                String what = "source " + id + " " + serie.name;
                assertEquals(what, serie.name, list.get(s).getTitle());
                assertEquals(what, id, list.get(s).getMangaSource());

                String page = html(list.get(s).getUrl());
                SerieDetails details = parser.parseMangaDetails(page);
                assertEquals(what, serie.author, details.getAuthor().trim());
                assertEquals(what, serie.artist, details.getArtist().trim());
                // "Ongoing" must map to status 5 and any other status to 10.
                assertEquals(what, serie.status.equals("Ongoing") ? 5 : 10, details.getStatus());
                // The site's line break comes out as a line break (or, read as text, a space).
                assertEquals(what, "The story of " + serie.name + ". It goes on.",
                        details.getDescription().replaceAll("\\s+", " ").trim());
                for (String genre : serie.genres) {
                    assertTrue(what + " " + details.getGenre(), details.getGenre().contains(genre));
                }
                // The cover URL must return a non-empty body, which proves that the parser built
                // an address the server knows.
                assertTrue(what, get(details.getCoverUrl()).length > 0);

                // The chapter list is parsed from the same serie page as the details, so no second
                // fetch is needed.
                List<MangaChapter> chapters = parser.parseChapterList(page);
                assertEquals(what, serie.chapters, chapters.size());
                for (MangaChapter chapter : chapters) {
                    assertEquals(what, serie.chapterTitle(chapter.getNumber()), chapter.getTitle());
                }
                // Sources list chapters either newest first or oldest first. Whichever end carries
                // the highest number is taken. For Akame ga Kiru, with 3 chapters, that is get(0)
                // on a newest-first list and the last entry otherwise.
                MangaChapter last = chapters.get(0).getNumber() == serie.chapters ? chapters.get(0)
                        : chapters.get(chapters.size() - 1);
                assertEquals(what, serie.chapters, last.getNumber());

                // The page template is derived from the chapter URL, and the parser combines it
                // with the chapter HTML to list the pages.
                List<MangaPage> pages = parser.parsePageList(html(last.getUrl()),
                        parser.getPageUrlTemplate(last.getUrl()));
                assertEquals(what, MangaSites.PAGES, pages.size());
                for (int p = 0; p < pages.size(); p++) {
                    MangaPage mangaPage = pages.get(p);
                    assertEquals(what, p + 1, mangaPage.getNumber());
                    // Some parsers give each page's image URL directly. Otherwise the image URL is
                    // read from that page's own HTML.
                    String image = mangaPage.getImageUrl() != null ? mangaPage.getImageUrl()
                            : parser.getPageImageUrl(html(mangaPage.getUrl()));
                    assertTrue(what + " " + image,
                            image.endsWith("/img/" + serie.slug + "/" + (id == 2 ? "c" : "") + serie.chapters + "/" + (p + 1) + ".png"));
                    // 0x89 is the first byte of the PNG signature, so this checks that a real
                    // image came back rather than an HTML page.
                    assertEquals(what, (byte) 0x89, get(image)[0]);
                }
            }
        }
    }
}
