/*
 * Starts one embedded HTTP server for the whole class on the global config's port. Each exchange
 * is parsed into a Received record and answered with JSON echoing the path and the raw data param;
 * non-slow exchanges are also queued for the tests to poll. Tests send through ApiClientImpl or
 * ApiClientS2SImpl, take the next record, and check its path, headers, params, sign and body
 * against what was sent. Paths containing "slow" are held on a latch and never queued, which lets
 * a test fill a small client's threads and queue.
 */
package com.taobao.mtop4.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.mtop.s2s.tools.ApiClientS2SImpl;
import com.taobao.mtop4.connector.exception.RejectException;
import com.taobao.mtop4.domain.DefaultConfig;
import com.taobao.mtop4.domain.InternalApiRequest;
import com.taobao.mtop4.domain.Location;
import com.taobao.mtop4.domain.MtopApiRequest;
import com.taobao.mtop4.domain.MtopApiResponse;
import com.taobao.mtop4.domain.MultipleRequest;
import com.taobao.mtop4.domain.RequestMethod;
import com.taobao.mtop4.domain.SignType;
import com.taobao.mtop4.protocol.ConfigFactory;
import com.taobao.mtop4.protocol.MtopApiRequestFactoryImpl;
import com.taobao.mtop4.protocol.ResponseDeserializer;
import com.taobao.mtop4.protocol.exception.MtopProtocolException;
import com.taobao.mtop4.transfer.MtopS2SHttpTransferImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients against a server that records what arrives and answers JSON with the path and the
 * data it got; the server listens where the test mtop4.properties points the global config.
 */
public class ApiClientTest {
	private static HttpServer server;
	/**
	 * The queue is shared between server threads and the test thread. It is cleared before each
	 * test, so a test only sees its own requests.
	 */
	private static final BlockingQueue<Received> received = new LinkedBlockingQueue<Received>();
	/**
	 * A zero count makes await return at once; a test swaps in a one-count latch to hold slow
	 * requests until it counts down.
	 */
	private static CountDownLatch slow = new CountDownLatch(0);

	private final ApiClient client = new ApiClientImpl();

	/**
	 * answer is exactly the body the server sent back, so tests can compare it with the client's
	 * response bytes.
	 */
	static class Received {
		String method;
		String path;
		Headers headers;
		Map<String, String> query;
		Map<String, String> form;
		String answer;

		String header(String name) throws IOException {
			String value = headers.getFirst(name);
			// Header values are URL-decoded before comparison; a missing header stays null.
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		}

		Map<String, String> params() {
			// GET carries its params in the query string, and any other method carries them in the
			// form body.
			return "GET".equals(method) ? query : form;
		}
	}

	@BeforeClass
	public static void startServer() throws IOException {
		int port = ConfigFactory.getGlobalConfig().getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Received r = new Received();
				r.method = exchange.getRequestMethod();
				r.path = exchange.getRequestURI().getPath();
				r.headers = exchange.getRequestHeaders();
				r.query = parse(exchange.getRequestURI().getRawQuery());
				// Only the body's first line is read, which holds the whole url-encoded form. An
				// empty GET body gives null, and parse turns that into an empty map.
				r.form = parse(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine());
				Map<String, String> params = r.params();
				// data is inserted raw, so data {"id":"5"} yields
				// {"path":"/gw/...","data":{"id":"5"}}.
				r.answer = "{\"path\":\"" + r.path + "\",\"data\":" + params.get("data") + "}";
				if (r.path.contains("slow")) {
					try {
						// Holds this worker thread until the latch opens or 5 s pass, keeping the
						// client's connection busy.
						slow.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				} else {
					received.add(r);
				}
				byte[] body = r.answer.getBytes("UTF-8");
				// The content length is the byte count of the UTF-8 body, not the string length.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void clear() {
		received.clear();
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null)
			return params;
		// Each pair is split at its first "=", so a value may itself contain "=". Both sides are
		// URL-decoded.
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return params;
	}

	/**
	 * The tests that pass a config use this one, aimed at the running server's actual port with
	 * prefix gw and fixed key, secret, device id and ttid. host, imei, imsi and nq stay unset.
	 */
	private static DefaultConfig config() {
		DefaultConfig config = new DefaultConfig();
		config.setDomain("localhost");
		config.setPort(server.getAddress().getPort());
		config.setPathPrefix("gw");
		config.setAppkey("key1");
		config.setAppsecret("secret1");
		config.setDeviceid("dev1");
		config.setTtid("ttid1");
		return config;
	}

	private static MtopApiRequest request(String api, Object id) {
		MtopApiRequest request = new MtopApiRequestFactoryImpl().getRequest(api, "1.0");
		// LinkedHashMap keeps id before ok, so the serialized data has a fixed order and can be
		// compared as a string.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", id);
		params.put("ok", true);
		request.setParams(params);
		return request;
	}

