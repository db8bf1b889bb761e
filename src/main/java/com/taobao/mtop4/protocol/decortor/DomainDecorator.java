/*
 * Copies the domain from the request's Config onto the request, then passes the request to the
 * next decorator if one is set.
 */
package com.taobao.mtop4.protocol.decortor;

import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.protocol.MtopApiRequestDecorator;

public class DomainDecorator implements MtopApiRequestDecorator {
	
	private MtopApiRequestDecorator decorator;
	
	public DomainDecorator() {
	}
	
	public DomainDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}

	public void addParam(InternalApiRequest request) {
		// The request must already carry a Config here, or this line throws.
		String domain = request.getConfig().getDomain();
		request.setDomain(domain);
		
		if(decorator != null)
			this.decorator.addParam(request);
	}

	public void setDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}

}
