/*
 * Concrete client that sets up an HTTP connector over a v4 transfer and a decorator chain, and
 * adds a check for ecode-signed requests. Both constructors build the same chain, running
 * DataParamDecorator, then TimestampDecorator, then DomainDecorator, then SignDecorator. The send
 * and asyncSend methods come from AbstractApiClient.
 */
package com.taobao.mtop4.tools;

import com.taobao.mtop.core.tools.AbstractApiClient;
import com.taobao.mtop4.connector.HttpConnector;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.SignType;
import com.taobao.mtop4.protocol.decortor.DataParamDecorator;
import com.taobao.mtop4.protocol.decortor.DomainDecorator;
import com.taobao.mtop4.protocol.decortor.SignDecorator;
import com.taobao.mtop4.protocol.decortor.TimestampDecorator;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;
import com.taobao.mtop4.transfer.MtopV4HttpTransferImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * client used to send mtop request
 * 
 *
 */
public class ApiClientImpl extends
		AbstractApiClient implements ApiClient {

	private static Logger logger = LoggerFactory.getLogger(ApiClientImpl.class);

	/**
	 * default constructor
	 */
	public ApiClientImpl() {
		this.connector = new HttpConnector(new MtopV4HttpTransferImpl());
		// Order matters here: each decorator calls the next one after its own work, so
		// SignDecorator runs last and signs the serialized data and the fresh timestamp.
		this.decorator = new DataParamDecorator(new TimestampDecorator(
				new DomainDecorator(new SignDecorator())));
	}

	/**
	 * @param maxConnections  max open connections
	 * @param connectionTimeout connection maybe establish timeout
	 * @param soTimeout time out of get socket's input stream
	 * @param queueSize size of the connector's request queue
	 */
	public ApiClientImpl(int maxConnections, long connectionTimeout,
			int soTimeout, int queueSize) {
		this.connector = new HttpConnector(maxConnections, connectionTimeout,
				soTimeout, queueSize, new MtopV4HttpTransferImpl());
		this.decorator = new DataParamDecorator(new TimestampDecorator(
				new DomainDecorator(new SignDecorator())));
	}

	@Override
	protected void validate(MtopApiRequest request)
			throws MtopProtocolException {
		// Only ecode-signed requests are checked. They need a non-blank sid and ecode, since both
		// go into the sign, and otherwise an exception carrying the missing-field message is
		// thrown.
		if(request.getSignType() == SignType.ECODE) {
			if (isBlank(request.getSid())) {
				throw new MtopProtocolException(request,"FAIL_SYS_MISSING_SID");
			}
			if (isBlank(request.getEcode())) {
				throw new MtopProtocolException(request,"FAIL_SYS_MISSING_ECODE");
			}
		}
	}
	
	/**
	 * A null, empty or whitespace-only string, for example "  ", counts as blank.
	 */
	private boolean isBlank(String str) {
		if (null == str) {
			return true;
		}
		if ("".equals(str.trim())) {
			return true;
		}
		return false;
	}
}
