/* Stand-in for the music SDK com.cmsc.cmmusic: catalogue queries, answered by MusicServer. */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicListRsp;

public class MusicQueryInterface {
	public static ChartListRsp getChartInfo(Context context, int page, int perPage) {
		return MusicServer.charts(page, perPage);
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int page, int perPage) {
		return MusicServer.chartSongs(context, chartCode, page, perPage);
	}

	/** key arrives URL-encoded; type is not used by the stand-in. */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int page, int perPage) {
		return MusicServer.search(context, key, page, perPage);
	}
}
