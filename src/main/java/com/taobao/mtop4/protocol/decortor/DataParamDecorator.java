/*
 * Fills the request's data field with the JSON form of its parameter map, then passes the request
 * to the next decorator if one is set.
 */
package com.taobao.mtop4.protocol.decortor;

import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.protocol.MtopApiRequestDecorator;
import com.taobao.mtop4.tools.JsonSerializer;

import java.util.Map;

public class DataParamDecorator implements MtopApiRequestDecorator {

	private MtopApiRequestDecorator decorator;
	private JsonSerializer jsonSerializer;
	
	public DataParamDecorator() {
		jsonSerializer = new JsonSerializer();
	}
	
	public DataParamDecorator(MtopApiRequestDecorator decorator) {
		jsonSerializer = new JsonSerializer();
		this.decorator = decorator;
	}
	
	public void setDecorator(MtopApiRequestDecorator decorator) {
		this.decorator = decorator;
	}
	
	public void addParam(InternalApiRequest request) {
		Map<String,Object> map = request.getParams();
		// Data that is already set is kept, and with no params map data stays null. If
		// serialization fails, the serializer returns null, so data also stays null.
		if(request.getData() == null && map != null) {
			request.setData(jsonSerializer.serialize(map));
		}
		if(decorator != null) {
			decorator.addParam(request);
		}
	}
}
