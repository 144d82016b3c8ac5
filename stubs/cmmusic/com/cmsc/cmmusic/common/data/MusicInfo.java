/* Stand-in for the music SDK com.cmsc.cmmusic: one song with its preview addresses (ringback, ring, full song). */
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
	private String musicId;
	private String singerId;
	private String songName;
	private String singerName;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public void setCrbtListenDir(String crbtListenDir) {
		this.crbtListenDir = crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public void setRingListenDir(String ringListenDir) {
		this.ringListenDir = ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public void setSongListenDir(String songListenDir) {
		this.songListenDir = songListenDir;
	}
}
