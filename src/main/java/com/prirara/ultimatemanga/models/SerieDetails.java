/*
 * Holds a series' metadata in private fields behind getters and setters, built either empty or
 * from a title, URL and source id. Views, last update and aliases can be set but are not read back
 * here. Rank and position can be read but have no setter, so they keep the values they get at
 * construction.
 */
package com.prirara.ultimatemanga.models;

public class SerieDetails
{
    private String title;
    private String url;
    /**
     * Status is a bare int; this class gives its values no meaning.
     */
    private int status;
    private String description;
    private String coverUrl;
    private String genre;
    private String author;
    private String artist;
    /**
     * Rating and score are separate floats, each set on its own.
     */
    private float rating;
    private float score;
    private int views;
    private int chapterCount;
    /**
     * Set to zero by the three-argument constructor; nothing else here changes it.
     */
    private int position;
    private int lastUpdate;
    /**
     * The release value is kept as text, not parsed into a number.
     */
    private String released;
    private int rank;
    private String aliases;
    /**
     * Source id in the numbering of MangaSources.createSource, where 2, 3, 4 and 14 name known
     * parsers.
     */
    private int mangaSource;
    
    /**
     * Every field keeps its default, including a source id of zero, which createSource maps to
     * null.
     */
    public SerieDetails() { }
    
    /**
     * Description, cover, genre, author and artist stay null. Status, rating, score and views stay
     * zero.
     */
    public SerieDetails(String title, String url, int mangaSource)
    {
        this.title = title;
        this.url = url;
        this.mangaSource = mangaSource;
        position = 0;
        // Goes through the setter and stores the same zero the field already holds.
        setLastUpdate(0);
    }

    public String getTitle()
    {
        return title;
    }

    public void setScore(float score)
    {
        this.score = score;
    }

    public void setViews(int views)
    {
        this.views = views;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getUrl()
    {
        return url;
    }

    public void setRating(float rating)
    {
        this.rating = rating;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setChapterCount(int chapterCount)
    {
        this.chapterCount = chapterCount;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setLastUpdate(int lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getGenre()
    {
        return genre;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getDescription()
    {
        return description;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public int getStatus()
    {
        return status;
    }
    
    public String getCoverUrl()
    {
        return coverUrl;
    }
    
    public float getRating()
    {
        return rating;
    }

    public float getScore()
    {
        return score;
    }

    public int getChapterCount()
    {
        return chapterCount;
    }

    public int getPosition()
    {
        return position;
    }

    public void setReleased(String released)
    {
        this.released = released;
    }

    public String getReleased()
    {
        return released;
    }

    /**
     * No parser reads a rank, so it stays zero.
     */
    public int getRank()
    {
        return rank;
    }

    public void setAliases(String aliases)
    {
        this.aliases = aliases;
    }

    /**
     * The source id given to the constructor; zero for details made with the empty constructor.
     */
    public int getMangaSource()
    {
        return mangaSource;
    }
}
