/*
 * Stand-in for the music operator's catalogue and billing server that the SDK com.cmsc.cmmusic talks to.
 * It answers from catalogue.json beside it. Its preview and download addresses are paths on the host
 * that the "server" setting of the "cmmusic" preferences names (default http://127.0.0.1:8080).
 * Billing answers unpaid until a test calls setPaid(true); an account that pays can then subscribe to
 * the monthly package and gets download addresses.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class MusicServer {
	static final String OK = "000000";
	private static final String NOT_PAID = "302001";
	private static final String NOT_FOUND = "301002";
	private static volatile boolean paid;
	private static volatile boolean subscribed;
	private static JSONObject catalogue;

	private MusicServer() {
	}

	/** Only a test calls this: true makes the account one that pays; false also ends its package. */
	public static void setPaid(boolean paid) {
		MusicServer.paid = paid;
		if (!paid) {
			subscribed = false;
		}
	}

	static ChartListRsp charts(int page, int perPage) {
		JSONArray rows = catalogue().optJSONArray("charts");
		List<ChartInfo> all = new ArrayList<ChartInfo>();
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			all.add(new ChartInfo(row.optString(0), row.optString(1)));
		}
		return new ChartListRsp(OK, "成功", page(all, page, perPage));
	}

	static MusicListRsp chartSongs(Context context, String chartCode, int page, int perPage) {
		if (!hasChart(chartCode)) {
			return new MusicListRsp(NOT_FOUND, "榜单不存在", null);
		}
		String host = host(context);
		List<MusicInfo> all = new ArrayList<MusicInfo>();
		for (JSONArray row : songs()) {
			if (row.optString(4).equals(chartCode)) {
				all.add(song(host, row));
			}
		}
		return new MusicListRsp(OK, "成功", page(all, page, perPage));
	}

	static MusicListRsp search(Context context, String key, int page, int perPage) {
		String word;
		try {
			word = URLDecoder.decode(key, "UTF-8");
		} catch (Exception e) {
			return new MusicListRsp("300001", "关键字有误", new ArrayList<MusicInfo>());
		}
		String host = host(context);
		List<MusicInfo> all = new ArrayList<MusicInfo>();
		for (JSONArray row : songs()) {
			if (row.optString(2).contains(word) || row.optString(3).contains(word)) {
				all.add(song(host, row));
			}
		}
		return new MusicListRsp(OK, "成功", page(all, page, perPage));
	}

	/**
	 * The song's full-song (songListenDir) or ring (ringListenDir) address, for an account that pays.
	 * A full song is also found under the row's second id, the package songs' full-song id.
	 */
	static OrderResult downloadUrl(Context context, String musicId, boolean fullSong) {
		if (!paid) {
			return new OrderResult(NOT_PAID, "未付费，无法获取下载地址", null);
		}
		for (JSONArray row : songs()) {
			if (row.optString(0).equals(musicId) || fullSong && row.optString(1).equals(musicId)) {
				MusicInfo song = song(host(context), row);
				String url = fullSong ? song.getSongListenDir() : song.getRingListenDir();
				if (url == null || url.equals("")) {
					return new OrderResult(NOT_FOUND, "该歌曲暂无下载资源", null);
				}
				return new OrderResult(OK, "成功", url);
			}
		}
		return new OrderResult(NOT_FOUND, "歌曲不存在", null);
	}

	static QueryResult queryMonth() {
		return subscribed ? new QueryResult(OK, "已开通") : new QueryResult("302002", "未开通包月业务");
	}

	static OrderResult openMonth() {
		if (!paid) {
			return new OrderResult(NOT_PAID, "支付未完成，订购失败", null);
		}
		if (subscribed) {
			return new OrderResult("2000", "已订购", null);
		}
		subscribed = true;
		return new OrderResult("0", "订购成功", null);
	}

	private static <T> List<T> page(List<T> all, int page, int perPage) {
		int from = Math.max(page - 1, 0) * perPage;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(from + perPage, all.size())));
	}

	private static boolean hasChart(String chartCode) {
		JSONArray rows = catalogue().optJSONArray("charts");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.optJSONArray(i).optString(0).equals(chartCode)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONArray> songs() {
		JSONArray rows = catalogue().optJSONArray("songs");
		List<JSONArray> songs = new ArrayList<JSONArray>();
		for (int i = 0; i < rows.length(); i++) {
			songs.add(rows.optJSONArray(i));
		}
		return songs;
	}

	/** A row is musicId, singerId, songName, singerName, chart, then the ringback, ring and full-song paths. */
	private static MusicInfo song(String host, JSONArray row) {
		MusicInfo info = new MusicInfo();
		info.setMusicId(row.optString(0));
		info.setSingerId(row.optString(1));
		info.setSongName(row.optString(2));
		info.setSingerName(row.optString(3));
		info.setCrbtListenDir(address(host, row, 5));
		info.setRingListenDir(address(host, row, 6));
		info.setSongListenDir(address(host, row, 7));
		return info;
	}

	private static String host(Context context) {
		return context.getSharedPreferences("cmmusic", Context.MODE_PRIVATE).getString("server",
				"http://127.0.0.1:8080");
	}

	private static String address(String host, JSONArray row, int index) {
		if (row.isNull(index)) {
			return null;
		}
		String path = row.optString(index);
		return path.equals("") ? "" : host + path;
	}

	private static synchronized JSONObject catalogue() {
		if (catalogue == null) {
			try (InputStream in = MusicServer.class.getResourceAsStream("catalogue.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				catalogue = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("catalogue.json unreadable", e);
			}
		}
		return catalogue;
	}
}
