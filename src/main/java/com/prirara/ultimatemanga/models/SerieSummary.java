package com.prirara.ultimatemanga.models;

public class SerieSummary
{
    public int serieId;
    public String title;
    public String url;
    public int chapterCount;
    
    /**
     * Leaves every field null or zero; the fields are public, so callers may fill them directly.
     */
    public SerieSummary() { }
    
    public SerieSummary(int id, String title)
    {
        this.serieId = id;
        setTitle(title);
        // The URL stays null until setUrl runs.
        chapterCount = 0;
    }

    public int getSerieId()
    {
        return serieId;
    }

    public void setSerieId(int serieId)
    {
        this.serieId = serieId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
}
