/*
 * Plain chapter record with public fields, filled either by the title, URL and number constructor
 * or field by field after the empty constructor.
 */
package com.prirara.ultimatemanga.models;

public class MangaChapter
{
    public String title;
    public String url;
    public int number;
    public int pages;
    public int downloadId;
    public int downloadStatus;
    public boolean read;
    /**
     * A source id in the numbering that MangaSources uses.
     */
    public int mangaSource;
    public boolean downloadFlag;
    public int id;
    public int status;
    
    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public MangaChapter() { }
    
    public MangaChapter(String title, String url, int chapterNumber)
    {
        this.title = title;
        this.url = url;
        this.number = chapterNumber;
        // Source, pages and download fields start at zero, and the chapter starts unread.
        setRead(false);
        status = 0;
    }

    public String getTitle()
    {
        return title;
    }

    public void setNumber(int chapterNumber)
    {
        this.number = chapterNumber;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public String getUrl()
    {
        return url;
    }

    public int getNumber()
    {
        return number;
    }
    
    public int getPages()
    {
        return pages;
    }
}
