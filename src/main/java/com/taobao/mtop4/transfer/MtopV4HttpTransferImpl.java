/*
 * Builds an unsent commons-httpclient GET or POST for the mtop 4.0 protocol, chosen by request
 * method, with null for any other method. The URL comes from ApiParamUtil.getRequestURL, which
 * puts api and v in the path. Data and an optional type go into the query string for GET or the
 * form body for POST. Both paths then call _setMtopRequestHeader, which sends the rest as
 * URL-encoded m-* headers: timestamp, appkey, sign, ttid and protocol version, plus optional
 * device, session, network and location values. The sign arrives precomputed on the request and is
 * only copied here.
 */
package com.taobao.mtop4.transfer;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.Location;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.RequestMethod;
import com.taobao.mtop4.utils.ApiParamUtil;
import com.taobao.mtop4.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 这个类主要用于提供给开发者调用mtop平台提供的服务端服务(mtop4.0协议)
 */
public class MtopV4HttpTransferImpl implements MtopTransfer {
    /**
     * Sent as the m-pv header without encoding.
     */
    private static final String MTOP_PROTOCOL_VERSION = "4.0";
    /**
     * Charset for encodeParam.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    @Override
    public Object transfer(InternalApiRequest request) {

        Config config = request.getConfig();
        
        // 下面是get和post的区别
        if (request.getRequestMethod() == RequestMethod.GET) {
            return this._GetSend(request, config);
        } else if (request.getRequestMethod() == RequestMethod.POST) {
            return this._PostSend(request, config);
        }

        return null;
    }

    private Object _PostSend(InternalApiRequest request, Config config) {

        String callURL = ApiParamUtil.getRequestURL(request, config);
        PostMethod method = new PostMethod(callURL);
        
        if(null != config.getHost()) {
            method.getParams().setVirtualHost(config.getHost());
         }
        
        method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Data is always added and type only when not blank, so the body holds one or two form
        // fields.
        method.addParameter(new NameValuePair("data", request.getData()));
        /**
         * type可选
         */
        String type = request.getType();
        if (!StringUtil.isBlank(type)) {
            method.addParameter(new NameValuePair("type", request.getType()));
        }

        _setMtopRequestHeader(request, config, request.getT(), request.getSign(), method);

        return method;
    }

    private Object _GetSend(InternalApiRequest request, Config config) {

        String callURL = ApiParamUtil.getRequestURL(request, config);
        GetMethod method = new GetMethod(callURL);
        
        if(null != config.getHost()) {
           method.getParams().setVirtualHost(config.getHost());
        }

        NameValuePair[] nameValuePairs = null;
        /**
         * type可选
         */
        String type = request.getType();
        if (!StringUtil.isBlank(type)) {
            nameValuePairs = new NameValuePair[2];
            nameValuePairs[0] = new NameValuePair("data", request.getData());
            nameValuePairs[1] = new NameValuePair("type", request.getType());
        } else {
            nameValuePairs = new NameValuePair[1];
            nameValuePairs[0] = new NameValuePair("data", request.getData());
        }

        // This replaces the whole query. Nothing is lost, because getRequestURL ends in '/' and
        // has no query.
        method.setQueryString(nameValuePairs);

        _setMtopRequestHeader(request, config, request.getT(), request.getSign(), method);

        return method;
    }

    private void _setMtopRequestHeader(MtopApiRequest request, Config config, String t, String sign, HttpMethodBase method) {
        // Each value passes through encodeParam, so m-t, m-appkey, m-sign and m-ttid are always
        // sent, as empty strings when their source is null.
        method.addRequestHeader("m-t", encodeParam(t));//需要编码
        method.addRequestHeader("m-appkey", encodeParam(config.getAppkey() ));
        // Optional headers such as m-devid, m-sid, m-e and m-s are added only for non-null,
        // non-empty values.
        if (config.getDeviceid() != null && !"".equals(config.getDeviceid())) {
            method.addRequestHeader("m-devid", encodeParam(config.getDeviceid() ));
        }

        if (request.getSid() != null && !"".equals(request.getSid())) {
            method.addRequestHeader("m-sid", encodeParam(request.getSid() ));
        }

        method.addRequestHeader("m-sign", encodeParam(sign) );
        method.addRequestHeader("m-pv", MTOP_PROTOCOL_VERSION);

        method.addRequestHeader("m-ttid", encodeParam(config.getTtid() ));
        if(null != config.getImei() && !"".equals(config.getImei())) {
           method.addRequestHeader("m-e", encodeParam(config.getImei() ));
        }
        if(null != config.getImsi() && !"".equals(config.getImsi())) {
           method.addRequestHeader("m-s", encodeParam(config.getImsi() ));
        }
        // Only null is checked here, so an empty nq still sends an empty m-nq header.
        if(null != config.getNq()) {
        	method.addRequestHeader("m-nq", encodeParam(config.getNq() ));
        }
        
        if(null != request.getLocation()) {
        	Location location = request.getLocation();
        	StringBuilder sb = new StringBuilder();
        	// Longitude comes first. For example, lng 120.1 and lat 30.2 give "120.1,30.2", which
        	// encodes to "120.1%2C30.2".
        	sb.append(location.getLng()).append(",").append(location.getLat());
        	
        	method.addRequestHeader("m-location",encodeParam(sb.toString()));
        }
    }
    
    /**
     * Form-encodes the value, so a space becomes '+' and a comma becomes %2C. Null becomes "", and
     * the fallback "" is reached only if UTF-8 were unsupported, which the Java platform rules
     * out.
     */
    private String encodeParam(String param) {
    	try {
			return URLEncoder.encode(param == null ? "" : param,DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return "";
    }
}
