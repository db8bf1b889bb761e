/*
 * Mutable bean for the gateway address, app credentials and device fields, defaulting to http on
 * port 80 with every other field null. load overlays values from mtop4.properties at the class
 * path root onto what the fields already hold. Setters called before load survive for any key the
 * file omits, and setters called after load win.
 */
package com.taobao.mtop4.domain;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain config bean; load reads mtop4.properties from the class path root, one key per field.
 */
public class DefaultConfig implements Config {
	private static Logger logger = LoggerFactory.getLogger(DefaultConfig.class);
	/**
	 * The leading slash makes getResourceAsStream search the class path root instead of this
	 * class's package.
	 */
	private static final String CONFIG_FILE = "/mtop4.properties";

	private String protocol = "http";
	private String domain;
	private int port = 80;
	private String pathPrefix;
	private String host;
	private String appkey;
	private String appsecret;
	private String deviceid;
	private String ttid;
	private String imei;
	private String imsi;
	private String nq;

	/**
	 * A key missing from the file, or a missing file, leaves the field as it is.
	 */
	public void load() {
		InputStream in = DefaultConfig.class.getResourceAsStream(CONFIG_FILE);
		// A missing file is not an error; every field keeps its current value.
		if (in == null)
			return;
		Properties props = new Properties();
		try {
			props.load(in);
			// A read failure is logged and returns before any field changes, so a partly read file
			// is never applied.
			in.close();
		} catch (IOException e) {
			logger.error("load " + CONFIG_FILE + " fail.", e);
			return;
		}
		// Each getProperty falls back to the field's current value, so a key missing from the file
		// leaves that field unchanged.
		protocol = props.getProperty("protocol", protocol);
		domain = props.getProperty("domain", domain);
		// The value is trimmed before parsing, so "port= 8080 " gives 8080. A non-numeric port
		// throws NumberFormatException out of load after protocol and domain are already set.
		port = Integer.parseInt(props.getProperty("port", String.valueOf(port)).trim());
		pathPrefix = props.getProperty("pathPrefix", pathPrefix);
		host = props.getProperty("host", host);
		appkey = props.getProperty("appkey", appkey);
		appsecret = props.getProperty("appsecret", appsecret);
		deviceid = props.getProperty("deviceid", deviceid);
		ttid = props.getProperty("ttid", ttid);
		imei = props.getProperty("imei", imei);
		imsi = props.getProperty("imsi", imsi);
		nq = props.getProperty("nq", nq);
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPathPrefix() {
		return pathPrefix;
	}

	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getNq() {
		return nq;
	}

	public void setNq(String nq) {
		this.nq = nq;
	}
}
