/*
 * A link in a chain that adds parameters to an internal request, with setDecorator setting the
 * next link.
 */
package com.taobao.mtop4.protocol;

import com.taobao.mtop4.domain.InternalApiRequest;

public interface MtopApiRequestDecorator {

	void setDecorator(MtopApiRequestDecorator decorator);
	
	void addParam(InternalApiRequest request);
	
}
