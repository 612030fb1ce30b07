/*
 * Tests of three HTTP paths against a local HttpServer: the blocking http_request, Connection's
 * callbacks and HttpRequest's polled state. The server thread writes each request as method, path
 * and body into a copy-on-write list that the test thread reads. Engine.await runs the main
 * looper, where the Connection listener is expected to be called, until the results arrive.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private HttpServer server;
	private String base;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private MainActivity activity;

	/** /body answers "hello", /text Japanese text, /empty nothing, /echo the method and the request body, the rest 404. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + path + " " + body);
			String answer = path.equals("/body") ? "hello" : path.equals("/text") ? TEXT : path.equals("/echo") ? exchange.getRequestMethod() + " " + body : "";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			int status = path.equals("/missing") ? 404 : 200;
			// A length of -1 tells HttpServer no body follows, which /empty and /missing use.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Engine.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** 3000 bytes of three-byte characters, so reads of 1024 bytes split characters. */
	private static final String TEXT = "日本語".repeat(333) + "あ";

	private static String refusedUrl() throws Exception {
		// The socket is closed on leaving try, so nothing listens on the port and a connect is
		// expected to be refused.
		try (ServerSocket socket = new ServerSocket(0)) { return "http://127.0.0.1:" + socket.getLocalPort() + "/"; }
	}

	@Test
	public void blockingRequestGivesTheBodyEmptyOrNull() throws Exception {
		assertEquals("hello", activity.http_request(base + "/body"));
		// The Japanese text must come back unchanged despite the split reads.
		assertEquals(TEXT, activity.http_request(base + "/text"));
		assertEquals("", activity.http_request(base + "/empty"));
		assertNull(activity.http_request(refusedUrl()));
	}

	@Test
	public void connectionReportsCodesToItsListener() throws Exception {
		final List<String> got = new CopyOnWriteArrayList<>();
		// The suffix marks any callback not on the main thread; none of the expected entries has
		// it.
		Connection.Listner listner = (code, recieve) -> got.add(code + ":" + recieve + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the UI thread"));
		// http_req to /body gets no listener here; its request is the first the server is expected
		// to log.
		activity.http_req(base + "/body", null, 0, 0);
		Connection.send(base + "/echo", "a=1&b=2", listner);
		// Waiting for getCount to reach 0 keeps each send after the previous one, so the logged
		// order is fixed.
		Engine.await(() -> got.size() == 1 && Connection.getCount() == 0);
		Connection.send(base + "/missing", null, listner);
		Engine.await(() -> got.size() == 2 && Connection.getCount() == 0);
		Connection.send(refusedUrl(), null, listner);
		Engine.await(() -> got.size() == 3);

		// A body turns the request into a POST; success reports 0 with the body, the 404 reports
		// 404 with no body, and the refused connection reports 600.
		assertEquals(Arrays.asList("0:POST a=1&b=2", "404:null", "600:null"), got);
		assertEquals(Arrays.asList("GET /body ", "POST /echo a=1&b=2", "GET /missing "), requests);
		assertEquals(0, Connection.getCount());
	}

	@Test
	public void polledRequestMovesToReceived() throws Exception {
		HttpRequest get = new HttpRequest();
		HttpRequest post = new HttpRequest();
		HttpRequest failed = new HttpRequest();
		get.send(base + "/body", null);
		assertEquals(HttpRequest.StateProcessing, get.getState());
		post.send(base + "/echo", "x=1");
		failed.send(refusedUrl(), "");
		// Waits until the three states add up to three times StateRecieved.
		Engine.await(() -> get.getState() + post.getState() + failed.getState() == 3 * HttpRequest.StateRecieved);

		assertEquals(200, get.getRecieveStatus());
		assertEquals("hello", get.getRecieveData());
		assertEquals("POST x=1", post.getRecieveData());
		// A failed request is still expected to reach StateRecieved, with status 0 and empty data.
		assertEquals(0, failed.getRecieveStatus());
		assertEquals("", failed.getRecieveData());
		get.resetState();
		assertEquals(HttpRequest.StateIdle, get.getState());
	}
}
