/*
 * A bare record of one queue entry's status, chapter id and queue id.
 */
package com.prirara.ultimatemanga.models;

/**
 * Plain public counters; each starts at zero until assigned.
 */
public class DownloadQueueItem
{
    public int status;
    public int chapterId;
    public int queueId;
}
