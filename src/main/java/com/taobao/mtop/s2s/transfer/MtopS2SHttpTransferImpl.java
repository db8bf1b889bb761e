/*
 * Turns an InternalApiRequest into an unexecuted Commons HttpClient GET or POST method aimed at
 * the server-to-server URL, carrying request fields and config values as parameters. transfer
 * picks the method from the request, and both builders share buildHttpParameters, so the same
 * parameter list goes into the query string for GET and into the form body for POST.
 */
package com.taobao.mtop.s2s.transfer;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.RequestMethod;
import com.taobao.mtop4.transfer.MtopTransfer;
import com.taobao.mtop4.utils.ApiParamUtil;
import com.taobao.mtop4.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * MtopTransfer的Http的实现  用于serv to serv
 *
 */
public class MtopS2SHttpTransferImpl implements MtopTransfer {
	
	/**
	 * Returns null for any request method other than GET or POST; the config is read from the
	 * request, so it must already be set, as AbstractApiClient does before sending.
	 */
	public Object transfer(InternalApiRequest request) {
		Config config = request.getConfig();
		if (request.getRequestMethod() == RequestMethod.GET) {
			return _GetSend(request, config);
		} else if (request.getRequestMethod() == RequestMethod.POST) {
			return _PostSend(request, config);
		}
		return null;
	}

	private Object _PostSend(InternalApiRequest request, Config config) {
		String url = ApiParamUtil.getRequestS2SURL(request, config);
		PostMethod method = new PostMethod(url);

		// When the config names a host, it is set as the virtual host on the method's parameters.
		if (null != config.getHost()) {
			method.getParams().setVirtualHost(config.getHost());
		}
		method.addRequestHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		List<NameValuePair> pairs = buildHttpParameters(request, config);
		for (Iterator<NameValuePair> iterator = pairs.iterator(); iterator.hasNext();) {
			NameValuePair nameValuePair = iterator.next();
			method.addParameter(nameValuePair);
		}
		return method;
	}

	private Object _GetSend(InternalApiRequest request, Config config) {
		String url = ApiParamUtil.getRequestS2SURL(request, config);
		GetMethod method = new GetMethod(url);
		if (null != config.getHost()) {
			method.getParams().setVirtualHost(config.getHost());
		}
		List<NameValuePair> pairs = buildHttpParameters(request, config);
		// The list is copied into an array of matching size because setQueryString takes an array.
		NameValuePair nvps[] = new NameValuePair[pairs.size()];
		pairs.toArray(nvps);
		method.setQueryString(nvps);
		return method;
	}

	private List<NameValuePair> buildHttpParameters(InternalApiRequest request,
			Config config) {
		// Pairs come out in a fixed order: sid when present, type when not blank, then data, api,
		// v, ttid, appKey and t; a request with a sid and a blank type gives seven pairs, starting
		// with sid.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		NameValuePair dataPair = new NameValuePair();
		dataPair.setName("data");
		dataPair.setValue(request.getData());
		
		NameValuePair apiPair = new NameValuePair();
		apiPair.setName("api");
		// api and v are lower-cased, so a null api or v throws NullPointerException; an api of
		// A.Get is sent as a.get.
		apiPair.setValue(request.getApi().toLowerCase());
		
		NameValuePair vPair = new NameValuePair();
		vPair.setName("v");
		vPair.setValue(request.getV().toLowerCase());
		
		// sid is skipped when null or empty, and is added at once so it comes before every other
		// pair.
		if(request.getSid()!=null&&!"".equals(request.getSid())){
			NameValuePair sidPair = new NameValuePair();
			sidPair.setName("sid");
			sidPair.setValue(request.getSid());
			params.add(sidPair);
		}
		
		NameValuePair ttidPair = new NameValuePair();
		ttidPair.setName("ttid");
		ttidPair.setValue(config.getTtid());
		
		NameValuePair appkeyPair = new NameValuePair();
		appkeyPair.setName("appKey");
		appkeyPair.setValue(config.getAppkey());
		
		NameValuePair timestampPair = new NameValuePair();
		timestampPair.setName("t");
		timestampPair.setValue(request.getT());
		
		if(! StringUtil.isBlank(request.getType())){
			params.add(new NameValuePair("type", request.getType()));
		}
		
		params.add(dataPair);
		params.add(apiPair);
		params.add(vPair);

		params.add(ttidPair);
		params.add(appkeyPair);
		params.add(timestampPair);
		return params;
	}

}
