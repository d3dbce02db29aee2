// Stand-in for the four manga sites the parsers read (Manga Fox, Manga Reader, Cartoon Club TH,
// Starkana), which can't be reached here. One small HTTP server on loopback holds a small catalog
// and builds from it each page a parser reads; the app reaches it through the JVM's HTTP proxy
// setting, so no app URL changes. An unknown host or path answers 404 with a small page.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MangaSites {

    /** One serie of the catalog; every source holds the same series. */
    public static class Serie {
        public final String slug, name, author, artist, released, status;
        public final String[] genres;
        public final int chapters;

        Serie(String slug, String name, String author, String artist, String released, String status,
              int chapters, String... genres) {
            this.slug = slug; this.name = name; this.author = author; this.artist = artist;
            this.released = released; this.status = status; this.chapters = chapters; this.genres = genres;
        }

        public String summary() {
            // The synopsis in this stub is one fixed sentence pattern built from the name, with
            // one line break, not a text written for each serie as a real site shows.
            return "The story of " + name + ".<br />It goes on.";
        }

        public String chapterTitle(int chapter) {
            return name + " " + chapter;
        }
    }

    public static final Serie[] SERIES = {
            new Serie("akame-ga-kiru", "Akame ga Kiru", "Takahiro", "Tetsuya Tashiro", "2010", "Ongoing", 3, "Action", "Drama"),
            new Serie("blue-harbor", "Blue Harbor", "Mina Sato", "Ken Ono", "2008", "Completed", 2, "Comedy"),
            new Serie("crimson-tide", "Crimson Tide", "Ryo Aoki", "Ryo Aoki", "2012", "Ongoing", 1, "Adventure", "Fantasy"),
    };
    /**
     * Every chapter of every serie has this same fixed number of pages in this stub, while a real
     * site's chapters differ in length.
     */
    public static final int PAGES = 3;

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy setting at it. */
    public static MangaSites start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MangaSites sites = new MangaSites();
        server.createContext("/", sites::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return sites;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = uri.getPath();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = image(host + path);
            type = "image/png";
        } else {
            String html = page(host, path.split("/", -1));
            if (html != null) {
                body = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        if (body == null) {
            // A site sends a page with its 404.
            status = 404;
            body = "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private static Serie serie(String slug) {
        for (Serie serie : SERIES) {
            if (serie.slug.equals(slug)) {
                return serie;
            }
        }
        return null;
    }

    private static int number(String text, int max) {
        try {
            int n = Integer.parseInt(text);
            return n >= 1 && n <= max ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The page's body for host and path segments (segment 0 is empty), or null for 404. */
    private String page(String host, String[] p) {
        switch (host) {
            case "mangafox.me":
                return mangaFox(p);
            case "www.mangareader.net":
                return mangaReader(p);
            case "www.cartoonclub-th.com":
                return cartoonClub(p);
            case "www.starkana.com":
            case "starkana.com":
                return starkana(p);
            default:
                return null;
        }
    }

    private String mangaFox(String[] p) {
        String base = "http://mangafox.me/manga/";
        if (p.length == 3 && p[1].equals("manga") && p[2].isEmpty()) {
            StringBuilder html = new StringBuilder("<div class=\"manga_list\"><ul>");
            for (Serie s : SERIES) {
                html.append("<li><a href=\"").append(base).append(s.slug).append("/\">").append(s.name).append("</a></li>");
            }
            return html.append("</ul></div>").toString();
        }
        Serie s = p.length >= 3 && p[1].equals("manga") ? serie(p[2]) : null;
        if (s == null) {
            return null;
        }
        if (p.length == 4 && p[3].isEmpty()) {
            StringBuilder html = new StringBuilder("<div id=\"title\"><table><tr><th>Released</th><th>Author</th><th>Artist</th><th>Genre</th></tr><tr>")
                    .append("<td><a>").append(s.released).append("</a></td><td><a>").append(s.author)
                    .append("</a></td><td><a>").append(s.artist).append("</a></td><td>");
            for (String genre : s.genres) {
                html.append("<a>").append(genre).append("</a> ");
            }
            // The rating, the weekly update note and the language note are the same fixed text for
            // every serie in this stub, where a real site shows each serie's own.
            html.append("</td></tr></table></div><div class=\"cover\"><img src=\"http://mangafox.me/img/").append(s.slug)
                    .append("/cover.png\"></div><div id=\"series_info\"><div class=\"data\"><span>").append(s.status)
                    .append(", updated weekly</span></div><div class=\"data\"><span>").append(s.chapters)
                    .append("ch, all in English</span></div><div class=\"data\"><span>Rating: 4.5/5</span></div></div>")
                    .append("<p class=\"summary\">").append(s.summary()).append("</p><ul class=\"chlist\">");
            for (int c = s.chapters; c >= 1; c--) {
                html.append("<li><div><h3><a href=\"").append(base).append(s.slug).append("/c").append(c)
                        .append("/1.html\">").append(s.chapterTitle(c)).append("</a></h3></div></li>");
            }
            return html.append("</ul>").toString();
        }
        int c = p.length == 5 && p[3].startsWith("c") ? number(p[3].substring(1), s.chapters) : -1;
        int page = c > 0 && p[4].endsWith(".html") ? number(p[4].replace(".html", ""), PAGES) : -1;
        if (page < 0) {
            return null;
        }
        StringBuilder html = new StringBuilder("<div id=\"top_center_bar\"><div class=\"l\"><select class=\"m\">");
        for (int i = 1; i <= PAGES; i++) {
            html.append("<option value=\"").append(i).append("\">").append(i).append("</option>");
        }
        return html.append("<option value=\"0\">Comments</option></select></div></div><img id=\"image\" src=\"http://mangafox.me/img/")
                .append(s.slug).append("/c").append(c).append("/").append(page).append(".png\">").toString();
    }

    private String mangaReader(String[] p) {
        if (p.length == 2 && p[1].equals("alphabetical")) {
            StringBuilder html = new StringBuilder("<div class=\"series_alpha\"><ul class=\"series_alpha\">");
            for (Serie s : SERIES) {
                html.append("<li><a href=\"/").append(s.slug).append("\">").append(s.name).append("</a></li>");
            }
            return html.append("</ul></div>").toString();
        }
        Serie s = p.length >= 2 ? serie(p[1]) : null;
        if (s == null) {
            return null;
        }
        if (p.length == 2) {
            StringBuilder html = new StringBuilder("<div id=\"mangaimg\"><img src=\"http://www.mangareader.net/img/")
                    .append(s.slug).append("/cover.png\"></div><div id=\"mangaproperties\"><table>")
                    .append("<tr><td>Name:</td><td>").append(s.name).append("</td></tr>")
                    .append("<tr><td>Alternate Name:</td><td></td></tr>")
                    .append("<tr><td>Year of Release:</td><td>").append(s.released).append("</td></tr>")
                    .append("<tr><td>Status:</td><td>").append(s.status).append("</td></tr>")
                    .append("<tr><td>Author:</td><td>").append(s.author).append("</td></tr>")
                    .append("<tr><td>Artist:</td><td>").append(s.artist).append("</td></tr><tr><td>Genre:</td><td>");
            for (String genre : s.genres) {
                html.append("<span class=\"genretags\">").append(genre).append("</span>");
            }
            html.append("</td></tr></table></div><div id=\"readmangasum\"><p>").append(s.summary())
                    .append("</p></div><table id=\"listing\">");
            for (int c = 1; c <= s.chapters; c++) {
                html.append("<tr><td><a href=\"/").append(s.slug).append("/").append(c).append("\">")
                        .append(s.chapterTitle(c)).append("</a></td></tr>");
            }
            return html.append("</table>").toString();
        }
        int c = number(p[2], s.chapters);
        int page = c < 0 || p.length > 4 ? -1 : p.length == 4 ? number(p[3], PAGES) : 1;
        if (page < 0) {
            return null;
        }
        StringBuilder html = new StringBuilder("<div id=\"selectpage\"><select>");
        for (int i = 1; i <= PAGES; i++) {
            html.append("<option value=\"/").append(s.slug).append("/").append(c).append(i > 1 ? "/" + i : "")
                    .append("\">").append(i).append("</option>");
        }
        return html.append("</select></div><div id=\"imgholder\"><a href=\"#\"><img src=\"http://www.mangareader.net/img/")
                .append(s.slug).append("/").append(c).append("/").append(page).append(".png\"></a></div>").toString();
    }

    private String cartoonClub(String[] p) {
        String base = "http://www.cartoonclub-th.com/";
        Serie s = p.length == 2 || p.length == 3 ? serie(p[1]) : null;
        if (s == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<select class=\"cbo_wpm_mng\">");
        for (Serie other : SERIES) {
            html.append("<option value=\"").append(base).append(other.slug).append("/1\">").append(other.name).append("</option>");
        }
        html.append("</select><div id=\"sct_content\">");
        if (p.length == 2) {
            html.append("<div class=\"cvr_ara\"><img class=\"cvr\" src=\"").append(base).append("img/").append(s.slug)
                    .append("/cover.png\"></div><div class=\"det\"><p>Summary: ").append(s.summary())
                    .append("</p><p>Name: ").append(s.name).append("</p><p>Author: ").append(s.author)
                    .append("</p><p>Artist: ").append(s.artist).append("</p><p>Genre: ");
            for (String genre : s.genres) {
                html.append("<a href=\"#\">").append(genre).append("</a> ");
            }
            html.append("</p><p>Type: Manga</p><p>Language: Thai</p><p>Released: ").append(s.released)
                    .append("</p><p>Status: ").append(s.status).append("</p></div></div><div id=\"sct_page\"><ul>");
            for (int c = s.chapters; c >= 1; c--) {
                html.append("<li class=\"lng_\"><a class=\"lst\" href=\"").append(base).append(s.slug).append("/").append(c)
                        .append("\"><b class=\"val\">").append(s.chapterTitle(c)).append("</b></a></li>");
            }
            return html.append("</ul></div>").toString();
        }
        int c = number(p[2], s.chapters);
        if (c < 0) {
            return null;
        }
        html.append("</div><div class=\"wpm_pag mng_rdr\"><center><div id=\"main\">");
        for (int i = 1; i <= PAGES; i++) {
            html.append("<img src=\"").append(base).append("img/").append(s.slug).append("/").append(c).append("/").append(i).append(".png\">");
        }
        return html.append("</div></center></div>").toString();
    }

    private String starkana(String[] p) {
        if (p.length == 3 && p[1].equals("manga") && p[2].equals("list")) {
            StringBuilder html = new StringBuilder("<div id=\"inner_page\">");
            for (int i = 0; i < SERIES.length; i++) {
                html.append("<div class=\"").append(i % 2 == 0 ? "c_h2" : "c_h2b").append("\"><a href=\"/manga/")
                        .append(SERIES[i].slug.charAt(0)).append("/").append(SERIES[i].slug).append("\">")
                        .append(SERIES[i].name).append("</a></div>");
            }
            return html.append("</div>").toString();
        }
        Serie s = p.length >= 4 && p[1].equals("manga") ? serie(p[3]) : null;
        if (s == null) {
            return null;
        }
        String path = "/manga/" + p[2] + "/" + s.slug;
        if (p.length == 4) {
            StringBuilder html = new StringBuilder("<div id=\"inner_page\"><table><tr><td><table>")
                    .append("<tr><td>Name</td><td>").append(s.name).append("</td></tr>")
                    .append("<tr><td>Synopsis</td><td>").append(s.summary()).append("</td></tr>")
                    .append("<tr><td>Authors</td><td>").append(s.author).append("</td></tr>")
                    .append("<tr><td>Artists</td><td>").append(s.artist).append("</td></tr>")
                    .append("<tr><td>Genres</td><td>").append(String.join(", ", s.genres)).append("</td></tr>")
                    .append("<tr><td>Status</td><td>").append(s.status).append("</td></tr>")
                    .append("<tr><td>Aliases</td><td>").append(s.slug).append("</td></tr>")
                    .append("</table></td></tr></table><div class=\"olol\"><img class=\"a_img\" src=\"http://starkana.com/img/")
                    .append(s.slug).append("/cover.png\"></div>");
            for (int c = s.chapters; c >= 1; c--) {
                html.append("<a class=\"download-link\" href=\"").append(path).append("/chapter/").append(c).append("\">")
                        .append(s.chapterTitle(c)).append("</a>");
            }
            return html.append("</div>").toString();
        }
        int c = p.length >= 6 && p[4].equals("chapter") ? number(p[5], s.chapters) : -1;
        int page = c < 0 || p.length > 7 ? -1 : p.length == 7 ? number(p[6], PAGES) : 1;
        if (page < 0) {
            return null;
        }
        StringBuilder html = new StringBuilder("<select id=\"page_switch\">");
        for (int i = 1; i <= PAGES; i++) {
            html.append("<option value=\"").append(path).append("/chapter/").append(c).append("/").append(i).append("\">")
                    .append(i).append("</option>");
        }
        return html.append("</select><div id=\"pic\"><img src=\"http://starkana.com/img/").append(s.slug).append("/")
                .append(c).append("/").append(page).append(".png\"></div>").toString();
    }

    /** A small solid PNG whose colour follows the image's address; null for an unknown image. */
    private byte[] image(String address) {
        String[] p = address.split("/");
        // host, "img", slug, then "cover.png" or chapter and page
        if (p.length < 4 || serie(p[2]) == null) {
            return null;
        }
        // Every page and cover in this stub is a flat 8 by 8 picture in one colour taken from the
        // address hash, so different addresses usually differ in colour, unlike a real site, which
        // sends the drawn page.
        int rgb = address.hashCode() & 0xffffff;
        int size = 8;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(name);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
