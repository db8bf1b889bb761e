/*
 * Groups several API requests, sends them asynchronously through one client, and blocks until all
 * of them finish or the longest per-request timeout passes. addRequest links each request to this
 * group and raises the shared timeout. send creates a countdown latch sized to the request list,
 * dispatches the requests and waits on the latch, while decrease counts one request off it.
 * getResponses reads each request's response object in the order the requests were added.
 */
package com.taobao.mtop4.domain;

import com.taobao.mtop.core.tools.ApiClient;
import com.taobao.mtop4.protocol.ResponseDeserializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleRequest {
	private static Logger logger = LoggerFactory.getLogger(MultipleRequest.class);
	private List<MtopApiRequest> requests;
	private long maxTimeout;
	private CountDownLatch counter;

	/**
	 * Creates the list on first use. The group timeout becomes the largest response timeout seen,
	 * so with timeouts of 1000 and 2500 ms the group waits up to 2500 ms.
	 */
	public MultipleRequest addRequest(MtopApiRequest request) {
		if (requests == null) {
			requests = new ArrayList<MtopApiRequest>();
		}
		maxTimeout = (request.getApiResponse().getTimeout() > maxTimeout ? request.getApiResponse().getTimeout() : maxTimeout);
		request.setParent(this);
		request.setSubRequest(true);
		this.requests.add(request);
		return this;
	}

	public boolean send(ApiClient client, Config config, ResponseDeserializer deserializer) {
		// decrease relies on this latch, so send must run before any decrease call.
		this.counter = new CountDownLatch(this.requests.size());
		
		// A zero maximum means no added request set a timeout, and 3000 ms is used instead.
		if(maxTimeout == 0)
			maxTimeout = 3000;
		
		Iterator<MtopApiRequest> iterator = this.requests.iterator();
		MtopApiRequest req;
		while(iterator.hasNext()) {
			req = iterator.next();
			if(req instanceof MtopApiRequestImpl){
				try{
					client.asyncSend(req, null, config, deserializer);
				}catch(Throwable t){
					// A request that failed to dispatch counts as done, so the wait is not held
					// for it.
					this.decrease();
					logger.error("asyncSend pre fail.", t);
				}
			}
		}
		return await();
	}

	public List<MtopApiResponse> getResponses() {
		List<MtopApiResponse> resps = new ArrayList<MtopApiResponse>();
		Iterator<MtopApiRequest> iterator = this.requests.iterator();
		MtopApiRequest mtopApiRequest = null;
		while(iterator.hasNext()) {
			mtopApiRequest = iterator.next();
			resps.add(mtopApiRequest.getApiResponse());
		}
		return resps;
	}

	private boolean await() {
		boolean ontime = true;
		try {
			ontime = this.counter.await(maxTimeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			ontime = false;
			Thread.currentThread().interrupt();
		}
		return ontime;
	}

	public void decrease() {
		this.counter.countDown();
	}

}
