/*
 * Computes the request signature and stores it on the request. The sign is built from a map
 * holding the request's session id, timestamp, data, API name and version, the config's appkey,
 * device id, ttid and secret, and the ecode and location when present, and that map is handed to
 * ApiParamUtil.sign. In the chain built by ApiClientImpl this is the last link, so data, timestamp
 * and domain are already set when it runs.
 */
package com.taobao.mtop4.protocol.decortor;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.SignType;
import com.taobao.mtop4.protocol.MtopApiRequestDecorator;
import com.taobao.mtop4.utils.ApiParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignDecorator implements MtopApiRequestDecorator {
	private static Logger logger = LoggerFactory.getLogger(SignDecorator.class);
	
	private MtopApiRequestDecorator decorator;
	
	public SignDecorator(){}
	public SignDecorator( MtopApiRequestDecorator decorator){
		this.decorator = decorator;
	}
	
	public void addParam(InternalApiRequest request){
		// getT() must already hold the timestamp, which TimestampDecorator sets earlier in the
		// chain.
		String sign = this._generateSign(request, request.getConfig(), request.getT());
		request.setSign(sign);
	}
	
	public void setDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}
	
	/**
	 * generate sign
	 * @param request the request to sign
	 * @param config client configuration supplying appkey, device id, ttid and secret
	 * @param t timestamp of the request
	 * @return the computed sign
	 */
	private String _generateSign(MtopApiRequest request, Config config, String t) {
		Map<String, String> params = new HashMap<String, String>();
		// A null or empty sid is left out of the signed map rather than signed as blank.
		if(request.getSid()!=null && !"".equals(request.getSid())){
			params.put("sid", request.getSid());
		}
		params.put("t", t );
		params.put("data", request.getData());
		params.put("appkey",config.getAppkey());
		params.put("deviceId",config.getDeviceid());
		params.put("ttid",config.getTtid());
		params.put("appSecret", config.getAppsecret());
		//若存在ecode，则应该参与签名
		if(request.getSignType()==SignType.ECODE){
			params.put("ecode", request.getEcode());
		}
		// API name and version are lowercased before signing, so "Foo.Bar" and "foo.bar" produce
		// the same sign.
		params.put("api", request.getApi().toLowerCase());
		params.put("v", request.getV().toLowerCase());
		
		
		if(request.getLocation()!=null){
			params.put("lat", String.valueOf(request.getLocation().getLat()));
			params.put("lng", String.valueOf(request.getLocation().getLng()));
		}
		// Only whether a sid is present is logged, not its value.
		logger.info("sid present=" + params.containsKey("sid"));

		String sign = ApiParamUtil.sign(params);
		
		return sign;
	}

}