	private static Received next() throws InterruptedException {
		// Waits up to 5 s for a server thread to record an exchange; null means the request never
		// arrived.
		Received r = received.poll(5, TimeUnit.SECONDS);
		assertTrue("nothing arrived", r != null);
		return r;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Recomputes the sign from what arrived, over
	 * ecode&appkey&data&t&api&v&sid&ttid&deviceId&lat&lng.
	 */
	private static void assertSigned(Received r, String appsecret, String ecode) throws Exception {
		// "/gw/mtop.test.echo/1.0/" splits into "", "gw", "mtop.test.echo", "1.0", so indices 2
		// and 3 are the api and the version as sent.
		String[] path = r.path.split("/");
		// m-location is "lng,lat", so lat is element 1 and lng element 0. With no header, ""
		// splits to one empty element and both become empty.
		String[] lngLat = orEmpty(r.header("m-location")).split(",");
		// An absent ecode, sid or device id counts as an empty string; appkey, data, t and ttid
		// are used exactly as they arrived.
		String base = String.join("&", orEmpty(ecode), r.header("m-appkey"), r.params().get("data"), r.header("m-t"),
				path[2], path[3], orEmpty(r.header("m-sid")), r.header("m-ttid"), orEmpty(r.header("m-devid")),
				lngLat.length > 1 ? lngLat[1] : "", lngLat[0]);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(appsecret.getBytes("UTF-8"), "HmacSHA1"));
		// The expected sign is the lowercase hex HMAC-SHA1 of the base string under the app
		// secret.
		assertEquals(Hex.encodeHexString(mac.doFinal(base.getBytes("UTF-8"))), r.header("m-sign"));
	}

	@Test
	public void signsAndSendsGetAndPostWithNumbersAsStrings() throws Exception {
		// Both request methods must give the same path, data, headers and sign; only where the
		// params travel differs.
		for (RequestMethod method : RequestMethod.values()) {
			MtopApiRequest request = request("Mtop.Test.Echo", 5);
			request.setRequestMethod(method);
			Location location = new Location();
			location.setLng(120.1);
			location.setLat(30.2);
			request.setLocation(location);
			MtopApiResponse response = client.send(request, config());

			Received r = next();
			assertEquals(method.getMethodType(), r.method);
			// The api is lowercased in the path, and the path ends with a slash after the version.
			assertEquals("/gw/mtop.test.echo/1.0/", r.path);
			// The number 5 and the boolean true arrive as JSON strings.
			assertEquals("{\"id\":\"5\",\"ok\":\"true\"}", r.params().get("data"));
			assertEquals("key1", r.header("m-appkey"));
			assertEquals("dev1", r.header("m-devid"));
			assertEquals("ttid1", r.header("m-ttid"));
			assertEquals("120.1,30.2", r.header("m-location"));
			assertSigned(r, "secret1", null);
			assertEquals(r.answer, new String(response.getBinary(), "UTF-8"));
		}
	}

	@Test
	public void sendsByTheGlobalConfigAndDeserializes() throws Exception {
		MtopApiResponse response = client.send(request("Mtop.Test.Echo", 1), new JsonDeserializer());
		Received r = next();
		// With no config passed, the client uses the global one, with prefix global and key
		// globalkey.
		assertEquals("/global/mtop.test.echo/1.0/", r.path);
		assertEquals("globalkey", r.header("m-appkey"));
		// set by ConfigFactory before load, and not named in the file
		assertEquals("123456", r.header("m-devid"));
		assertEquals("30000@taobao_iphone_4.0.0", r.header("m-ttid"));
		assertSigned(r, "globalsecret", null);
		assertEquals("1", ((JsonNode) response.getMessage()).get("data").get("id").asText());

		try {
			// A null deserializer is refused with a RuntimeException, and the poll below confirms
			// nothing was sent.
			client.send(request("Mtop.Test.Echo", 1), (ResponseDeserializer) null);
			fail();
		} catch (RuntimeException e) {
		}
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void ecodeNeedsSidAndEcodeAndIsSigned() throws Exception {
		MtopApiRequest request = request("Mtop.Test.User", 1);
		request.setSignType(SignType.ECODE);
		// ECODE signing checks sid before ecode, and each missing one fails before any request
		// goes out.
		try {
			client.send(request);
			fail();
		} catch (MtopProtocolException e) {
			assertEquals("FAIL_SYS_MISSING_SID", e.getMessage());
		}
		request.setSid("sid1");
		try {
			client.send(request);
			fail();
		} catch (MtopProtocolException e) {
			assertEquals("FAIL_SYS_MISSING_ECODE", e.getMessage());
		}
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));

