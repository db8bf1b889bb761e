/*
 * Server-to-server client that wires an HTTP connector over MtopS2SHttpTransferImpl and a chain of
 * decorators, and accepts every request without checks.
 */
package com.taobao.mtop.s2s.tools;

import com.taobao.mtop.core.tools.AbstractApiClient;
import com.taobao.mtop.s2s.transfer.MtopS2SHttpTransferImpl;
import com.taobao.mtop4.connector.HttpConnector;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.protocol.decortor.DataParamDecorator;
import com.taobao.mtop4.protocol.decortor.DomainDecorator;
import com.taobao.mtop4.protocol.decortor.TimestampDecorator;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;

/**
 * 调用api接口的入口类. server to server请求
 *
 */
public class ApiClientS2SImpl extends AbstractApiClient {
	
	public ApiClientS2SImpl() {
		super();
		connector = new HttpConnector(new MtopS2SHttpTransferImpl());
		// The decorators wrap one another, so a single addParam call on the outer one reaches all
		// three.
		decorator = new DataParamDecorator(new TimestampDecorator(new DomainDecorator()));
	}

	/**
	 * Left empty, so no request is rejected before sending.
	 */
	@Override
	protected void validate(MtopApiRequest request)
			throws MtopProtocolException {
	}

}
