package com.taobao.mtop4.connector;

import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.tools.ResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deserializes the answer when the request carries a deserializer, then passes the request to the
 * caller's handler; a sub-request also counts down its batch.
 */
public class DefaultProtocolResponseHandler implements ProtocolResponseHandler {
	/**
	 * Static, shared by every handler instance.
	 */
	private static Logger logger = LoggerFactory.getLogger(DefaultProtocolResponseHandler.class);

	private ResponseHandler handler;

	/**
	 * @param handler the caller's handler, or null when nobody waits on it
	 */
	public DefaultProtocolResponseHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	public void handle(InternalApiRequest request) {
		try {
			MtopApiResponse response = request.getApiResponse();
			if (response.getResponseDeserializer() != null) {
				try {
					// A failing deserializer is logged, and the caller's handler still runs with
					// the message left as it was.
					response.getResponseDeserializer().deserialize(response);
				} catch (RuntimeException e) {
					logger.error("deserialize response fail.", e);
				}
			}
			if (handler != null) {
				// If this handler throws, the finally below still counts the batch down.
				handler.handle(request);
			}
		} finally {
			// The batch must hear of every answer, or it waits out its timeout.
			if (request.isSubRequest()) {
				request.getParent().decrease();
			}
		}
	}
}
