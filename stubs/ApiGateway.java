/*
 * Stand-in for the API gateway, which can't be had here. It checks what the clients send, with no
 * canned answers: on /<prefix>/<api>/<v>/ it recomputes the HMAC-SHA1 sign from the data and the
 * m- headers, over the base string that ApiParamUtil documents; on /rest/s2s.do it checks the
 * appKey. Each answer is JSON with the api, the v, the ret and the data received.
 * JDK only, started from its source:
 *   java stubs/ApiGateway.java <port> <appkey> <appsecret> [<ecode>]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiGateway {
	private static String appkey;
	private static String appsecret;
	private static String ecode;

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: java stubs/ApiGateway.java <port> <appkey> <appsecret> [<ecode>]");
			System.exit(2);
		}
		appkey = args[1];
		appsecret = args[2];
		ecode = args.length > 3 ? args[3] : null;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", ApiGateway::handle);
		server.start();
		System.out.println("ApiGateway stand-in listening on localhost:" + args[0]);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			String api, v, ret;
			if (path.equals("/rest/s2s.do")) {
				api = params.get("api");
				v = params.get("v");
				ret = appkey.equals(params.get("appKey")) ? "SUCCESS" : "FAIL_SYS_INVALID_APPKEY";
			} else {
				String[] parts = path.split("/");
				if (parts.length != 4) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				api = parts[2];
				v = parts[3];
				String sign = header(exchange, "m-sign");
				boolean signed = sign(exchange, params, api, v, "").equals(sign)
						|| (ecode != null && header(exchange, "m-sid") != null
								&& sign(exchange, params, api, v, ecode).equals(sign));
				ret = signed ? "SUCCESS" : "FAIL_SYS_ILLEGAL_SIGN";
			}
			String data = params.get("data");
			System.out.println(exchange.getRequestMethod() + " " + path + " " + api + " " + v + " -> " + ret);
			byte[] answer = ("{\"api\":\"" + api + "\",\"v\":\"" + v + "\",\"ret\":\"" + ret
					+ "\",\"data\":" + (data == null || data.isEmpty() ? "null" : data) + "}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * ecode&appkey&data&t&api&v&sid&ttid&deviceId&lat&lng, where a missing sid, ttid, deviceId or
	 * location is empty and any other missing field is the text "null", as the client writes it.
	 */
	private static String sign(HttpExchange exchange, Map<String, String> params, String api, String v,
			String ecode) throws Exception {
		String[] lngLat = orEmpty(header(exchange, "m-location")).split(",", 2);
		String base = String.join("&", ecode, String.valueOf(header(exchange, "m-appkey")),
				String.valueOf(params.get("data")), String.valueOf(header(exchange, "m-t")), api, v,
				orEmpty(header(exchange, "m-sid")), orEmpty(header(exchange, "m-ttid")),
				orEmpty(header(exchange, "m-devid")), lngLat.length > 1 ? lngLat[1] : "", lngLat[0]);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(appsecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return HexFormat.of().formatHex(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null || value.isEmpty() ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A pair without "=" has no value, as the client sends a null one.
	 */
	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			params.put(name, i < 0 ? null : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
