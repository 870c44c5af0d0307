/*
 * A reference to a related video, holding its id and the URL of its JSON, that can be written to a
 * Parcel. writeToParcel writes position, id and jsonUrl in that order, and RelatedVideoCreator
 * reads them back in the same order, so the two must change together.
 */
package com.is360.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关联视频
 */
public class RelatedVideo implements Parcelable {

	//关联视频ID
	private int id;
	/**
	 * AllVideoDao.searchVideos never sets this, so it is 0 for entries it builds until setPosition
	 * is called.
	 */
	private int position;
	//关联视频json URL
	private String jsonUrl;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJsonUrl() {
		return jsonUrl;
	}

	public void setJsonUrl(String jsonUrl) {
		this.jsonUrl = jsonUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(position);
    	dest.writeInt(id);
    	dest.writeString(jsonUrl);
	}

	/**
	 * Required by Parcelable; Parcel uses it to rebuild each entry when VideoDetail's related list
	 * is read back.
	 */
	public static final Creator<RelatedVideo> CREATOR = new RelatedVideoCreator();
}
