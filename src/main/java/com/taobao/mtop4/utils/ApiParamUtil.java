/*
 * Builds mtop request URLs and HMAC-SHA1 signatures with static methods that keep no state.
 * getRequestURL puts lowercased api and v in the path for the 4.0 protocol. getRequestS2SURL puts
 * them in the query of the fixed rest/s2s.do endpoint. Signing joins eleven fields in a fixed
 * order with "&", keys an HMAC-SHA1 with the app secret, and hex-encodes the digest.
 */
package com.taobao.mtop4.utils;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.MtopApiRequest;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class ApiParamUtil {

	private static final String SPLIT_STR = "&";

	private static final String SIGN_CHARSET = "UTF-8";

	public static long getTimestamp() {
		// Integer division truncates, so 12999 ms gives 12 s.
		return System.currentTimeMillis() / 1000;// 单位为秒
	}

	/**
	 * 根据配置和请求拼接请求URL
	 * @param request
	 * @param config
	 * @return
	 */
	public static String getRequestURL(MtopApiRequest request,Config config) {
		StringBuilder sb = new StringBuilder("");
		sb.append(config.getProtocol());
		sb.append("://");
		sb.append(config.getDomain());
		// Only the port decides this, not the protocol. Port 8080 gives "host:8080/", 80 gives
		// "host/", and https on 443 still prints ":443".
		if(config.getPort() != 80) {
		   sb.append(":");
		   sb.append(config.getPort());
		}
		sb.append("/");
		sb.append(config.getPathPrefix());
		sb.append("/");
		sb.append(request.getApi().toLowerCase());
		sb.append("/");
		sb.append(request.getV().toLowerCase());
		sb.append("/");

		return sb.toString();
	}
	
	public static String getRequestS2SURL(MtopApiRequest request,Config config) {
		StringBuilder sb = new StringBuilder("");
		sb.append(config.getProtocol());
		sb.append("://");
		sb.append(config.getDomain());
		if(config.getPort() != 80) {
		   sb.append(":");
		   sb.append(config.getPort());
		}
		sb.append("/");
		sb.append("rest/s2s.do");
		sb.append("?");
		sb.append("api=");
		sb.append(request.getApi().toLowerCase());
		sb.append(SPLIT_STR); 
		sb.append("v=");
		sb.append(request.getV().toLowerCase());
		
		return sb.toString();
	}

	public static String sign(Map<String, String> params) {

		// Keys are case-sensitive ("appkey" and "appSecret" differ in case, and so does
		// "deviceId"). A missing key reads as null.
		String ecode = params.get("ecode");
		String appkey = params.get("appkey");
		String data = params.get("data");
		String t = params.get("t");
		String api = params.get("api");
		String v = params.get("v");
		String sid = params.get("sid");
		String ttid = params.get("ttid");
		String deviceId = params.get("deviceId");
		String lat = params.get("lat");
		String lng = params.get("lng");
		String appSecret = params.get("appSecret");

		return ApiParamUtil.getSign(ecode, appkey, data, t, api, v, sid, ttid, deviceId, lat, lng, appSecret);
	}

	public final static String getSign(String ecode, String appkey, String data, String t, String api, String v,
			String sid, String ttid, String deviceId, String lat, String lng, String appSecret) {

		String baseStr = convert2BaseStr(ecode, appkey, data, t, api, v, sid, ttid, deviceId, lat, lng);

		return generateSign(baseStr, appSecret);
	}

	private static String generateSign(String baseStr, String appSecret) {
		char[] hexChars = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// A null secret or any crypto failure throws inside the try and makes the method
			// return null, so callers must check for null.
			SecretKey secretKey = new SecretKeySpec(appSecret.getBytes(SIGN_CHARSET), "HmacSHA1");
			mac.init(secretKey);
			byte[] digest = mac.doFinal(baseStr.getBytes(SIGN_CHARSET));
			// SHA-1 gives 20 bytes, which encodeHex turns into 40 lowercase hex characters.
			hexChars = Hex.encodeHex(digest);// byte[]转换成char[]
		} catch (Exception e) {
			return null;// 这里只是简单的处理下异常
		}

		return new String(hexChars);
	}

	/**
	 * The field order and the count of "&" separators are fixed; changing either changes every
	 * signature. Eleven fields are joined by ten ampersands.
	 */
	private static String convert2BaseStr(String ecode, String appkey, String data, String t, String api, String v,
			String sid, String ttid, String deviceId, String lat, String lng) {
		StringBuilder baseStr = new StringBuilder();

		// Only ecode, sid, ttid, deviceId, lat and lng are mapped from null to "". A null appkey,
		// data, t, api or v is written by StringBuilder as the four letters "null".
		ecode = convertNull2Default(ecode);
		baseStr.append(ecode);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		baseStr.append(appkey);
		baseStr.append(ApiParamUtil.SPLIT_STR);

		baseStr.append(data);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		baseStr.append(t);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		baseStr.append(api);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		baseStr.append(v);
		baseStr.append(ApiParamUtil.SPLIT_STR);

		sid = convertNull2Default(sid);
		baseStr.append(sid);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		ttid = convertNull2Default(ttid);
		baseStr.append(ttid);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		deviceId = convertNull2Default(deviceId);
		baseStr.append(deviceId);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		// With sid null and every other field set, the result looks like
		// "e&k&d&1700&a&1.0&&tt&dev&lat&lng", keeping an empty slot.
		lat = convertNull2Default(lat);
		baseStr.append(lat);
		baseStr.append(ApiParamUtil.SPLIT_STR);
		lng = convertNull2Default(lng);
		baseStr.append(lng);

		return baseStr.toString();
	}

	private static String convertNull2Default(String param) {
		return null == param ? "" : param;
	}

}
