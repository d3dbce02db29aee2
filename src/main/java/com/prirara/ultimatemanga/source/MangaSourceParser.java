package com.prirara.ultimatemanga.source;

import com.prirara.ultimatemanga.models.SerieDetails;

import java.util.List;
import java.util.Locale;

/**
 * Manga Source Parser which parse html web page to get manga information from selected site
 */
public abstract class MangaSourceParser {

    /**
     * Stored on every SerieDetails a parser creates: CartoonClubParser returns 4, MangaFoxParser
     * 2, MangaReaderParser 3.
     */
    public abstract int getSiteId();

    /**
     * Method for getting source site name
     * @return name of the source site
     */
    public abstract String getSourceName();

    /**
     * Base url of list manga page
     * @return base url of the site which list all manga list
     */
    public abstract String getBaseUrl();

    /**
     * Parse html page of the manga list and return the parsed manga
     * @param html html page of list manga
     * @return list of parsed manga list
     */
    public abstract List parseMangaList(String html);

    /**
     * Method to parse manga details of a serie from source site
     * @param html html page get from the source site
     * @return parsed series details
     */
    public abstract SerieDetails parseMangaDetails(String html);

    /**
     * Method to parse all chapter of list of manga series
     * @param html html page get from the source site
     * @return list of parsed manga chapters
     */
    public abstract List parseChapterList(String html);

    /**
     * Method to create format/pattern of a chapter pages
     * @param html url of a manga chapter
     * @return url pattern base on chapter pages
     */
    public abstract String getPageUrlTemplate(String html);

    /**
     * Method to get a page list of a manga chapter
     * @param html html page get from the source site
     * @param pageUrlTemplate template of the urls
     * @return list of manga pages in a chapter
     */
    public abstract List parsePageList(String html, String pageUrlTemplate);

    /**
     * Method to get an image url for browsing
     * @param imagePageHtml image page of the source site
     * @return url of image
     */
    public abstract String getPageImageUrl(String imagePageHtml);

    /**
     * Parse status from string into status value
     * @param value string value for status
     * @return int status value
     */
    protected int parseStatus(String value) {
        int status = 0;
        // The ENGLISH locale keeps the device locale from changing how the text is lowercased.
        // Callers trim first: "Ongoing" gives 5, "Completed" 10, and anything else, " ongoing"
        // included, gives 0. A null value throws.
        String field = value.toLowerCase(Locale.ENGLISH);
        if (field.equals("ongoing")) {
            status = 5;
        } else if (field.equals("completed")) {
            status = 10;
        }
        return status;
    }
}
