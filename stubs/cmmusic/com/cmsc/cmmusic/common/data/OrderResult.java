/* Stand-in for the music SDK com.cmsc.cmmusic: the answer to an order or a download-address query. */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
	private final String downUrl;

	public OrderResult(String resCode, String resMsg, String downUrl) {
		super(resCode, resMsg);
		this.downUrl = downUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
