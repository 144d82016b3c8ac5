/* Stand-in for the music SDK com.cmsc.cmmusic: the code and message that every answer of the server carries. */
package com.cmsc.cmmusic.common.data;

public class Result {
	private final String resCode;
	private final String resMsg;

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + resCode + ", " + resMsg + "]";
	}
}
