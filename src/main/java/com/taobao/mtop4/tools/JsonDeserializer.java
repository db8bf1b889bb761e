/*
 * Parses the response body bytes into a Jackson JsonNode tree, stores the tree on the response as
 * its message, and returns it.
 */
package com.taobao.mtop4.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.protocol.ResponseDeserializer;

public class JsonDeserializer implements ResponseDeserializer {
	private static final ObjectMapper mapper = new ObjectMapper();
	
	public Object deserialize(MtopApiResponse resp) {
		try {
			JsonNode node = mapper.readTree(resp.getBinary());
			resp.setMessage(node);
			return node;
		} catch (Exception e) {
			throw new RuntimeException("read tree from output stream fail.");
		}
	}
}
