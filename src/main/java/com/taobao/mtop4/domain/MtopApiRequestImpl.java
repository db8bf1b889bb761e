/*
 * Plain mutable request bean holding the caller-facing fields plus the ones sending fills in:
 * config, t, domain and sign. It defaults to appkey signing and GET. Each instance creates its own
 * MtopApiResponse up front, so getApiResponse never returns null. An answer is written onto that
 * object in place rather than returned separately.
 */
package com.taobao.mtop4.domain;

import java.util.Map;

/**
 * A GET request signed with the appkey until told otherwise; its response exists from the start.
 */
public class MtopApiRequestImpl implements InternalApiRequest {
	private String api;
	private String v;
	private String data;
	private Map<String, Object> params;
	private String sid;
	private String ecode;
	private SignType signType = SignType.APPKEY;
	private Location location;
	private String type;
	private RequestMethod requestMethod = RequestMethod.GET;
	/**
	 * There is no setter, so this response object stays tied to this request for its whole life.
	 */
	private MtopApiResponse apiResponse = new MtopApiResponse();
	private MultipleRequest parent;
	/**
	 * Stays false unless a batch marks the request; when true, the response handler counts down
	 * the parent.
	 */
	private boolean subRequest;
	private Config config;
	private String t;
	private String domain;
	private String sign;

	/**
	 * api and v are stored as given; the lowercase api seen in request paths is produced when
	 * sending.
	 */
	public MtopApiRequestImpl(String api, String v) {
		this.api = api;
		this.v = v;
	}

	public String getApi() {
		return api;
	}

	public String getV() {
		return v;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public SignType getSignType() {
		return signType;
	}

	public void setSignType(SignType signType) {
		this.signType = signType;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public MtopApiResponse getApiResponse() {
		return apiResponse;
	}

	public MultipleRequest getParent() {
		return parent;
	}

	public void setParent(MultipleRequest parent) {
		this.parent = parent;
	}

	public boolean isSubRequest() {
		return subRequest;
	}

	public void setSubRequest(boolean subRequest) {
		this.subRequest = subRequest;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
