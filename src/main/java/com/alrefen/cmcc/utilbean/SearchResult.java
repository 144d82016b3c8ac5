package com.alrefen.cmcc.utilbean;

/**
 * One song found at the music site: its name, singer and download address.
 */
public class SearchResult {
	private String musicname;
	private String artist;
	/**
	 * An absolute download address, or an empty string when the page row had no link.
	 */
	private String url;

	public SearchResult(String musicname, String artist, String url) {
		this.musicname = musicname;
		this.artist = artist;
		this.url = url;
	}

	public String getMusicname() {
		return musicname;
	}

	public String getArtist() {
		return artist;
	}

	public String getUrl() {
		return url;
	}
}
