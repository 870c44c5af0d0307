/*
 * One playback history entry as RecordDao reads it, with every time and address kept as a string.
 * listRecords builds entries with the six-argument constructor, while findRecord fills an empty
 * instance through the setters. The id and selected fields have no matching read in RecordDao.
 */
package com.is360.videoplayer.model;

public class PlaybackRecord {
    /**
     * Stays 0 for records built by RecordDao, because neither id column is read there.
     */
    private int id;
    private String videoName;
    private String videoImg;
    private String durationTime;
    private String seekTime;
    private String videoUrl;
    private String startTime;

    /**
     * tbl_record has no column for this flag; it starts false and changes only through
     * setSelected.
     */
    private boolean selected;

    public PlaybackRecord() {
    }

    /**
     * Sets the six stored fields; id stays 0 and selected stays false.
     */
    public PlaybackRecord(String videoName, String videoImg, String durationTime, String seekTime, String videoUrl, String startTime) {
        this.videoName = videoName;
        this.videoImg = videoImg;
        this.durationTime = durationTime;
        this.seekTime = seekTime;
        this.videoUrl = videoUrl;
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
