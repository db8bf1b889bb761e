package com.taobao.mtop4.transport;

/**
 * 传输层协议
 */
public interface TransportProtocol {
    
	/**
	 * 获取传输类型 
	 * @return
	 */
	public TransportProtocolType getTransportProtocolType();
    
	/**
	 * 获取传输属性值
	 * @param key
	 * @return
	 */
    public String getTransportProperty(String key);
}
