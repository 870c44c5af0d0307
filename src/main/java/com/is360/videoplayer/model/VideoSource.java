/*
 * An interface with one method that supplies a list of VideoItem objects; each implementation
 * decides where they come from.
 */
package com.is360.videoplayer.model;

import java.util.List;

public interface VideoSource {
    List<VideoItem> getVideos();
}
