/*
 * Turns an internal API request into an unsent commons-httpclient GET or POST aimed at the s2s
 * endpoint. The request method decides which one is built, and any other method yields null. Both
 * paths take their URL from ApiParamUtil.getRequestS2SURL, which already carries lowercased api
 * and v in the query. Each path sets the virtual host when the config names one. GET appends data
 * and an optional type to that query. POST sends api, v, appKey, data, ttid and the optional sid
 * and type as form fields.
 */
package com.taobao.mtop4.transfer;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.RequestMethod;
import com.taobao.mtop4.utils.ApiParamUtil;
import com.taobao.mtop4.utils.StringUtil;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * 这个类主要用于提供给开发者调用mtop平台提供的服务端服务(s2s协议)
 */
public class MtopS2SHttpTransferImpl implements MtopTransfer {

	@Override
	public Object transfer(InternalApiRequest request) {

		Config config = request.getConfig();

		// 下面是get和post的区别
		if (request.getRequestMethod() == RequestMethod.GET) {
			return this._GetSend(request, config);
		} else if (request.getRequestMethod() == RequestMethod.POST) {
			return this._PostSend(request, config);
		}

		// Callers get null for a null request method or any value other than GET and POST.
		return null;
	}

	private Object _GetSend(InternalApiRequest request, Config config) {
		String callURL = ApiParamUtil.getRequestS2SURL(request, config);
		GetMethod method = new GetMethod(callURL);

		// The connection still goes to the domain in the URL, while the Host header carries this
		// configured name.
		if (null != config.getHost()) {
			method.getParams().setVirtualHost(config.getHost());
		}

		NameValuePair[] nameValuePairs = null;

		// A blank type sends only data, so the appended query holds one pair instead of two.
		if (!StringUtil.isBlank(request.getType())) {
			nameValuePairs = new NameValuePair[2];
			nameValuePairs[0] = new NameValuePair("data", request.getData());
			nameValuePairs[1] = new NameValuePair("type", request.getType());
		} else {
			nameValuePairs = new NameValuePair[1];
			nameValuePairs[0] = new NameValuePair("data", request.getData());
		}

		// data and type follow the api and v pairs that getRequestS2SURL placed in the URL's query.
		method.setQueryString(method.getQueryString() + "&" + EncodingUtil.formUrlEncode(nameValuePairs, "UTF-8"));

		_setMtopRequestHeader(request, config, request.getT(), request.getSign(), method);

		return method;
	}

	private Object _PostSend(InternalApiRequest request, Config config) {
		String callURL = ApiParamUtil.getRequestS2SURL(request, config);
		PostMethod method = new PostMethod(callURL);

		if (null != config.getHost()) {
			method.getParams().setVirtualHost(config.getHost());
		}

		method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

		NameValuePair dataPair = new NameValuePair();
		dataPair.setName("data");
		dataPair.setValue(request.getData());

		NameValuePair apiPair = new NameValuePair();
		apiPair.setName("api");
		// Lowercased the same way getRequestS2SURL does, so body and URL agree.
		apiPair.setValue(request.getApi().toLowerCase());

		NameValuePair vPair = new NameValuePair();
		vPair.setName("v");
		vPair.setValue(request.getV().toLowerCase());

		NameValuePair sidPair;
		// Sid is added only when non-null and non-empty, and before the other fields, giving the
		// order sid, type, api, v, appKey, data, ttid.
		if (request.getSid() != null && !"".equals(request.getSid())) {
			sidPair = new NameValuePair();
			sidPair.setName("sid");
			sidPair.setValue(request.getSid());
			method.addParameter(sidPair);
		}

		NameValuePair ttidPair = new NameValuePair();
		ttidPair.setName("ttid");
		ttidPair.setValue(config.getTtid());

		NameValuePair appkeyPair = new NameValuePair();
		appkeyPair.setName("appKey");
		appkeyPair.setValue(config.getAppkey() );

		if (!StringUtil.isBlank(request.getType())) {
			method.addParameter(new NameValuePair("type", request.getType()));
		}

		method.addParameter(apiPair);
		method.addParameter(vPair);
		method.addParameter(appkeyPair);
		method.addParameter(dataPair);
		method.addParameter(ttidPair);

		return method;
	}

	private void _setMtopRequestHeader(MtopApiRequest request, Config config, String t, String sign,
			HttpMethodBase method) {
	}

}
