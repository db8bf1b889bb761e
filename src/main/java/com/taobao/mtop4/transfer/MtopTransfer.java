package com.taobao.mtop4.transfer;

import com.taobao.mtop4.domain.InternalApiRequest;

/**
 * 这里的transfer即最后协议转换包装后的数据
 */
public interface MtopTransfer {
	/**
	 * 将internalApiRequest协议上层Api请求协议为传输层的请求协议
	 * 
	 * @param internalApiRequest
	 * @return
	 */
	public Object transfer(InternalApiRequest internalApiRequest);
}
