/*
 * Two HTTP request methods, each carrying its name as a string.
 */
package com.taobao.mtop4.domain;

public enum RequestMethod {
	
	GET("GET"),
	
	POST("POST");
	
	private String methodType;

	private RequestMethod(String method) {
		this.methodType = method;
	}

	public String getMethodType() {
		return methodType;
	}
	
}
