/* Stand-in for the music SDK com.cmsc.cmmusic: one chart of the catalogue. */
package com.cmsc.cmmusic.common.data;

public class ChartInfo {
	private final String chartCode;
	private final String chartName;

	public ChartInfo(String chartCode, String chartName) {
		this.chartCode = chartCode;
		this.chartName = chartName;
	}

	public String getChartCode() {
		return chartCode;
	}

	public String getChartName() {
		return chartName;
	}
}
