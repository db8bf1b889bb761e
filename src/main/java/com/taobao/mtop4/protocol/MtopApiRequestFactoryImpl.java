/*
 * Builds each request as a new MtopApiRequestImpl from the API name and version, so every call
 * returns a separate object.
 */
package com.taobao.mtop4.protocol;

import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiRequestImpl;

public class MtopApiRequestFactoryImpl implements MtopApiRequestFactory {

	@Override
	public MtopApiRequest getRequest(String api, String v) {
		MtopApiRequest request = new MtopApiRequestImpl(api, v);
		return request;
	}
}
