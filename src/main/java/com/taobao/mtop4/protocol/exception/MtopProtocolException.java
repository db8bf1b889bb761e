/*
 * Checked exception for request protocol errors. The two-argument constructor takes a message,
 * which becomes the exception message.
 */
package com.taobao.mtop4.protocol.exception;

import com.taobao.mtop4.domain.MtopApiRequest;

public class MtopProtocolException extends Exception {

	private static final long serialVersionUID = -8021365414570628801L;
	
	@SuppressWarnings("unused")
	private MtopApiRequest request;
	
	public MtopProtocolException(){	
	}
	
	public MtopProtocolException(MtopApiRequest request,String msg){
    	super(msg);
    }
}
