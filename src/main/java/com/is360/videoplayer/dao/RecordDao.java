/*
 * Keeps the playback history in tbl_record and matches rows by the exact videoname value.
 * insertRecord always adds a new row and updateRecord changes only rows that already exist, so the
 * caller decides which one to use. Reads come back as PlaybackRecord objects, either one per name
 * or the whole list with the newest first. Each method takes its own handle from the
 * DatabaseHelper.
 */
package com.is360.videoplayer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.is360.videoplayer.db.DatabaseHelper;
import com.is360.videoplayer.model.PlaybackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录DAO，对tbl_record表进行CRUD操作
 */
public class RecordDao {

    /**
     * One helper per DAO; the methods open their handles from it as needed.
     */
    private DatabaseHelper helper;

    public RecordDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /*
     * create
     */
    public void insertRecord(String videoName, String videoImg, String durationTime, String seekTime, String videoUrl, String startTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("videoname", videoName);
        values.put("videoimg", videoImg);
        values.put("durationtime", durationTime);
        values.put("seektime", seekTime);
        values.put("videourl", videoUrl);
        values.put("starttime", startTime);
        // No check for an existing row with the same name, so repeated inserts create duplicates
        // that findRecord and deleteRecord both match.
        db.insert("tbl_record", null, values);
        db.close();
    }

    /*
     * read
     */
    public PlaybackRecord findRecord(String videoName) {
        // Always returns a PlaybackRecord: if no row matches, every field is null. If several rows
        // share the name, the loop overwrites the fields each time, so the last row the cursor
        // yields wins. videoName is never set on the result because that column is not selected.
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "videoname=?";
        final String columns[] = {"videoimg", "durationtime", "seektime", "videourl", "starttime"};
        final String selectionArgs[] = {videoName};
        Cursor cursor = db.query("tbl_record", columns, selection, selectionArgs, null, null, null);
        PlaybackRecord record = new PlaybackRecord();
        while (cursor.moveToNext()) {
            String videoImg = cursor.getString(cursor.getColumnIndex("videoimg"));
            String durationTime = cursor.getString(cursor.getColumnIndex("durationtime"));
            String seekTime = cursor.getString(cursor.getColumnIndex("seektime"));
            String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
            String startTime = cursor.getString(cursor.getColumnIndex("starttime"));
            record.setVideoImg(videoImg);
            record.setDurationTime(durationTime);
            record.setSeekTime(seekTime);
            record.setVideoUrl(videoUrl);
            record.setStartTime(startTime);
        }
        cursor.close();
        db.close();
        return record;
    }

    public List<PlaybackRecord> listRecords() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null column list selects every column, including _id and id, though only six are read
        // below.
        String columns[] = null;
        // starttime is text, so the sort compares strings: "9" comes before "10" in descending
        // order. The order is chronological only if the stored values sort that way as strings.
        Cursor cursor = db.query("tbl_record", columns, null, null, null, null, "starttime DESC");
        List<PlaybackRecord> records = new ArrayList<PlaybackRecord>();
        while (cursor.moveToNext()) {
            String videoName = cursor.getString(cursor.getColumnIndex("videoname"));
            String videoImg = cursor.getString(cursor.getColumnIndex("videoimg"));
            String durationTime = cursor.getString(cursor.getColumnIndex("durationtime"));
            String seekTime = cursor.getString(cursor.getColumnIndex("seektime"));
            String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
            String startTime = cursor.getString(cursor.getColumnIndex("starttime"));
            // The records built here keep id at 0 and selected at false, because neither id column
            // is read.
            PlaybackRecord record = new PlaybackRecord(videoName, videoImg, durationTime, seekTime, videoUrl, startTime);
            records.add(record);
        }
        cursor.close();
        db.close();
        return records;
    }

    /*
     * update
     */
    public void updateRecord(String videoName, String videoImg, String durationTime, String seekTime, String videoUrl, String startTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("videoname", videoName);
        values.put("videoimg", videoImg);
        values.put("durationtime", durationTime);
        values.put("seektime", seekTime);
        values.put("videourl", videoUrl);
        values.put("starttime", startTime);
        String whereClause = "videoname=?";
        String whereArgs[] = {videoName};
        // Rewrites all six columns, videoname included, on every row whose name matches; if no row
        // matches, nothing changes and nothing is reported.
        db.update("tbl_record", values, whereClause, whereArgs);
        db.close();
    }

    /*
     * delete
     */
    public void deleteRecord(String videoName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = "videoname=?";
        String whereArgs[] = {videoName};
        // Removes every row with that name, duplicates included.
        db.delete("tbl_record", whereClause, whereArgs);
        db.close();
    }

    public void deleteRecordById(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches the text id column, not the autoincrement _id key.
        String whereClause = "id=?";
        String whereArgs[] = {id};
        db.delete("tbl_record", whereClause, whereArgs);
    }
}
