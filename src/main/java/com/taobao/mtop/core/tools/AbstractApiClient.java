/*
 * Shared send logic for API clients: each call checks the request with the subclass's validate
 * hook, accepts it only as an InternalApiRequest, attaches a Config, lets the decorator add
 * protocol parameters, then hands it to the connector. Synchronous sends return the response
 * carried back on the request the connector returns. Asynchronous sends wrap the caller's handler
 * in a DefaultProtocolResponseHandler and return at once. List sends gather the requests into a
 * MultipleRequest that calls back into this client.
 */
package com.taobao.mtop.core.tools;

import com.taobao.mtop4.connector.DefaultProtocolResponseHandler;
import com.taobao.mtop4.connector.MtopConnector;
import com.taobao.mtop4.connector.ProtocolResponseHandler;
import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.domain.MultipleRequest;
import com.taobao.mtop4.protocol.ConfigFactory;
import com.taobao.mtop4.protocol.MtopApiRequestDecorator;
import com.taobao.mtop4.protocol.ResponseDeserializer;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;
import com.taobao.mtop4.tools.ResponseHandler;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractApiClient implements ApiClient {
	@SuppressWarnings("unused")
	private static Logger logger = LoggerFactory.getLogger(AbstractApiClient.class);

	/**
	 * Both start as null, and every single-request send below dereferences them, so a subclass
	 * must assign them before use or the first send throws NullPointerException.
	 */
	protected MtopConnector connector = null;
	protected MtopApiRequestDecorator decorator = null;

	/**
	 * Hook run before a request is sent; throwing MtopProtocolException stops the calling send
	 * before the request is changed.
	 */
	protected abstract void validate(MtopApiRequest request)
			throws MtopProtocolException;

	public MtopApiResponse send(MtopApiRequest request)
			throws MtopProtocolException {
		validate(request);
		InternalApiRequest _request = castInternalApiRequest(request);
		// A null request, or one that is not an InternalApiRequest, yields null rather than an
		// exception.
		if (_request == null)
			return null;
		// Only a missing config is filled from the global one, so a config already on the request
		// wins here, unlike the two-argument asyncSend, which always overwrites it.
		if (_request.getConfig() == null) {
			Config config = ConfigFactory.getGlobalConfig();
			_request.setConfig(config);
		}
		decorator.addParam(_request);
		// The connector returns the request it sent, and that request's response object carries
		// the result.
		InternalApiRequest req = connector.sendRequest(_request);
		return req.getApiResponse();
	}

	/**
	 * Unlike the one-argument send, this does not call validate and always replaces the request's
	 * config, even with null.
	 */
	public MtopApiResponse send(MtopApiRequest request, Config config)
			throws MtopProtocolException {
		InternalApiRequest _request = castInternalApiRequest(request);
		if (_request == null)
			return null;
		_request.setConfig(config);
		decorator.addParam(_request);
		InternalApiRequest req = connector.sendRequest(_request);
		return req.getApiResponse();
	}

	public MtopApiResponse send(MtopApiRequest request,
			ResponseDeserializer deserializer) throws MtopProtocolException {
		// The deserializer is checked first, so a null one fails before anything is sent.
		if(deserializer==null)throw new RuntimeException("ResponseDeserializer is null");
		// validate runs here and then a second time inside send(request).
		validate(request);
		MtopApiResponse resp = send(request);
		deserializer.deserialize(resp);
		return resp;
	}

	public MtopApiResponse send(MtopApiRequest request, Config config,
			ResponseDeserializer deserializer) throws MtopProtocolException {
		if(deserializer==null)throw new RuntimeException("ResponseDeserializer is null");
		// This is the only validation on this path, since send(request, config) does not validate.
		validate(request);
		MtopApiResponse resp = send(request, config);
		deserializer.deserialize(resp);
		return resp;
	}

	public void asyncSend(MtopApiRequest request, ResponseHandler handler)
			throws RejectException, MtopProtocolException {
		validate(request);
		InternalApiRequest _request = castInternalApiRequest(request);
		if (_request == null)
			return;
		// The global config is always set here, replacing any config the request already carries.
		Config config = ConfigFactory.getGlobalConfig();
		_request.setConfig(config);
		decorator.addParam(_request);
		ProtocolResponseHandler _handler = new DefaultProtocolResponseHandler(
				handler);
		connector.asyncSendRequest(_request, _handler);
	}

	public void asyncSend(MtopApiRequest request, ResponseHandler handler,
			ResponseDeserializer deserializer) throws RejectException,
			MtopProtocolException {
		validate(request);
		InternalApiRequest _request = castInternalApiRequest(request);
		if (_request == null)
			return;
		Config config = ConfigFactory.getGlobalConfig();
		_request.setConfig(config);
		// The deserializer is stored on the request's own response object before sending, so it
		// travels with the request instead of being applied here after the call as in the
		// synchronous overloads.
		_request.getApiResponse().setResponseDeserializer(deserializer);
		decorator.addParam(_request);
		ProtocolResponseHandler _handler = new DefaultProtocolResponseHandler(
				handler);
		connector.asyncSendRequest(_request, _handler);
	}

	public void asyncSend(MtopApiRequest request, ResponseHandler handler,
			Config config) throws RejectException, MtopProtocolException {
		validate(request);
		InternalApiRequest _request = castInternalApiRequest(request);
		if (_request == null)
			return;
		// The given config replaces the request's own, with no fallback to the global one when it
		// is null.
		_request.setConfig(config);
		decorator.addParam(_request);
		ProtocolResponseHandler _handler = new DefaultProtocolResponseHandler(
				handler);
		connector.asyncSendRequest(_request, _handler);
	}

	public void asyncSend(MtopApiRequest request, ResponseHandler handler,
			Config config, ResponseDeserializer deserializer)
			throws RejectException, MtopProtocolException {
		validate(request);
		InternalApiRequest _request = castInternalApiRequest(request);
		if (_request == null)
			return;
		_request.setConfig(config);
		_request.getApiResponse().setResponseDeserializer(deserializer);
		decorator.addParam(_request);
		ProtocolResponseHandler _handler = new DefaultProtocolResponseHandler(
				handler);
		connector.asyncSendRequest(_request, _handler);
	}

	/**
	 * Returns the same object typed as InternalApiRequest, or null for null and for any other
	 * type; callers treat null as nothing to send.
	 */
	private InternalApiRequest castInternalApiRequest(MtopApiRequest request) {
		InternalApiRequest _request = null;
		if (request != null && request instanceof InternalApiRequest) {
			_request = ((InternalApiRequest) request);
		} else {
			return null;
		}
		return _request;
	}

	public List<MtopApiResponse> send(List<MtopApiRequest> requests)
			throws MtopProtocolException, RejectException {
		// Defaults to the global config and no deserializer, then delegates to the four-argument
		// list send.
		Config config = ConfigFactory.getGlobalConfig();
		return this.send(requests, config, null);
	}

	public List<MtopApiResponse> send(List<MtopApiRequest> requests,
			ResponseDeserializer deserializer) throws MtopProtocolException,
			RejectException {
		Config config = ConfigFactory.getGlobalConfig();
		return this.send(requests, config, deserializer);
	}

	public List<MtopApiResponse> send(List<MtopApiRequest> requests,
			Config config) throws MtopProtocolException, RejectException {
		return this.send(requests, config, null);
	}

	public List<MtopApiResponse> send(List<MtopApiRequest> requests,
			Config config, ResponseDeserializer deserializer)
			throws MtopProtocolException, RejectException {
		// A null or empty list returns null, not an empty list.
		if (requests == null || requests.size() == 0)
			return null;
		MultipleRequest mrequest = new MultipleRequest();
		// Each element is handed to addRequest in list order, nulls included.
		for (Iterator<MtopApiRequest> iterator = requests.iterator(); iterator
				.hasNext();) {
			MtopApiRequest mtopApiRequest = iterator.next();
			mrequest.addRequest(mtopApiRequest);
		}
		// MultipleRequest is given this client, so each element goes through asyncSend with the
		// same config and deserializer and no handler.
		mrequest.send(this, config, deserializer);
		// The responses are read from the MultipleRequest after its send has returned.
		return mrequest.getResponses();
	}
}
