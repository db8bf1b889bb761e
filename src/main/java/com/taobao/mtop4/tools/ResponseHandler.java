package com.taobao.mtop4.tools;

import com.taobao.mtop4.domain.MtopApiRequest;

/**
 * response callback if request is asyncSend  {@link ApiClient#asyncSend}.
 *
 */
public interface ResponseHandler {
	/**
	 * deal response
	 * @param request the request whose response has arrived
	 */
	void handle(MtopApiRequest request);
}
