/*
 * A mutable record of one page: its number, page URL, image URL and a chapterCount field. Every
 * field except chapterCount has a getter and setter.
 */
package com.prirara.ultimatemanga.models;

public class MangaPage
{
    public int number;
    public String url;
    public String imageUrl;
    public int chapterCount;
    
    /**
     * Leaves every field null or zero; the fields are public, so callers may fill them directly.
     */
    public MangaPage() { }
    
    /**
     * The id argument becomes number, and url goes through setUrl.
     */
    public MangaPage(int id, String url)
    {
        this.number = id;
        setUrl(url);
        // The image URL stays null until setImageUrl runs.
        chapterCount = 0;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }
}
