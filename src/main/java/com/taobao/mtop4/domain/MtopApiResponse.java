package com.taobao.mtop4.domain;

import com.taobao.mtop4.protocol.ResponseDeserializer;

/**
 * The answer's body bytes, and the object a deserializer made of them.
 */
public class MtopApiResponse {
	private long timeout;
	private byte[] binary;
	/**
	 * Object, so each deserializer picks the type; JsonDeserializer makes a JsonNode. Stays null
	 * until a deserializer sets it.
	 */
	private Object message;
	private ResponseDeserializer responseDeserializer;

	/**
	 * Milliseconds a batch waits for this answer; 0 leaves it to the batch.
	 */
	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Null when no answer came.
	 */
	public byte[] getBinary() {
		return binary;
	}

	public void setBinary(byte[] binary) {
		this.binary = binary;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	/**
	 * Applied when an asynchronous answer arrives.
	 */
	public ResponseDeserializer getResponseDeserializer() {
		return responseDeserializer;
	}

	/**
	 * Set before an asynchronous send; with none, the message stays unset.
	 */
	public void setResponseDeserializer(ResponseDeserializer responseDeserializer) {
		this.responseDeserializer = responseDeserializer;
	}
}
