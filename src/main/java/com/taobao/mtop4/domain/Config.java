package com.taobao.mtop4.domain;

/**
 * Where requests go and who sends them: the gateway address, the app's key and secret, and the
 * device fields that are signed and sent as m- headers.
 */
public interface Config {

	String getProtocol();

	String getDomain();

	int getPort();

	/**
	 * The first path segment: prefix gw sends to /gw/<api>/<v>/.
	 */
	String getPathPrefix();

	/**
	 * Virtual host sent in place of the domain, or null.
	 */
	String getHost();

	String getAppkey();

	String getAppsecret();

	/**
	 * Sent as the m-devid header and signed.
	 */
	String getDeviceid();

	/**
	 * Settable so a device id can be given before load.
	 */
	void setDeviceid(String deviceid);

	String getTtid();

	void setTtid(String ttid);

	String getImei();

	String getImsi();

	String getNq();

	/**
	 * Fills the config from its settings source.
	 */
	void load();
}
