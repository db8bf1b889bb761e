/*
 * Contract for sending API requests: one at a time, either waiting for the response or handing it
 * to a handler, or several together as a list. Each form has overloads that take a Config, a
 * ResponseDeserializer or both.
 */
package com.taobao.mtop.core.tools;

import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.protocol.ResponseDeserializer;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;
import com.taobao.mtop4.tools.ResponseHandler;

import java.util.List;

public interface ApiClient {
	/**
	 * 发起请求 第一步，用Config信息补全请求参数 第二步，选择连接方式，发送请求
	 */
	public MtopApiResponse send(MtopApiRequest request)
			throws MtopProtocolException;

	/**
	 * In AbstractApiClient a null deserializer throws RuntimeException, and the response is
	 * deserialized before it is returned.
	 */
	public MtopApiResponse send(MtopApiRequest request,
			ResponseDeserializer deserializer) throws MtopProtocolException;

	/**
	 * In AbstractApiClient the given config replaces the request's own, and validate is not
	 * called.
	 */
	public MtopApiResponse send(MtopApiRequest request, Config config)
			throws MtopProtocolException;

	/**
	 * Combines the config and deserializer overloads; the deserializer must not be null.
	 */
	public MtopApiResponse send(MtopApiRequest request, Config config,ResponseDeserializer deserializer)
	throws MtopProtocolException;
	
	/**
	 * 发送并不等待请求完成，MtopApiResponse应该通过ResponseHandler实现类获取。
	 */
	public void asyncSend(MtopApiRequest request, ResponseHandler handler)
			throws RejectException, MtopProtocolException;
	
	/**
	 * The deserializer is attached to the request's response object rather than applied before
	 * this method returns.
	 */
	public void asyncSend(MtopApiRequest request, ResponseHandler handler,ResponseDeserializer deserializer)
	throws RejectException, MtopProtocolException;

	/**
	 * The config passed here is used as given, while the two-argument form always uses the global
	 * config.
	 */
	public void asyncSend(MtopApiRequest request, ResponseHandler handler,
			Config config) throws RejectException, MtopProtocolException;
	
	/**
	 * Config and deserializer are both set on the request before it is handed to the connector.
	 */
	public void asyncSend(MtopApiRequest request, ResponseHandler handler,
			Config config,ResponseDeserializer deserializer) throws RejectException, MtopProtocolException;

	/**
	 * 发送多个请求
	 * @param requests MtopApiRequest集合
	 */
	public List<MtopApiResponse> send(List<MtopApiRequest> requests)
			throws MtopProtocolException, RejectException;
	
	/**
	 * 发送多个请求
	 * @param requests MtopApiRequest集合
	 */
	public List<MtopApiResponse> send(List<MtopApiRequest> requests,ResponseDeserializer deserializer)
	throws MtopProtocolException, RejectException;

	/**
	 * 发送多个请求
	 * @param requests MtopApiRequest集合
	 */
	public List<MtopApiResponse> send(List<MtopApiRequest> requests, Config config)
			throws MtopProtocolException, RejectException;
	/**
	 * 发送多个请求
	 * @param requests MtopApiRequest集合
	 */
	public List<MtopApiResponse> send(List<MtopApiRequest> requests,
			Config config,ResponseDeserializer deserializer) throws MtopProtocolException,
			RejectException;
	
}
