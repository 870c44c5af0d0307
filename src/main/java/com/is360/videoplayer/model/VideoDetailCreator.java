/*
 * Rebuilds VideoDetail objects from a Parcel, and makes typed arrays for them, for
 * VideoDetail.CREATOR. Each read mirrors one write in VideoDetail.writeToParcel.
 */
package com.is360.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoDetailCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public VideoDetail readFromParcel(Parcel in) {
		VideoDetail video = new VideoDetail();
		video.setRowId(in.readInt());
		video.setVideoId(in.readInt());
		video.setVideoName(in.readString());
		video.setVideoImg(in.readString());
		video.setVideoBigImg(in.readString());
		video.setVideoEnable(in.readString());
		video.setVideoUrl(in.readString());
		video.setVideoDate(in.readString());
		video.setVideoDesc(in.readString());
		// The class loader lets Parcel find RelatedVideo and its CREATOR for each element of the
		// list written with writeList.
		video.setRelatedVideos(in.readArrayList(RelatedVideo.class.getClassLoader()));
		// Read last, to match the write order, after the list has been read in full.
		video.setOrder(in.readInt());
		return video;
	}

	public VideoDetail[] createArray(int size) {
		return new VideoDetail[size];
	}
}
