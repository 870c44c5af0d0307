/*
 * Stores video entries in tbl_allvideo of the database opened by DatabaseHelper, searches them by
 * name or description, and empties the table. Each method gets its own handle from the helper and
 * closes it before returning, so the methods share no state besides the helper and need no set
 * call order. searchVideos turns the text columns back into VideoDetail objects, parsing the id to
 * an int and the related-video JSON into RelatedVideo entries.
 */
package com.is360.videoplayer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.is360.videoplayer.db.DatabaseHelper;
import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部视频DAO
 */
public class AllVideoDao {

	/**
	 * Built once per DAO; every method asks it for a fresh handle instead of keeping one open.
	 */
	private DatabaseHelper helper;

	public AllVideoDao(Context context) {
		this.helper = new DatabaseHelper(context);
	}

	/**
	 * 保存视频信息到本地数据库
	 */
	public void saveVideo(int videoId, String videoName, String videoImg, String videoBigImg,
	                      String videoEnable, String videoUrl, String videoDate, String videoDesc, String videoRel) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The id is stored as text by appending an empty string, so 42 becomes "42"; searchVideos
		// turns it back into an int with Integer.parseInt.
		values.put("videoid", videoId + "");
		values.put("videoname", videoName);
		values.put("videoimg", videoImg);
		values.put("videobigimg", videoBigImg);
		values.put("videoenable", videoEnable);
		values.put("videourl", videoUrl);
		values.put("videodate", videoDate);
		values.put("videodesc", videoDesc);
		values.put("videorel", videoRel);
		// The schema puts no unique constraint on videoid, so saving the same video twice leaves
		// two rows, and a matching search returns both.
		db.insert("tbl_allvideo", null, values);
		db.close();
	}

	/**
	 * 搜索视频
	 */
	public List<VideoDetail> searchVideos(String query) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String columns[] = {"videoid", "videoname", "videoimg", "videobigimg", "videoenable", "videourl", "videodate", "videodesc", "videorel"};
		String selection = "videoname like ? or videodesc like ?";
		// The query is bound as an argument and wrapped in % so LIKE matches it anywhere: "cat"
		// becomes "%cat%" and matches the name "my cat clip". An empty query becomes "%%", which
		// matches every row whose name or description is not null.
		String selectionArgs[] = {"%" + query + "%", "%" + query + "%"};
		Cursor cursor = db.query("tbl_allvideo", columns, selection, selectionArgs, null, null, null);
		List<VideoDetail> videos = new ArrayList<VideoDetail>();
		while (cursor.moveToNext()) {
			VideoDetail video = new VideoDetail();
			String videoId = cursor.getString(cursor.getColumnIndex("videoid"));
			String videoName = cursor.getString(cursor.getColumnIndex("videoname"));
			String videoImg = cursor.getString(cursor.getColumnIndex("videoimg"));
			String videoBigImg = cursor.getString(cursor.getColumnIndex("videobigimg"));
			String videoEnable = cursor.getString(cursor.getColumnIndex("videoenable"));
			String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
			String videoDate = cursor.getString(cursor.getColumnIndex("videodate"));
			String videoDesc = cursor.getString(cursor.getColumnIndex("videodesc"));
			String videoRel = cursor.getString(cursor.getColumnIndex("videorel"));
			video.setVideoId(Integer.parseInt(videoId));
			video.setVideoName(videoName);
			video.setVideoImg(videoImg);
			video.setVideoBigImg(videoBigImg);
			video.setVideoEnable(videoEnable);
			video.setVideoUrl(videoUrl);
			video.setVideoDate(videoDate);
			video.setVideoDesc(videoDesc);
			//解析关联视频json
			try {
				// videoRel should hold a JSON array of objects with an int "id" and a string
				// "jsonurl"; an array with one object whose id is 7 gives one RelatedVideo with id
				// 7.
				JSONArray jsnRelatedVideos = new JSONArray(videoRel);
				List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();
				for (int i = 0; i < jsnRelatedVideos.length(); i++) {
					JSONObject jsnRelatedVideo = (JSONObject) jsnRelatedVideos.get(i);
					RelatedVideo relatedVideo = new RelatedVideo();
					int id = jsnRelatedVideo.getInt("id");
					String jsonUrl = jsnRelatedVideo.getString("jsonurl");
					relatedVideo.setId(id);
					relatedVideo.setJsonUrl(jsonUrl);
					relatedVideos.add(relatedVideo);
				}
				// Reached only when the whole array parses; on a JSONException the video keeps its
				// initial empty related list and is still added below.
				video.setRelatedVideos(relatedVideos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			videos.add(video);

		}
		cursor.close();
		db.close();
		return videos;
	}


	/**
	 * 清除所有视频
	 */
	public void clearVideos() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row but keeps the table, so saveVideo can be called again right away.
		db.execSQL("delete from tbl_allvideo");
		db.close();
	}
}