		request.setEcode("ecode1");
		client.send(request);
		Received r = next();
		assertEquals("sid1", r.header("m-sid"));
		// The same secret signs ecode requests, with the ecode leading the base string.
		assertSigned(r, "globalsecret", "ecode1");
	}

	@Test
	public void asyncSendHandsOverTheDeserializedAnswerAndRejectsWhenFull() throws Exception {
		final BlockingQueue<MtopApiRequest> handled = new LinkedBlockingQueue<MtopApiRequest>();
		ResponseHandler handler = new ResponseHandler() {
			public void handle(MtopApiRequest request) {
				handled.add(request);
			}
		};
		MtopApiRequest request = request("Mtop.Test.Echo", 7);
		client.asyncSend(request, handler, new JsonDeserializer());
		// The handler receives the very request object that was sent, with its response already
		// deserialized.
		assertTrue(request == handled.poll(5, TimeUnit.SECONDS));
		assertEquals("7", ((JsonNode) request.getApiResponse().getMessage()).get("data").get("id").asText());

		// With room for one running and one queued send, the first slow send takes the thread, the
		// second waits, and the third is rejected.
		ApiClientImpl small = new ApiClientImpl(1, 1000, 5000, 1);
		// The latch is assigned before the sends so server threads wait on it. It is opened in
		// finally so held exchanges finish even if the test fails.
		slow = new CountDownLatch(1);
		try {
			small.asyncSend(request("Mtop.Test.Slow", 1), handler, config());
			small.asyncSend(request("Mtop.Test.Slow", 2), handler, config());
			try {
				small.asyncSend(request("Mtop.Test.Slow", 3), handler, config());
				fail();
			} catch (RejectException e) {
			}
		} finally {
			slow.countDown();
		}
	}

	@Test
	public void batchAnswersEachRequestInOrder() throws Exception {
		List<MtopApiRequest> requests = new ArrayList<MtopApiRequest>();
		for (int i = 0; i < 3; i++) {
			requests.add(request("Mtop.Test.Echo", i));
		}
		long start = System.currentTimeMillis();
		List<MtopApiResponse> responses = new ApiClientImpl().send(requests, config(), new JsonDeserializer());
		// Finishing within 2 s shows the batch returned once all answers were in, not after
		// waiting out a timeout.
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertEquals(3, responses.size());
		for (int i = 0; i < 3; i++) {
			// Responses come back in the order the requests were added, as each echoed id shows.
			assertEquals(String.valueOf(i), ((JsonNode) responses.get(i).getMessage()).get("data").get("id").asText());
		}
		// Drops the three echoes so next() below sees only the interrupted batch's request.
		received.clear();

		// an interrupted wait is not on time, and the interrupt stays set for the caller
		Thread.currentThread().interrupt();
		// With the thread already interrupted, send returns false, yet the request still goes out,
		// as next() confirms.
		assertFalse(new MultipleRequest().addRequest(request("Mtop.Test.Echo", 1)).send(new ApiClientImpl(), config(), null));
		// Thread.interrupted both checks and clears the flag, leaving the thread clean for later
		// tests.
		assertTrue(Thread.interrupted());
		next();
	}

	@Test
	public void s2sSendsItsParamsToS2sDo() throws Exception {
		ApiClientS2SImpl s2s = new ApiClientS2SImpl();
		for (RequestMethod method : RequestMethod.values()) {
			MtopApiRequest request = request("Mtop.Test.Echo", 5);
			request.setRequestMethod(method);
			request.setSid("sid1");
			MtopApiResponse response = s2s.send(request, config());

			Received r = next();
			assertEquals(method.getMethodType(), r.method);
			// Every s2s request goes to one fixed endpoint, with api and v as params instead of
			// path segments.
			assertEquals("/rest/s2s.do", r.path);
			Map<String, String> params = r.params();
			assertEquals("mtop.test.echo", params.get("api"));
			assertEquals("1.0", params.get("v"));
			assertEquals("{\"id\":\"5\",\"ok\":\"true\"}", params.get("data"));
			assertEquals("ttid1", params.get("ttid"));
			assertEquals("key1", params.get("appKey"));
			assertEquals("sid1", params.get("sid"));
			// t is in seconds and must be within a minute of now.
			assertTrue(Math.abs(Long.parseLong(params.get("t")) - System.currentTimeMillis() / 1000) < 60);
			assertEquals(r.answer, new String(response.getBinary(), "UTF-8"));
		}

		// the thinner s2s transfer keeps the URL's api and v on GET
		InternalApiRequest request = (InternalApiRequest) request("Mtop.Test.Echo", 5);
		request.setConfig(config());
		// The transfer returns a GetMethod directly, so its query string can be checked without
		// sending.
		GetMethod get = (GetMethod) new MtopS2SHttpTransferImpl().transfer(request);
		assertTrue(get.getQueryString().startsWith("api=mtop.test.echo&v=1.0&data="));
	}
}
