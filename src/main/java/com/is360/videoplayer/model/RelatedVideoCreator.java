/*
 * Rebuilds RelatedVideo objects from a Parcel and makes typed arrays for them, serving as
 * RelatedVideo.CREATOR.
 */
package com.is360.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RelatedVideoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RelatedVideo readFromParcel(Parcel in) {
		RelatedVideo relatedVideo = new RelatedVideo();
		// The reads follow the write order of position, id, jsonUrl; swapping them would put the
		// id into position.
		relatedVideo.setPosition(in.readInt());
		relatedVideo.setId(in.readInt());
		relatedVideo.setJsonUrl(in.readString());
		return relatedVideo;
	}

	public RelatedVideo[] createArray(int size) {
		return new RelatedVideo[size];
	}
}
