package com.taobao.mtop4.domain;

import java.util.Map;

/**
 * What a caller sets on a request: the api and its version, the data or the params that become
 * it, and how it is signed and sent.
 */
public interface MtopApiRequest {

	/**
	 * Sent lowercased: Mtop.Test.Echo travels as mtop.test.echo.
	 */
	String getApi();

	String getV();

	String getData();

	/**
	 * Data set here is sent as it is; params are serialized only when data is null.
	 */
	void setData(String data);

	/**
	 * Values go out as JSON strings: 5 and true become "5" and "true".
	 */
	void setParams(Map<String, Object> params);

	String getSid();

	void setSid(String sid);

	String getEcode();

	void setEcode(String ecode);

	SignType getSignType();

	/**
	 * ECODE needs sid and ecode set, or send throws before anything is sent.
	 */
	void setSignType(SignType signType);

	Location getLocation();

	void setLocation(Location location);

	void setType(String type);

	void setRequestMethod(RequestMethod requestMethod);

	MtopApiResponse getApiResponse();

	void setParent(MultipleRequest parent);

	void setSubRequest(boolean subRequest);
}
