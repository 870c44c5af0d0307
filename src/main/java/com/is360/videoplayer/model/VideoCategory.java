/*
 * Plain holder for a video category: its numeric id, display title, icon address and link address.
 * It has setters and getters only and holds no logic or validation.
 */
package com.is360.videoplayer.model;

public class VideoCategory {

    //视频分类ID
    private int id;
    //分类的名称显示
    private String title;
    //分类图标地址
    private String iconUrl;
    //分类链接地址
    private String linkUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
