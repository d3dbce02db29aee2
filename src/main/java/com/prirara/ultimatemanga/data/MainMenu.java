/*
 * A single shared instance inflates the main options menu and acts on its items. Some items open
 * the settings, download or about screens. Others clear the Volley request cache and both image
 * loader caches, wipe the default shared preferences and restore their defaults from the settings
 * XML, or reset the manga database through its helper. handleMenuItem returns true for any item it
 * recognises and false otherwise, so the calling activity can fall back to its own handling.
 */
package com.prirara.ultimatemanga.data;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirara.ultimatemanga.AboutActivity;
import com.prirara.ultimatemanga.DownloadActivity;
import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.SettingsActivity;
import com.prirara.ultimatemanga.provider.MangaDatabaseHelper;

public class MainMenu {
    private static MainMenu instance;

    private MainMenu() {

    }

    /**
     * Created lazily on the first call; later calls return that same object.
     */
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    public void inflateMainMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * Each recognised id breaks out of the switch to return true; only an unknown id reaches the
     * default branch and returns false.
     */
    public boolean handleMenuItem(Context context, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.action_clear_cache:
                Log.d("UManga", "clear all caches");
                // request queue cache, then both image loader caches
                VolleyManager.getQueue().getCache().clear();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                break;
            case R.id.action_clear_settings:
                Log.d("UManga", "clear all settings");
                // commit writes the cleared file synchronously, so the defaults below are applied
                // to an empty preference set.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().clear().commit();
                // The true flag makes setDefaultValues read the XML again even if defaults were
                // applied before; without it the cleared preferences could stay empty.
                PreferenceManager.setDefaultValues(context, R.xml.settings, true);
                break;
            case R.id.action_clear_db:
                Log.d("UManga", "clear db");
                // Uses the helper's shared instance, so the reset acts on the same database the
                // provider reads.
                final SQLiteOpenHelper databaseOpenHelper = MangaDatabaseHelper.getInstance(context);
                SQLiteDatabase db = databaseOpenHelper.getWritableDatabase();
                // running the upgrade path rebuilds the database from scratch
                databaseOpenHelper.onUpgrade(db, 0, 1);
                break;
            case R.id.action_test_dl:
                context.startActivity(new Intent(context, DownloadActivity.class));
                break;
            case R.id.action_about:
                context.startActivity(new Intent(context, AboutActivity.class));
                break;
            default:
                return false;
        }
        return true;
    }
}
