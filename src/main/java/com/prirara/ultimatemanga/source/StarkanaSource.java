/*
 * Parses Starkana HTML with Jsoup into series lists, chapter lists, page lists, series details and
 * page image URLs. Each parser takes raw HTML fetched elsewhere and turns site-relative href or
 * option values into absolute URLs by prefixing the site host.
 */
package com.prirara.ultimatemanga.source;

import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.SerieDetails;
import com.prirara.ultimatemanga.models.MangaPage;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StarkanaSource extends MangaSourceParser {
	
	/**
	 * Returns the selected cell's inner HTML with literal "<br />" tags turned into CRLF, or null
	 * when the table has no row at that index, so a missing field stays null.
	 */
	private String getCellText(Elements rows, int row, String selector) {
		String text = null;
		if (row < rows.size()) {
			text = rows.get(row).select(selector).html();			
			text = text.replaceAll("<br />", "\r\n");
		}

		return text;
	}

	@Override
	public String getSourceName() {
		return "Starkana";
	}

	@Override
	public List parseMangaList(String html) {
		List series = new ArrayList();
		Document doc = Jsoup.parse(html);
		Elements links = doc.select("#inner_page div.c_h2 a, #inner_page div.c_h2b a");
		for (Element link : links) {
			SerieDetails serie = new SerieDetails(link.text(), "http://starkana.com" + link.attr("href"), getSiteId());
			series.add(serie);
		}
		
		return series;		
	}

	@Override
	public List parsePageList(String html, String _chapterUrl) {
		List pages = new ArrayList();
		Document doc = Jsoup.parse(html);
		Elements options = doc.select("#page_switch option");
		for (Element opt : options) {
			// Option text must be a plain integer; anything else throws NumberFormatException and
			// aborts the whole list.
			int number = Integer.parseInt(opt.text());
			MangaPage page = new MangaPage(number, "http://starkana.com" + opt.val());
			pages.add(page);
		}

		return pages;
	}

	@Override
	public int getSiteId() {
		return 14;
	}

	@Override
	public SerieDetails parseMangaDetails(String html) {
		SerieDetails s = new SerieDetails();
		Document doc = Jsoup.parse(html);
		
		// Details from html
		Elements rows = doc.select("#inner_page table:eq(0) table tr");

		s.setCoverUrl(doc.select(".olol img.a_img").attr("src"));

		// Rows of the details table are read by fixed index; row 0 is never read, and a row beyond
		// the table's end leaves that field null.
		s.setGenre(getCellText(rows, 4, "td:eq(1)")); // Genres
		s.setDescription(getCellText(rows, 1, "td:eq(1)")); // Synopsis
		s.setAuthor(getCellText(rows, 2, "td:eq(1)")); // Authors
		s.setArtist(getCellText(rows, 3, "td:eq(1)")); // Artists
		s.setAliases(getCellText(rows, 6, "td:eq(1)")); // Aliases
		s.setStatus(parseStatus(getCellText(rows, 5, "td:eq(1)"))); // Status
		
		return s;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.starkana.com/manga/list";
	}

	@Override
	public List parseChapterList(String html) {
		List chapters = new ArrayList();
		Document doc = Jsoup.parse(html);
		Elements links = doc.select("#inner_page a.download-link");
		
		// Chapters are numbered downward from the link count, so with 3 links the first gets 3 and
		// the last gets 1.
		int number = links.size();
		for (Element link : links) {
			MangaChapter chapter = new MangaChapter(link.text(), "http://starkana.com" + link.attr("href"), number--);
			chapters.add(chapter);
		}
		
		return chapters;
	}

	@Override
	public String getPageUrlTemplate(String html) {
		return null;
	}

	@Override
	public String getPageImageUrl(String html) {
		Document doc = Jsoup.parse(html);
		// When no image matches, this yields an empty string, since Jsoup's Elements.attr returns
		// empty when no element has the attribute.
		return doc.select("#pic img").attr("src");
	}
}
