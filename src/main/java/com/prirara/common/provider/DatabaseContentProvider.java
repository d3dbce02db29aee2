/*
 * Routes every insert, update and delete through the subclass's version with a trailing boolean,
 * after opening the writable database, so subclass code can use the database field and knows
 * whether notifications are on. Notifications pass through two flags. enabled decides whether
 * anything is sent at all. active decides whether it is sent now or queued in heldUris until
 * setActive(true). The queue is a LinkedHashSet, so a URI changed many times while suspended is
 * sent once, in the order of its first change. onCreate must run before any write call, since
 * those read openHelper.
 */
package com.prirara.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * ContentProvider over one SQLite database. The subclass gives the open helper and the insert,
 * update and delete with a trailing boolean; the ContentProvider calls open the writable database
 * into {@code database} and hand over to them. Change notifications go out while enabled; while
 * not active (suspended) they are held and sent when it becomes active again.
 */
public abstract class DatabaseContentProvider extends ContentProvider {

    /**
     * Reassigned on every insert, update and delete just before the subclass's version runs, so it
     * holds the writable database for the length of that call.
     */
    protected SQLiteDatabase database;
    protected SQLiteOpenHelper openHelper;

    /**
     * Starts false, so a new provider sends and holds nothing until setEnabled(true). Both flags
     * are volatile, so a change made on one thread is seen by calls on another.
     */
    private volatile boolean enabled;
    private volatile boolean active = true;
    /**
     * Guarded by its own monitor. setActive drains it under the lock and sends only after
     * releasing it.
     */
    private final Set<Uri> heldUris = new LinkedHashSet<Uri>();

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database itself is opened by the first write call.
        openHelper = createOpenHelper(getContext());
        return true;
    }

    protected abstract SQLiteOpenHelper createOpenHelper(Context context);

    /**
     * The trailing boolean is the enabled state at the time of the call.
     */
    public abstract Uri insert(Uri uri, ContentValues values, boolean enabled);

    public abstract int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs, boolean enabled);

    public abstract int delete(Uri uri, String where, String[] selectionArgs, boolean enabled);

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // getWritableDatabase opens or creates the database on first use and returns the same open
        // instance afterwards.
        database = openHelper.getWritableDatabase();
        // enabled is read once here and passed on, so the subclass sees one value for the whole
        // call even if setEnabled runs meanwhile.
        return insert(uri, values, enabled);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        database = openHelper.getWritableDatabase();
        return update(uri, values, where, selectionArgs, enabled);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        database = openHelper.getWritableDatabase();
        return delete(uri, where, selectionArgs, enabled);
    }

    /**
     * While disabled, notifyChange and notifyBulkChange send nothing and nothing is held.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * false suspends notifications: they are held, each URI once. true sends the held ones.
     */
    public void setActive(boolean active) {
        this.active = active;
        // Turning it off only flips the flag; notifyChange starts holding from its next call.
        if (!active)
            return;
        Uri[] held;
        synchronized (heldUris) {
            // Copy, then clear, inside the lock, so the sends below run outside it and each held
            // URI goes out once.
            held = heldUris.toArray(new Uri[heldUris.size()]);
            heldUris.clear();
        }
        for (Uri uri : held)
            send(uri);
    }

    /**
     * Tells the observers of uri, and of the URIs under it, that rows changed.
     */
    protected void notifyChange(Uri uri) {
        // Checked before active, so a disabled provider drops changes even while suspended:
        // disable, suspend, change, resume sends nothing.
        if (!enabled)
            return;
        if (!active) {
            synchronized (heldUris) {
                heldUris.add(uri);
            }
            return;
        }
        send(uri);
    }

    /**
     * One notification for a whole batch.
     */
    protected void notifyBulkChange(Uri uri) {
        // Takes the same path as notifyChange. While suspended, a batch's URI collapses into the
        // held set like any other.
        notifyChange(uri);
    }

    /**
     * The table URI that notifications for uri go to: scheme, authority and first path segment,
     * so "content://a/series/filter/x" gives "content://a/series".
     */
    protected Uri getNotificationUri(Uri uri) {
        Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme())
                .authority(uri.getAuthority());
        if (!uri.getPathSegments().isEmpty())
            builder.appendPath(uri.getPathSegments().get(0));
        return builder.build();
    }

    private void send(Uri uri) {
        Context context = getContext();
        // getContext is null before the provider is attached; the notification is then dropped,
        // not held.
        if (context != null)
            context.getContentResolver().notifyChange(uri, null);
    }
}
