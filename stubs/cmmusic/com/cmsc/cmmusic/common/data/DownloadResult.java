/* Stand-in for the music SDK com.cmsc.cmmusic: a download's answer, which the app only reads. */
package com.cmsc.cmmusic.common.data;

public class DownloadResult {
	private String downUrl;

	public String getDownUrl() {
		return downUrl;
	}
}
