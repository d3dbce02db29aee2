/*
 * Creates and upgrades the SQLite database behind manga storage, with five tables: catalogs,
 * series, chapters that belong to a series, pages that belong to a chapter, and download queue
 * entries that point at chapters. A single helper instance is shared through getInstance. Foreign
 * keys are turned on whenever a writable connection is opened. Any version change drops every
 * table and creates them again, so stored rows do not survive an upgrade.
 */
package com.prirara.ultimatemanga.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Manage database for manga storage
 */
public class MangaDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, and
	 * onUpgrade deletes all of its data.
	 */
	public final static int DATABASE_VERSION = 19;

	/**
	 * Created on the first getInstance call and kept for the life of the process. The context from
	 * that first call is the one the helper keeps, and contexts passed later are ignored.
	 */
	private static MangaDatabaseHelper instance;

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build a separate
	 * helper for the same file.
	 */
	public static synchronized MangaDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MangaDatabaseHelper(context);
		}
		return instance;
	}

	private MangaDatabaseHelper(Context context) {
		// Opens the file manga.db. The null factory means the default cursor type is used.
		super(context, "manga.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}

		db.execSQL("CREATE TABLE catalogs ("
		           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		           + "mangaSource INTEGER NOT NULL,"
		           + "status INTEGER,"
		           + "created INTEGER,"
		           + "modified INTEGER);");

		db.execSQL("CREATE TABLE series ("
		           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		           + "name TEXT NOT NULL,"
		           + "url TEXT,"
		           + "description TEXT,"
		           + "coverUrl TEXT,"
		           + "categories TEXT,"
		           + "released TEXT,"
		           + "author TEXT,"
		           + "artist TEXT,"
		           + "genre TEXT,"
		           + "mangaStatus INTEGER,"
		           + "rank INTEGER,"
		           + "rating FLOAT,"
		           + "mangaSource INTEGER NOT NULL,"
		           + "status INTEGER,"
		           + "downloadFlag SHORT NOT NULL,"
		           + "created INTEGER,"
		           + "modified INTEGER);");

		// With foreign keys enforced, deleting a series row also deletes its chapters, and through
		// them their pages and dl_queues rows.
		db.execSQL("CREATE TABLE chapters ("
		           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		           + "serieId INTEGER NOT NULL,"
		           + "name TEXT NOT NULL,"
		           + "url TEXT,"
		           + "number INTEGER NOT NULL,"
		           + "pageCount INTEGER NOT NULL,"
		           + "readFlag SHORT,"
		           + "status INTEGER,"
		           + "created INTEGER,"
		           + "modified INTEGER,"

		           /* Specify foreign key constraint */
		           + "FOREIGN KEY(serieId)"
		           + " REFERENCES series(_id)"
		           + " ON DELETE CASCADE);");

		db.execSQL("CREATE TABLE pages ("
		           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		           + "chapterId INTEGER NOT NULL,"
		           + "number INTEGER,"
		           + "url TEXT,"
		           + "imageUrl TEXT,"
		           + "status INTEGER,"
		           + "created INTEGER,"
		           + "modified INTEGER,"

		           /* Specify foreign key constraint */
		           + "FOREIGN KEY(chapterId)"
		           + " REFERENCES chapters(_id)"
		           + " ON DELETE CASCADE);");

		db.execSQL("CREATE TABLE dl_queues ("
		           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		           + "chapterId INTEGER NOT NULL,"
		           + "status INTEGER,"

		           /* Specify foreign key constraint */
		           + "FOREIGN KEY(chapterId)"
		           + " REFERENCES chapters(_id)"
		           + " ON DELETE CASCADE);");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// SQLite keeps foreign key enforcement off by default and sets it per connection, so it is
		// switched on every time the database opens. Read-only connections cannot change rows, so
		// they skip it.
		if(!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs for every version change, whatever the old number was. No migration is
		// attempted.
		Log.w("MangaDatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Tables are dropped children first, so no remaining table still references one that is
		// already gone.
		db.execSQL("DROP TABLE IF EXISTS dl_queues");
		db.execSQL("DROP TABLE IF EXISTS pages");
		db.execSQL("DROP TABLE IF EXISTS chapters");
		db.execSQL("DROP TABLE IF EXISTS series");
		db.execSQL("DROP TABLE IF EXISTS catalogs");
		onCreate(db);
	}
}
