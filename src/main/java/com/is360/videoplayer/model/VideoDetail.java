/*
 * Full description of one video, as AllVideoDao.searchVideos builds it from tbl_allvideo. It can
 * be written to and read from a Parcel. writeToParcel writes eleven values in a fixed order and
 * VideoDetailCreator.readFromParcel reads them in that same order, so any new field must go in at
 * the same place in both.
 */
package com.is360.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoDetail implements Parcelable {

    /**
     * searchVideos never sets this, so it is 0 there, but it still travels through the Parcel.
     */
    private int rowId;

    /**
     * An int here but text in tbl_allvideo; searchVideos parses it on the way in.
     */
    private int videoId;

    //视频名称
    private String videoName;

    //视频略缩图地址
    private String videoImg;

    private String videoBigImg;

    /**
     * Copied as a string from the videoenable column and not interpreted anywhere in these
     * classes.
     */
    private String videoEnable;

    //视频播放地址
    private String videoUrl;

    //视频发布日期
    private String videoDate;

    //视频描述
    private String videoDesc;

    //关联视频列表
    private List<RelatedVideo> relatedVideos = new ArrayList<RelatedVideo>();

    //排序
    private int order;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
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

    public String getVideoBigImg() {
        return videoBigImg;
    }

    public void setVideoBigImg(String videoBigImg) {
        this.videoBigImg = videoBigImg;
    }

    public String getVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(String videoEnable) {
        this.videoEnable = videoEnable;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public List<RelatedVideo> getRelatedVideos() {
        return relatedVideos;
    }

    /**
     * Replaces the list reference instead of copying it, so later changes to the caller's list
     * show up here.
     */
    public void setRelatedVideos(List<RelatedVideo> relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(videoId);
        dest.writeString(videoName);
        dest.writeString(videoImg);
        dest.writeString(videoBigImg);
        dest.writeString(videoEnable);
        dest.writeString(videoUrl);
        dest.writeString(videoDate);
        dest.writeString(videoDesc);
        // writeList writes each element's class name followed by that RelatedVideo's own
        // writeToParcel output, so the related entries are nested in this object's layout.
        dest.writeList(relatedVideos);
        // Written after the list, so the reader must read the list before reading this value.
        dest.writeInt(order);
    }

    /**
     * Parcel looks up this field to rebuild a VideoDetail.
     */
    public static final Creator<VideoDetail> CREATOR = new VideoDetailCreator();

}
