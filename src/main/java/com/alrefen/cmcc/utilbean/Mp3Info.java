/*
 * Holds one song as MediaUtils reads it: the media store id, title, artist, album id, length in
 * milliseconds and file path, all fixed at construction.
 */
package com.alrefen.cmcc.utilbean;

/**
 * One song of the device's media store.
 */
public class Mp3Info {
	private long id;
	private String title;
	private String artist;
	private long albumId;
	private long duration;
	/**
	 * A file path taken from the store's data column; play and share use it as is.
	 */
	private String url;

	public Mp3Info(long id, String title, String artist, long albumId, long duration, String url) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.albumId = albumId;
		this.duration = duration;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public long getAlbumId() {
		return albumId;
	}

	public long getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}
}
