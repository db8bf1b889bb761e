/*
 * Picks the domain that an internal request should be sent to.
 */
package com.taobao.mtop4.routing;

import com.taobao.mtop4.domain.InternalApiRequest;

public interface Router {

	String selectDomain(InternalApiRequest request);
	
}
