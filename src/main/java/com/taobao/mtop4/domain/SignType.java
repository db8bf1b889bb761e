package com.taobao.mtop4.domain;

/**
 * How a request is signed: with the appkey and appSecret alone, or with the user's ecode too.
 */
public enum SignType {

	APPKEY,

	/**
	 * Needs sid and ecode set, or send throws before sending.
	 */
	ECODE;
}
