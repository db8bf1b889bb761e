/*
 * Stamps the request with the current timestamp from ApiParamUtil as a decimal string, then calls
 * the next decorator if one is set.
 */
package com.taobao.mtop4.protocol.decortor;

import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.protocol.MtopApiRequestDecorator;
import com.taobao.mtop4.utils.ApiParamUtil;

public class TimestampDecorator implements MtopApiRequestDecorator {

	private MtopApiRequestDecorator decorator;
	
	public TimestampDecorator() {
	}
	
	public TimestampDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}
	
	public void addParam(InternalApiRequest request) {
		long timestamp = ApiParamUtil.getTimestamp();
		String t = String.valueOf(timestamp);
		// This is set before the request is passed on, so a later SignDecorator reads this value
		// through getT().
		request.setT(t);
		
		if(decorator != null) {
			decorator.addParam(request);
		}
	}

	public void setDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}

}
