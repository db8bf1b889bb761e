package com.taobao.mtop4.connector;

import com.taobao.mtop4.domain.InternalApiRequest;

/**
 * Called by the connector once an asynchronous answer, or its failure, is in.
 */
public interface ProtocolResponseHandler {

	/**
	 * HttpConnector calls this on a pool thread, not the caller's.
	 */
	void handle(InternalApiRequest request);
}
