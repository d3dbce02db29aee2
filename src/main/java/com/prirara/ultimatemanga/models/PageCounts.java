package com.prirara.ultimatemanga.models;

/**
 * Plain public counters; each starts at zero until assigned.
 */
public class PageCounts
{
    public int failed;
    public int downloaded;
    public int total;
}
