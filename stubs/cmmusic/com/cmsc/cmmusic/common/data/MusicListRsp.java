/* Stand-in for the music SDK com.cmsc.cmmusic: a page of songs. */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {
	private final List<MusicInfo> musics;

	public MusicListRsp(String resCode, String resMsg, List<MusicInfo> musics) {
		super(resCode, resMsg);
		this.musics = musics;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}
}
