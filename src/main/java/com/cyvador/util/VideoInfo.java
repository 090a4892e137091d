package com.cyvador.util;

/**
 * Plain holder for one video's title, url, index and duration. Strings start empty, but the
 * setters store whatever they are given, including null.
 */
public final class VideoInfo {

	/** video's title */
	private String title = "";

	/** video's url */
	private String url = "";

	/** video time duration */
	private long duration = 0;

	/** @return title */
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/** @return url */
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/** 视频索引 */
	private int index = 0;

	/** set video's index */
	public final void setIndex(int index) {
		this.index = index;
	}

	/** get video's index */
	public final int getIndex() {
		return index;
	}

	/** video's duration
	 * 
	 * @return */
	public final long getDuration() {
		return duration;
	}

	/** set duration */
	public final void setDuration(long d) {
		this.duration = d;
	}
}
