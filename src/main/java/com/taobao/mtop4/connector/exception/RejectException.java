package com.taobao.mtop4.connector.exception;

/**
 * Raised when an asynchronous request can't be queued.
 */
public class RejectException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * HttpConnector passes the executor's RejectedExecutionException as cause.
	 */
	public RejectException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
