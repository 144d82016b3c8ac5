/* Stand-in for the music SDK com.cmsc.cmmusic, which no registry serves: the callback type of its calls. */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
