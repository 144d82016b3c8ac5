/*
 * Lists ChartInfo items in a ListView, with one recycled row per chart that shows only its name.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.data.ChartInfo;

import java.util.List;

/**
 * One row per chart, showing its name.
 */
public class MusicListAdapter extends BaseAdapter {
	/**
	 * The caller's list, used as given; the size and the rows follow it.
	 */
	private List<ChartInfo> chartInfo;
	private LayoutInflater inflater;

	public MusicListAdapter(Context context, List<ChartInfo> chartInfo) {
		this.chartInfo = chartInfo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chartInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return chartInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is none to reuse; a reused row just has its
			// name text replaced.
			convertView = inflater.inflate(R.layout.music_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.chartName)).setText(chartInfo.get(position)
				.getChartName());
		return convertView;
	}
}
