package com.taobao.mtop4.connector;

import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.InternalApiRequest;

/**
 * Sends a decorated request and puts the answer on its response.
 */
public interface MtopConnector {

	/**
	 * The returned request carries the answer on its response; HttpConnector returns the one it
	 * was given.
	 */
	InternalApiRequest sendRequest(InternalApiRequest request);

	/**
	 * Returns at once; the handler is called when the answer, or its failure, is in.
	 */
	void asyncSendRequest(InternalApiRequest request, ProtocolResponseHandler handler)
			throws RejectException;
}
