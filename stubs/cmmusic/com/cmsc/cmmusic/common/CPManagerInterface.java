/* Stand-in for the music SDK com.cmsc.cmmusic: the monthly package (billing), answered by MusicServer. */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

public class CPManagerInterface {
	public static QueryResult queryCPMonth(Context context, String serviceId) {
		return MusicServer.queryMonth();
	}

	public static void openCPMonth(Context context, String serviceId, String definedSeq,
			CMMusicCallback<OrderResult> callback) {
		callback.operationResult(MusicServer.openMonth());
	}

	public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId,
			String codeRate, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(MusicServer.downloadUrl(context, musicId, true));
	}

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId,
			String codeRate, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(MusicServer.downloadUrl(context, musicId, false));
	}
}
