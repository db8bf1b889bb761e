/*
 * Builds one item-detail request for each of two clients from a shared params map and sends it
 * with no config passed. It prints the first answer's deserialized message and the second's raw
 * body as UTF-8 text.
 */
import com.taobao.mtop.s2s.tools.ApiClientS2SImpl;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.protocol.MtopApiRequestFactoryImpl;
import com.taobao.mtop4.tools.ApiClientImpl;
import com.taobao.mtop4.tools.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request through each client, where example/mtop4.properties points the global
 * config, and prints the answers.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		MtopApiRequestFactoryImpl factory = new MtopApiRequestFactoryImpl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", 42);
		params.put("withSku", true);

		MtopApiRequest request = factory.getRequest("Mtop.Item.Detail", "1.0");
		request.setParams(params);
		// The JSON deserializer runs before send returns, so getMessage holds the parsed answer.
		MtopApiResponse response = new ApiClientImpl().send(request, new JsonDeserializer());
		System.out.println("mtop4: " + response.getMessage());

		// A second request from the factory gets its own response object while reusing the same
		// params map.
		MtopApiRequest s2sRequest = factory.getRequest("Mtop.Item.Detail", "1.0");
		s2sRequest.setParams(params);
		response = new ApiClientS2SImpl().send(s2sRequest);
		// This client leaves the answer as raw bytes, so they are decoded here.
		System.out.println("s2s:   " + new String(response.getBinary(), "UTF-8"));
	}
}
