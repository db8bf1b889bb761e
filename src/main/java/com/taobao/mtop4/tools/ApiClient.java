/*
 * Client contract for sending API requests, either blocking or asynchronously. Each send overload
 * returns the response and may throw MtopProtocolException. Each asyncSend overload delivers the
 * result through a ResponseHandler and may also throw RejectException. The shorter overloads leave
 * out a Config, a ResponseDeserializer or both.
 */
package com.taobao.mtop4.tools;

import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.protocol.ResponseDeserializer;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;

public interface ApiClient {
	
	MtopApiResponse send(MtopApiRequest request) throws MtopProtocolException;

	MtopApiResponse send(MtopApiRequest request, ResponseDeserializer deserializer) throws MtopProtocolException;
	
	MtopApiResponse send(MtopApiRequest request, Config config) throws MtopProtocolException;
	
	MtopApiResponse send(MtopApiRequest request, Config config, ResponseDeserializer deserializer) throws MtopProtocolException;
	
	void asyncSend(MtopApiRequest request, ResponseHandler handler) throws RejectException,MtopProtocolException;
	
	void asyncSend(MtopApiRequest request, ResponseHandler handler, ResponseDeserializer deserializer) throws RejectException,MtopProtocolException;

	void asyncSend(MtopApiRequest request, ResponseHandler handler, Config config) throws RejectException,MtopProtocolException;
	
	void asyncSend(MtopApiRequest request, ResponseHandler handler, Config config, ResponseDeserializer deserializer) throws RejectException,MtopProtocolException;
	
}
