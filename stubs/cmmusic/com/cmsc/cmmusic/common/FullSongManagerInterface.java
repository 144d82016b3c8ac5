/* Stand-in for the music SDK com.cmsc.cmmusic: a full song's download address (billing), answered by MusicServer. */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {
	public static void getFullSongDownloadUrl(Context context, String musicId,
			CMMusicCallback<OrderResult> callback) {
		callback.operationResult(MusicServer.downloadUrl(context, musicId, true));
	}
}
