/*
 * Plain holder for the state of one download: an id, the video name and thumbnail address, the
 * downloaded length and percent kept as strings, and a finished flag. It has setters and getters
 * only and no logic.
 */
package com.is360.videoplayer.model;

/**
 * 下载任务
 */
public class DownloadTask {

	/**
	 * An int here, while tbl_download declares its id column as text.
	 */
	private int id;
	//视频名称
	private String videoName;
	//视频略缩图地址
	private String videoImg;
	//下载长度
	private String length;
	//百分比
	private String percent;
	//完成标记
	private boolean finished;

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
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
