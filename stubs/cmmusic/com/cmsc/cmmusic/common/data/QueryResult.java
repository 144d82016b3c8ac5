/* Stand-in for the music SDK com.cmsc.cmmusic: the answer to a package query. */
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
	public QueryResult(String resCode, String resMsg) {
		super(resCode, resMsg);
	}
}
