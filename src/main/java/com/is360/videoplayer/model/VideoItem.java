/*
 * A Serializable video entry, the type VideoSource supplies. Unlike VideoDetail, it keeps seek and
 * duration as long, marks enabled as a boolean and can carry a Thumbnail. Its fields are set
 * either all at once through the ten-argument constructor or one by one through the setters.
 */
package com.is360.videoplayer.model;

import java.io.Serializable;

public class VideoItem implements Serializable {

    /**
     * A fixed version id, so instances serialized earlier still deserialize after a recompile, as
     * long as the field changes are compatible.
     */
    private static final long serialVersionUID = -7920222595800367956L;
    private int id;
    private String name;
    private String img;
    private String bigImg;
    private String url;
    private String date;
    private String desc;
    /**
     * Held as long here, while PlaybackRecord keeps the seek and duration values as strings, so
     * moving between the two needs parsing or formatting.
     */
    private long seekTime;
    private long durationTime;
    private Thumbnail thumbnail;
    private boolean enabled;

    public VideoItem() {

    }

    /**
     * Sets every field except thumbnail, which stays null until setThumbnail is called.
     */
    public VideoItem(int id, String name, String img, String bigImg, String url, String date, String desc, long seekTime, long durationTime, boolean enabled) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.bigImg = bigImg;
        this.url = url;
        this.date = date;
        this.desc = desc;
        this.seekTime = seekTime;
        this.durationTime = durationTime;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
