/*
 * Creates an API request from an API name and a version string.
 */
package com.taobao.mtop4.protocol;

import com.taobao.mtop4.domain.MtopApiRequest;

public interface MtopApiRequestFactory {
	
	MtopApiRequest getRequest(String api, String v);
}
