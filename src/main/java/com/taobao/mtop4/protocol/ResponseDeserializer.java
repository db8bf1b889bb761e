/*
 * Turns a raw API response into an object for the caller.
 */
package com.taobao.mtop4.protocol;

import com.taobao.mtop4.domain.MtopApiResponse;

/**
 * Deserialize the ApiResponse 
 *
 */
public interface ResponseDeserializer {
	
	Object deserialize(MtopApiResponse resp);

}
