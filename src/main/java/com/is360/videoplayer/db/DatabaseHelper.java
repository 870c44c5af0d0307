/*
 * Opens the SQLite file "downloadschedule" at schema version 2 and creates the three tables the
 * DAOs use. Every column except _id is declared varchar(20). SQLite does not enforce that length,
 * so longer values, such as the JSON in videorel, are stored whole.
 */
package com.is360.videoplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// When a device holds the file at a lower version, the first database request runs
		// onUpgrade instead of onCreate.
		super(context, "downloadschedule", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so all three tables are created
		// together.
		db.execSQL("create table tbl_download (_id integer primary key autoincrement,id varchar(20),videoname varchar(20),videoimg varchar(20),length varchar(20),precent varchar(20))");
		db.execSQL("create table tbl_allvideo (_id integer primary key autoincrement,id varchar(20),videoid varchar(20),videoname varchar(20),videoimg varchar(20),videobigimg varchar(20),videoenable varchar(20),videourl varchar(20),videodate varchar(20),videodesc varchar(20),videorel varchar(20))");
		db.execSQL("create table tbl_record (_id integer primary key autoincrement,id varchar(20),videoname varchar(20),videoimg varchar(20),durationtime varchar(20),seektime varchar(20),videourl varchar(20),starttime varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Uses plain create table for tbl_allvideo and tbl_record, so these tables must be absent
		// from the older file; tbl_download is left as it is.
		db.execSQL("create table tbl_allvideo (_id integer primary key autoincrement,id varchar(20),videoid varchar(20),videoname varchar(20),videoimg varchar(20),videobigimg varchar(20),videoenable varchar(20),videourl varchar(20),videodate varchar(20),videodesc varchar(20),videorel varchar(20))");
		db.execSQL("create table tbl_record (_id integer primary key autoincrement,id varchar(20),videoname varchar(20),videoimg varchar(20),durationtime varchar(20),seektime varchar(20),videourl varchar(20),starttime varchar(20))");
	}
}
