package com.taobao.mtop4.transport;

/**
 * Kinds of transport a request can travel on.
 */
public enum TransportProtocolType {

	HTTP;
}
