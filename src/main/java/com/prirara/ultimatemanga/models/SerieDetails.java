package com.prirara.ultimatemanga.models;

/**
 * Getters return the stored values unchanged, so every String getter can return null until its
 * setter runs.
 */
public class SerieDetails
{
    private String title;
    private String url;
    private String status;
    private String description;
    private String coverUrl;
    private String genre;
    private String author;
    private String artist;
    private int rating;
    private float score;
    private int views;
    private int chapterCount;
    private int position;
    private int lastUpdate;
    
    public SerieDetails() { }
    
    /**
     * Status, description, cover, genre, author and artist stay null. Rating, score and views stay
     * zero.
     */
    public SerieDetails(String title, String url, int chapterCount)
    {
        this.title = title;
        this.url = url;
        setChapterCount(chapterCount);
        // Position is assigned only here.
        position = 0;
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

    public void setRating(int rating)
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

    public void setStatus(String status)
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

    public String getStatus()
    {
        return status;
    }
    
    public String getCoverUrl()
    {
        return coverUrl;
    }
    
    public int getRating()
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
}
