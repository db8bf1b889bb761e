/*
 * Turns each request into an HTTP method through the transfer and runs it on one shared
 * HttpClient, whose pooled connection manager caps connections per host and in total at
 * maxConnections. sendRequest blocks, stores the body on the request's own response and releases
 * the connection in every case. asyncSendRequest queues that same call on a fixed pool of daemon
 * threads and calls the handler in a finally block. A full queue is raised to the caller as
 * RejectException rather than blocking it.
 */
package com.taobao.mtop4.connector;

import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.transfer.MtopTransfer;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the HTTP method that the transfer builds on one shared HttpClient; asynchronous sends run
 * on a pool of maxConnections daemon threads behind a queue of queueSize.
 */
public class HttpConnector implements MtopConnector {
	private static Logger logger = LoggerFactory.getLogger(HttpConnector.class);

	/**
	 * The defaults are 20 connections and threads, 3 s to connect or to wait for a pooled
	 * connection, 5 s socket timeout and 1000 queued tasks.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 20;
	private static final long DEFAULT_CONNECTION_TIMEOUT = 3000;
	private static final int DEFAULT_SO_TIMEOUT = 5000;
	private static final int DEFAULT_QUEUE_SIZE = 1000;

	private MtopTransfer transfer;
	private HttpClient httpClient;
	private ThreadPoolExecutor executor;

	public HttpConnector(MtopTransfer transfer) {
		this(DEFAULT_MAX_CONNECTIONS, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SO_TIMEOUT,
				DEFAULT_QUEUE_SIZE, transfer);
	}

	public HttpConnector(int maxConnections, long connectionTimeout, int soTimeout,
			int queueSize, MtopTransfer transfer) {
		this.transfer = transfer;
		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams params = manager.getParams();
		params.setDefaultMaxConnectionsPerHost(maxConnections);
		params.setMaxTotalConnections(maxConnections);
		// connectionTimeout is used twice: as the connect timeout here, and as the wait for a free
		// pooled connection below.
		params.setConnectionTimeout((int) connectionTimeout);
		params.setSoTimeout(soTimeout);
		this.httpClient = new HttpClient(manager);
		this.httpClient.getParams().setConnectionManagerTimeout(connectionTimeout);
		// Core and max size are equal and the queue is bounded, so maxConnections sends run at
		// once and queueSize more wait. For example, one thread and a queue of one accept two slow
		// sends and reject the third.
		this.executor = new ThreadPoolExecutor(maxConnections, maxConnections, 0L,
				TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(queueSize),
				new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "mtop4-http-connector");
						// Daemon threads do not keep the JVM alive after main returns.
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	/**
	 * An I/O failure is logged and leaves the response without a body.
	 */
	public InternalApiRequest sendRequest(InternalApiRequest request) {
		// The transfer's result is cast to a commons-httpclient HttpMethod.
		HttpMethod method = (HttpMethod) transfer.transfer(request);
		try {
			httpClient.executeMethod(method);
			request.getApiResponse().setBinary(method.getResponseBody());
		} catch (IOException e) {
			logger.error("send request fail: " + request.getApi(), e);
		} finally {
			// Releasing in finally returns the connection to the pool even when execution fails,
			// so the pool of maxConnections doesn't drain.
			method.releaseConnection();
		}
		return request;
	}

	public void asyncSendRequest(final InternalApiRequest request,
			final ProtocolResponseHandler handler) throws RejectException {
		try {
			executor.execute(new Runnable() {
				public void run() {
					try {
						sendRequest(request);
					} finally {
						// The handler runs in finally, so it is called even when sending throws.
						// This matters because the handler may count down a batch.
						handler.handle(request);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			throw new RejectException("request queue is full: " + request.getApi(), e);
		}
	}
}
