package com.taobao.mtop4.domain;

import java.util.Map;

/**
 * What the clients, decorators and transfers fill in and read while sending a request.
 */
public interface InternalApiRequest extends MtopApiRequest {

	Config getConfig();

	void setConfig(Config config);

	Map<String, Object> getParams();

	/**
	 * Filled while sending, not by the caller; it is part of the signed base string.
	 */
	String getT();

	void setT(String t);

	void setDomain(String domain);

	String getSign();

	void setSign(String sign);

	RequestMethod getRequestMethod();

	String getType();

	MultipleRequest getParent();

	/**
	 * When true, getParent must not be null: the response handler counts the parent down.
	 */
	boolean isSubRequest();
}
