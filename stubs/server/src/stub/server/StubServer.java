/*
 * Stand-in for the app's backend (unavailable here). Serves every REST path the app posts to, its web pages,
 * images and the update file, over http on 127.0.0.1:80 and https on 127.0.0.1:443 for any host name
 * (stubs/hosts maps the app's hosts to 127.0.0.1); "//" in request paths is collapsed. It speaks HTTP/1.1
 * itself (one request per connection) because the JDK's com.sun.net.httpserver rejects request targets
 * starting with "//" (400 "Bad request URI"), and the app's URLs send exactly those. State lives in memory
 * (StubState, loaded from stubs/server/seed.json, path relative to the project root). Push messages go to the
 * broker at tcp://127.0.0.1:6003 (the app's mqtt.example) with Paho; without a broker they are logged only.
 *
 * API for tests and the start command: start() (once per JVM), reset() (reload the seed; the setting
 * stub.version, when set, replaces the seed's version record), stop().
 * Image URLs: http://chronic.clinic.example/img/<name>.png (solid-colour PNG made from the name),
 * uploaded pictures http://chronic.clinic.example/upload/<id>.jpg, update file /download/<name>.apk.
 *
 * stubs/keystore.jks (password changeit) holds this server's key (PrivateKeyEntry "stub-server") and its
 * self-signed certificate as trustedCertEntry "stub-server-cert" (the tests' javax.net.ssl.trustStore).
 * Remade from the project root with:
 *   rm -f stubs/keystore.jks
 *   keytool -genkeypair -storetype JKS -keystore stubs/keystore.jks -storepass changeit -keypass changeit \
 *     -alias stub-server -keyalg RSA -keysize 2048 -startdate 2020/01/01 -validity 36500 \
 *     -dname "CN=chronic.clinic.example, O=backend stand-in" \
 *     -ext "SAN=dns:api.example,dns:api.service.example,dns:chat.clinic.example,dns:chronic.clinic.example,dns:health-api.example,dns:health-portal.example,dns:health-records.example,dns:health-server.example,dns:health-service.example,dns:health.example,dns:mqtt.example,dns:records.example,dns:server.example,dns:service.example,dns:update.clinic.example,dns:updates.example,dns:localhost,ip:127.0.0.1"
 *   keytool -exportcert -rfc -keystore stubs/keystore.jks -storepass changeit -alias stub-server -file /tmp/stub-server.crt
 *   keytool -importcert -noprompt -storetype JKS -keystore stubs/keystore.jks -storepass changeit \
 *     -alias stub-server-cert -file /tmp/stub-server.crt
 * (the SAN list = every host in stubs/hosts)
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import static stub.server.StubState.count;
import static stub.server.StubState.find;
import static stub.server.StubState.newestFirst;
import static stub.server.StubState.now;
import static stub.server.StubState.s;
import static stub.server.StubState.where;

public final class StubServer {

	static final String HOST = "http://chronic.clinic.example";
	private static final String BROKER = "tcp://127.0.0.1:6003";
	/** The loopback address served (setting stub.ip, 127.0.0.1 unless given); stubs/hosts points the app's hosts at it. */
	private static final String ADDRESS = System.getProperty("stub.ip", "127.0.0.1");
	private static final String KEYSTORE = "stubs/keystore.jks";
	// JVM-wide handles (system properties are shared by every class loader, e.g. Robolectric's sandbox)
	private static final String KEY_RESET = "stub.server.reset";
	private static final String KEY_STOP = "stub.server.stop";

	private final StubState state = new StubState();
	private ServerSocket http;
	private ServerSocket https;
	private ExecutorService pool;
	private ExecutorService pushPool;
	private MqttClient mqtt;

	/** Starts the stand-in; does nothing when one already runs in this JVM. */
	public static synchronized void start() {
		if (System.getProperties().get(KEY_STOP) != null) {
			return;
		}
		final StubServer server = new StubServer();
		try {
			server.open();
		} catch (Exception e) {
			server.close();
			throw new IllegalStateException("backend stand-in did not start", e);
		}
		System.getProperties().put(KEY_RESET, (Runnable) () -> {
			synchronized (server.state) {
				server.state.load();
			}
		});
		System.getProperties().put(KEY_STOP, (Runnable) server::close);
	}

	/** Reloads the seed into the running stand-in's memory. */
	public static synchronized void reset() {
		Object r = System.getProperties().get(KEY_RESET);
		if (r != null) {
			((Runnable) r).run();
		}
	}

	public static synchronized void stop() {
		Object r = System.getProperties().remove(KEY_STOP);
		System.getProperties().remove(KEY_RESET);
		if (r != null) {
			((Runnable) r).run();
		}
	}

	/** Handy for trying the stand-in by hand: starts it and waits. */
	public static void main(String[] args) throws InterruptedException {
		start();
		new CountDownLatch(1).await();
	}

	private void open() throws Exception {
		state.load();
		pool = Executors.newCachedThreadPool(daemon("stub-server-http"));
		pushPool = Executors.newSingleThreadExecutor(daemon("stub-server-push"));
		http = listen(new ServerSocket(), 80);
		https = listen(sslContext().getServerSocketFactory().createServerSocket(), 443);
		log("listening on " + ADDRESS + ":80 (http) and " + ADDRESS + ":443 (https)");
	}

	private void close() {
		for (ServerSocket ss : new ServerSocket[] { http, https }) {
			try {
				if (ss != null) {
					ss.close();
				}
			} catch (IOException e) {
				log("close: " + e);
			}
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		if (pushPool != null) {
			pushPool.shutdownNow();
		}
		if (mqtt != null) {
			try {
				mqtt.disconnectForcibly(500);
				mqtt.close();
			} catch (Exception e) {
				log("broker disconnect: " + e);
			}
		}
		log("stopped");
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static java.util.concurrent.ThreadFactory daemon(final String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	static void log(String msg) {
		System.out.println("[backend stand-in] " + msg);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	/** A non-JSON answer. */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Binds the socket on ADDRESS:port and serves each accepted connection on the pool. */
	private ServerSocket listen(final ServerSocket ss, int port) throws IOException {
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port));
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					final Socket socket = ss.accept();
					try {
						pool.execute(() -> serve(socket));
					} catch (RejectedExecutionException e) {
						socket.close();
					}
				} catch (IOException e) {
					if (!ss.isClosed()) {
						log("accept on " + port + ": " + e);
					}
				}
			}
		}, "stub-server-accept-" + port);
		t.setDaemon(true);
		t.start();
		return ss;
	}

	/** One HTTP/1.1 exchange: request line, headers, body (Content-Length or chunked), answer, close. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String requestLine = line(in);
			if (requestLine.isEmpty()) {
				return;
			}
			String[] rl = requestLine.split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			byte[] body = body(in, headers);
			Reply r = answer(rl[0], rl.length > 1 ? rl[1] : "/", headers.get("content-type"), body);
			String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
					+ "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.US_ASCII));
			if (!"HEAD".equals(rl[0])) {
				out.write(r.body);
			}
			out.flush();
		} catch (IOException e) {
			log("connection: " + e);
		}
	}

	/** A header line without CRLF ("" at the end of input). */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (headers.containsKey("content-length")) {
			copy(in, b, Integer.parseInt(headers.get("content-length")));
		} else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
					n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
				copy(in, b, n);
				line(in);
			}
			while (!line(in).isEmpty()) {
				// trailer lines
			}
		}
		return b.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int got = in.read(buf, 0, Math.min(n, buf.length));
			if (got < 0) {
				throw new EOFException("body cut short");
			}
			out.write(buf, 0, got);
			n -= got;
		}
	}

	/** Routes one request; JSON answers become 200 application/json, unknown paths 404. */
	private Reply answer(String method, String target, String contentType, byte[] raw) {
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
		Object answer;
		try {
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			String body = new String(raw, StandardCharsets.UTF_8);
			Map<String, String> p = form(q < 0 ? "" : target.substring(q + 1));
			if (contentType == null || !contentType.startsWith("application/json")) {
				p.putAll(form(body));
			}
			synchronized (state) {
				answer = route(method, path, p, body);
			}
		} catch (Exception e) {
			log(path + ": " + e);
			return new Reply(500, "application/json;charset=UTF-8",
					fail("error", "服务器错误：" + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
		}
		if (answer instanceof Reply) {
			return (Reply) answer;
		}
		JsonObject json = answer != null ? (JsonObject) answer : fail("notFound", "无此接口：" + path);
		return new Reply(answer != null ? 200 : 404, "application/json;charset=UTF-8",
				json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static String p(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int num(String v, int dflt) {
		try {
			int n = Integer.parseInt(v.trim());
			return n > 0 ? n : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** A JSON object from a form value ("" or not JSON: empty). */
	private static JsonObject json(String v) {
		try {
			JsonElement e = JsonParser.parseString(v);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "success");
		o.addProperty("result", true);
		o.addProperty("msg", "");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private static JsonObject fail(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("result", false);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject counted(int n) {
		JsonObject o = new JsonObject();
		o.addProperty("count", n);
		return o;
	}

	/** One page {content, count, pageNum} of rows in the given order, each row shown through view. */
	private static JsonObject page(List<JsonObject> all, Map<String, String> p, Function<JsonObject, JsonObject> view) {
		int size = num(p(p, "pageSize"), 30);
		int current = num(p(p, "currentPage"), 1);
		JsonArray content = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
			content.add(view.apply(all.get(i)));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		o.addProperty("count", all.size());
		o.addProperty("pageNum", (all.size() + size - 1) / size);
		return o;
	}

	private static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
		}
		return out;
	}

	// ---------------------------------------------------------------- routes

	private Object route(String method, String path, Map<String, String> p, String body) {
		switch (path) {
		case "/rest/app/org/personal/patient/login":
			return login(p);
		case "/rest/app/org/personal/patient/smscode":
			return smsCode(p);
		case "/rest/app/org/personal/patient/modifyPwd":
			return modifyPwd(p);
		case "/rest/app/org/personal/patient/idcard/check":
			return idCardCheck(p);
		case "/appscan/version/android/manbingpatient":
			return ok(copy(state.version));
		case "/rest/app/org/personal/doctor/page":
			return doctors(p);
		case "/rest/app/org/personal/doctor/doctorInfo":
			return doctorInfo(p);
		case "/rest/question/submit":
			return askQuestion(p);
		case "/rest/question/page/by/patient":
			return ok(page(newestFirst(where(state.questions, "patientId", p(p, "patientId"))), p,
					q -> pick(q, "id", "createTime", "doctorUsername", "content", "status", "isRead")));
		case "/rest/question/id/count":
			return questionThread(p);
		case "/rest/question/reply/submit":
			return reply(p);
		case "/rest/question/unanswer/patient": {
			JsonObject o = new JsonObject();
			o.addProperty("patient", String.valueOf(unreadQuestions(p(p, "patientId"))));
			return ok(o);
		}
		case "/rest/alert/by/patient":
			return warnings(p);
		case "/rest/alert/unread":
			return ok(counted(count(where(state.warnings, "patientId", p(p, "patientId")), "isRead", false)));
		case "/rest/app/interact/intervene":
			return ok(page(newestFirst(where(state.interventions, "receiverId", s(json(p(p, "query")), "receiverId"))), p,
					this::interventionRow));
		case "/rest/app/interact/findIntervene":
			return interventionThread(p);
		case "/rest/app/interact/interveneNoReadCount":
			return ok(counted(count(where(state.interventions, "receiverId", p(p, "receiverId")), "isRead", false)));
		case "/rest/app/interact/replyIntervene":
			return replyIntervention(p);
		case "/rest/app/interact/notice":
			return ok(page(newestFirst(where(state.notices, "receiverId", s(json(p(p, "query")), "receiverId"))), p,
					StubServer::copy));
		case "/rest/app/interact/findNotice":
			return notice(p);
		case "/rest/app/interact/noticeNoReadCount":
			return ok(counted(count(where(state.notices, "receiverId", p(p, "receiverId")), "isRead", "unread")));
		case "/rest/app/doctor/patient/allowed/tijian":
			return tijian(p);
		case "/rest/app/doctor/patient/detail":
			return patientDetail(p);
		case "/rest/suggestion/submit":
			return suggestion(p);
		case "/rest/data/record/request":
			return query(p);
		case "/rest/data/record/request/app/xindianDetail":
			return ecgDetail(p);
		case "/rest/data/record/request/app/xueyang/detail":
			return spo2Detail(p);
		case "/rest/data/record/request/advice":
			return advice(p);
		case "/rest/data/record/collection":
			return submit(body);
		case "/mobile/patient/submit":
			return regist(method, p);
		default:
			break;
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			return new Reply(200, "image/png", png(path));
		}
		if (path.startsWith("/upload/")) {
			byte[] img = state.images.get(path.substring("/upload/".length()).replace(".jpg", ""));
			return img == null ? null : new Reply(200, "image/jpeg", img);
		}
		if (path.startsWith("/download/") && path.endsWith(".apk")) {
			return new Reply(200, "application/vnd.android.package-archive", apk(path));
		}
		if (path.startsWith("/mobile/")) {
			return webPage(path);
		}
		return null;
	}

	// ---------------------------------------------------------------- accounts

	private static JsonObject loginView(JsonObject patient) {
		JsonObject o = pick(patient, "patientId", "height", "sex", "orgId", "no", "headImage", "sponsorType",
				"username");
		o.addProperty("age", patient.get("age").getAsInt());
		o.addProperty("isDead", patient.get("isDead").getAsBoolean());
		return o;
	}

	private Object login(Map<String, String> p) {
		JsonObject patient = state.patientByAccount(p(p, "no"));
		if (patient == null) {
			return fail("noRecord", "账号或者手机号不存在");
		}
		if (!s(patient, "password").equals(p(p, "password"))) {
			return fail("pwdError", "密码错误");
		}
		return ok(loginView(patient));
	}

	private Object smsCode(Map<String, String> p) {
		JsonObject patient = find(state.patients, "phone", p(p, "phone"));
		if (patient == null) {
			return fail("noRecord", "手机号码不存在");
		}
		String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		state.smsCodes.put(p(p, "phone"), code);
		log("SMS to " + p(p, "phone") + ": " + code);
		JsonObject o = new JsonObject();
		o.addProperty("smsCode", code);
		o.addProperty("patientId", s(patient, "patientId"));
		return ok(o);
	}

	private Object idCardCheck(Map<String, String> p) {
		JsonObject patient = state.patientByAccount(p(p, "no"));
		if (patient == null) {
			return fail("noRecord", "账号或者手机号不存在");
		}
		if (!s(patient, "idCard").equalsIgnoreCase(p(p, "idCard"))) {
			return fail("idCardError", "身份证号码错误");
		}
		JsonObject o = new JsonObject();
		o.addProperty("patientId", s(patient, "patientId"));
		o.addProperty("smsCode", "");
		return ok(o);
	}

	private Object modifyPwd(Map<String, String> p) {
		JsonObject patient = state.patient(p(p, "patientId"));
		if (patient == null) {
			return fail("noRecord", "用户不存在");
		}
		if (!p(p, "oldPassword").isEmpty() && !p(p, "oldPassword").equals(s(patient, "password"))) {
			return fail("pwdError", "原密码错误");
		}
		patient.addProperty("password", p(p, "newPassword"));
		return ok(null);
	}

	private Object tijian(Map<String, String> p) {
		JsonObject patient = state.patient(p(p, "patientId"));
		if (patient == null) {
			return fail("noRecord", "用户不存在");
		}
		patient.addProperty("isAllowedTijian", "1".equals(p(p, "isAllowed")));
		return ok(null);
	}

	private Object patientDetail(Map<String, String> p) {
		JsonObject patient = state.patient(p(p, "patientId"));
		if (patient == null) {
			return fail("noRecord", "用户不存在");
		}
		JsonObject o = loginView(patient);
		o.addProperty("isAllowedTijian", patient.get("isAllowedTijian").getAsBoolean());
		return ok(o);
	}

	private Object suggestion(Map<String, String> p) {
		if (state.patient(p(p, "patient.id")) == null) {
			return fail("noRecord", "用户不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", state.nextId());
		o.addProperty("patientId", p(p, "patient.id"));
		o.addProperty("isAnonymous", "true".equals(p(p, "isAnonymous")));
		o.addProperty("content", p(p, "content"));
		o.addProperty("createTime", now());
		state.suggestions.add(o);
		return ok(null);
	}

	// ---------------------------------------------------------------- doctors and questions

	private Object doctors(Map<String, String> p) {
		JsonObject q = json(p(p, "query"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : state.doctors) {
			if ((s(q, "orgId").isEmpty() || s(q, "orgId").equals(s(d, "orgId")))
					&& s(d, "username").contains(s(q, "username"))
					&& (s(q, "status").isEmpty() || s(q, "status").equals(s(d, "status")))) {
				rows.add(d);
			}
		}
		return ok(page(rows, p, StubServer::copy));
	}

	private Object doctorInfo(Map<String, String> p) {
		JsonObject d = find(state.doctors, "id", p(p, "doctorId"));
		return d == null ? fail("noRecord", "医生不存在") : ok(copy(d));
	}

	/** Stores Base64 JPEG pictures (comma separated, CRLF chunks allowed); returns their URLs comma separated. */
	private String storeImages(String base64) {
		StringBuilder urls = new StringBuilder();
		for (String part : base64.split(",")) {
			if (!part.trim().isEmpty()) {
				String id = state.nextId();
				state.images.put(id, Base64.getMimeDecoder().decode(part));
				urls.append(urls.length() == 0 ? "" : ",").append(HOST).append("/upload/").append(id).append(".jpg");
			}
		}
		return urls.toString();
	}

	private Object askQuestion(Map<String, String> p) {
		JsonObject patient = state.patient(p(p, "patient.id"));
		if (patient == null) {
			return fail("noRecord", "用户不存在");
		}
		JsonObject q = new JsonObject();
		q.addProperty("id", state.nextId());
		q.addProperty("patientId", s(patient, "patientId"));
		q.addProperty("doctorId", p(p, "doctor.id"));
		q.addProperty("doctorUsername", "");
		q.addProperty("content", p(p, "content"));
		q.addProperty("images", storeImages(p(p, "images")));
		q.addProperty("createTime", now());
		q.addProperty("status", "pending");
		q.addProperty("isRead", true);
		q.add("replies", new JsonArray());
		state.questions.add(q);
		return ok(null);
	}

	private int unreadQuestions(String patientId) {
		return count(where(state.questions, "patientId", patientId), "isRead", false);
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private Object questionThread(Map<String, String> p) {
		JsonObject q = find(state.questions, "id", p(p, "questionId"));
		if (q == null) {
			JsonObject o = fail("noRecord", "问题不存在");
			o.addProperty("count", 0);
			return o;
		}
		q.addProperty("isRead", true);
		JsonArray replies = new JsonArray();
		for (JsonObject r : newestFirst(objects(q.getAsJsonArray("replies")))) {
			if (replies.size() < num(p(p, "count"), 100)) {
				replies.add(copy(r));
			}
			r.addProperty("isRead", true);
		}
		JsonObject data = pick(q, "createTime", "content", "images");
		data.addProperty("patientHeadImage", s(state.patient(s(q, "patientId")), "headImage"));
		data.add("replies", replies);
		JsonObject o = ok(data);
		o.addProperty("count", unreadQuestions(s(q, "patientId")));
		return o;
	}

	private Object reply(Map<String, String> p) {
		JsonObject q = find(state.questions, "id", p(p, "question.id"));
		if (q == null) {
			return fail("noRecord", "问题不存在");
		}
		JsonObject patient = state.patient(s(q, "patientId"));
		boolean byDoctor = "doctor".equals(p(p, "sponsorType"));
		JsonObject doctor = find(state.doctors, "id", byDoctor ? p(p, "sponsorId") : s(q, "doctorId"));
		String replyType = p(p, "replyType").isEmpty() ? "text" : p(p, "replyType");
		JsonObject r = new JsonObject();
		r.addProperty("id", state.nextId());
		r.addProperty("replyType", replyType);
		r.addProperty("createTime", now());
		r.addProperty("content", "image".equals(replyType) ? storeImages(p(p, "content")) : p(p, "content"));
		r.addProperty("sponsorType", byDoctor ? "doctor" : "patient");
		r.addProperty("sponsorId", p(p, "sponsorId"));
		r.addProperty("doctorId", s(doctor, "id"));
		r.addProperty("doctorUsername", s(doctor, "username"));
		r.addProperty("doctorHeadImage", s(doctor, "headImage"));
		r.addProperty("patientHeadImage", s(patient, "headImage"));
		r.addProperty("isRead", !byDoctor);
		q.getAsJsonArray("replies").add(r);
		if (byDoctor) {
			q.addProperty("status", "answer");
			q.addProperty("isRead", false);
			q.addProperty("doctorId", s(doctor, "id"));
			q.addProperty("doctorUsername", s(doctor, "username"));
			JsonObject data = pick(r, "replyType", "createTime", "content", "sponsorType", "sponsorId");
			data.addProperty("questionId", s(q, "id"));
			data.addProperty("headImage", s(doctor, "headImage"));
			publish(s(patient, "no"), "questionReply", s(doctor, "username") + "医生回复了您的问题", data);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.addProperty("code", "success");
		o.addProperty("msg", "");
		return o;
	}

	// ---------------------------------------------------------------- warnings, interventions, notices

	private Object warnings(Map<String, String> p) {
		List<JsonObject> rows = where(state.warnings, "patientId", p(p, "patientId"));
		JsonObject page = page(newestFirst(rows), p, StubServer::copy);
		for (JsonElement e : page.getAsJsonArray("content")) {
			find(rows, "id", s(e.getAsJsonObject(), "id")).addProperty("isRead", true);
		}
		return ok(page);
	}

	private JsonObject interventionRow(JsonObject i) {
		JsonObject o = pick(i, "createTime", "content", "id", "doctorUsername", "doctorId", "doctorHeadImage", "isRead");
		o.addProperty("noReplyCount", count(objects(i.getAsJsonArray("thread")), "sponsorType", "patient"));
		return o;
	}

	private Object interventionThread(Map<String, String> p) {
		JsonObject q = json(p(p, "query"));
		final JsonObject i = find(state.interventions, "id", s(q, "interveneId"));
		if (i == null || !s(i, "receiverId").equals(s(q, "receiverId"))) {
			return fail("noRecord", "干预不存在");
		}
		i.addProperty("isRead", true);
		// the thread reads oldest first (TraceActivity labels the first patient row 反馈内容 and appends replies)
		return ok(page(objects(i.getAsJsonArray("thread")), p, t -> {
			JsonObject o = pick(t, "createTime", "content", "id", "name", "sponsorType");
			o.addProperty("trackId", s(i, "id"));
			o.addProperty("readType", "read");
			o.addProperty("trackPatientId", s(i, "receiverId"));
			o.addProperty("trackContent", s(i, "content"));
			return o;
		}));
	}

	private Object replyIntervention(Map<String, String> p) {
		JsonObject i = find(state.interventions, "id", p(p, "interveneId"));
		if (i == null || !s(i, "receiverId").equals(p(p, "receiverId"))) {
			return fail("noRecord", "干预不存在");
		}
		JsonObject t = new JsonObject();
		t.addProperty("id", state.nextId());
		t.addProperty("createTime", now());
		t.addProperty("content", p(p, "content"));
		t.addProperty("sponsorType", "patient");
		t.addProperty("name", s(state.patient(p(p, "receiverId")), "username"));
		i.getAsJsonArray("thread").add(t);
		return ok(null);
	}

	private Object notice(Map<String, String> p) {
		JsonObject n = find(state.notices, "id", p(p, "messagesId"));
		if (n == null || !s(n, "receiverId").equals(p(p, "receiverId"))) {
			return fail("noRecord", "通知不存在");
		}
		n.addProperty("isRead", "read");
		JsonObject o = pick(n, "createTime", "senderName", "content");
		o.addProperty("count", count(where(state.notices, "receiverId", p(p, "receiverId")), "isRead", "unread"));
		return ok(o);
	}

	// ---------------------------------------------------------------- measurements

	private Object submit(String body) {
		JsonObject in;
		try {
			in = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("error", "数据格式错误");
		}
		JsonObject patient = state.patient(s(in, "patientId"));
		String code = s(in, "dataCode");
		if (patient == null) {
			return fail("noRecord", "用户不存在");
		}
		if (!state.records.containsKey(code) || !in.has("dataRecord") || !in.get("dataRecord").isJsonObject()) {
			return fail("error", "不支持的数据类型：" + code);
		}
		JsonObject r = in.getAsJsonObject("dataRecord").deepCopy();
		r.addProperty("id", state.nextId());
		r.addProperty("patientId", s(patient, "patientId"));
		if (s(r, "createTime").isEmpty()) {
			r.addProperty("createTime", now());
		}
		if (code.equals("xindian") && s(r, "remark").isEmpty()) {
			r.addProperty("remark", ""); // a heart rate typed in has no device remark; the ECG list reads it as is
		}
		JsonObject w;
		try {
			w = state.judge(patient, code, r);
		} catch (IllegalArgumentException e) {
			return fail("error", e.getMessage());
		}
		state.records.get(code).add(r);
		if (w != null && w.get("abnormal").getAsBoolean()) {
			JsonObject warning = pick(w, "adviceName", "examsResult", "examsValue", "stantardValue");
			warning.addProperty("id", state.nextId());
			warning.addProperty("patientId", s(patient, "patientId"));
			warning.addProperty("patientUsername", s(patient, "username"));
			warning.addProperty("patientHeadImage", s(patient, "headImage"));
			warning.addProperty("index", where(state.warnings, "patientId", s(patient, "patientId")).size() + 1);
			warning.addProperty("createTime", s(r, "createTime"));
			warning.addProperty("isRead", false);
			state.warnings.add(warning);
			JsonObject data = new JsonObject();
			for (String k : new String[] { "questionId", "sponsorId", "replyType", "headImage" }) {
				data.addProperty(k, "");
			}
			data.addProperty("createTime", s(r, "createTime"));
			data.addProperty("content", s(w, "adviceName") + "参数异常：" + s(w, "examsResult") + " " + s(w, "examsValue"));
			data.addProperty("sponsorType", "system");
			publish(s(patient, "no"), "datayujing", "体征预警", data);
		}
		return ok(copy(r));
	}

	private Object query(Map<String, String> p) {
		List<JsonObject> rows = state.records.get(p(p, "dataCode"));
		if (rows == null) {
			return fail("error", "不支持的数据类型：" + p(p, "dataCode"));
		}
		JsonObject q = json(p(p, "queryBody"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject r : where(rows, "patientId", p(p, "patientId"))) {
			if ((s(q, "xindianType").isEmpty() || s(q, "xindianType").equals(s(r, "xindianType")))
					&& (s(q, "xuetangType").isEmpty() || s(q, "xuetangType").equals(s(r, "sugarType")))) {
				hits.add(r);
			}
		}
		return ok(page(newestFirst(hits), p, StubServer::copy));
	}

	/** The detail paths wrap one object as data.content. */
	private static JsonObject content(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("content", c);
		return o;
	}

	private Object ecgDetail(Map<String, String> p) {
		JsonObject r = find(state.records.get("xindian"), "id", p(p, "xindianId"));
		if (r == null) {
			return fail("noRecord", "心电记录不存在");
		}
		JsonArray values = new JsonArray();
		Matcher m = Pattern.compile("-?\\d+").matcher(s(r, "ecgContent"));
		while (m.find()) {
			values.add(Integer.parseInt(m.group()));
		}
		JsonObject c = new JsonObject();
		c.add("ecgValues", values);
		return ok(content(c));
	}

	private Object spo2Detail(Map<String, String> p) {
		JsonObject r = find(state.records.get("xueyang"), "id", p(p, "xueyangId"));
		if (r == null) {
			return fail("noRecord", "血氧记录不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("createTime", s(r, "createTime"));
		c.add("oxyData", r.has("oxyData") ? r.get("oxyData").deepCopy() : new JsonArray());
		c.add("pulseData", r.has("pulseData") ? r.get("pulseData").deepCopy() : new JsonArray());
		return ok(content(c));
	}

	private Object advice(Map<String, String> p) {
		List<JsonObject> rows = state.records.get(p(p, "dataCode"));
		JsonObject r = rows == null ? null : find(rows, "id", p(p, "dataId"));
		if (r == null) {
			return fail("noRecord", "记录不存在");
		}
		return ok(state.advice(p(p, "dataCode"), s(r, "level")));
	}

	// ---------------------------------------------------------------- push

	private void publish(final String no, final String type, String title, JsonObject data) {
		final JsonObject msg = new JsonObject();
		msg.addProperty("type", type);
		msg.addProperty("title", title);
		msg.add("data", data);
		pushPool.execute(() -> {
			try {
				if (mqtt == null || !mqtt.isConnected()) {
					if (mqtt != null) {
						mqtt.close();
					}
					mqtt = new MqttClient(BROKER, "stub-server-" + Integer.toHexString(new Random().nextInt()),
							new MemoryPersistence());
					MqttConnectOptions options = new MqttConnectOptions();
					options.setCleanSession(true);
					options.setConnectionTimeout(3);
					mqtt.connect(options);
				}
				mqtt.publish("patient_" + no, msg.toString().getBytes(StandardCharsets.UTF_8), 1, false);
				log("pushed " + type + " to patient_" + no);
			} catch (Exception e) {
				log("broker not reachable, " + type + " to patient_" + no + " not pushed: " + e);
				mqtt = null;
			}
		});
	}

	// ---------------------------------------------------------------- files and pages

	/** A 48x48 PNG of one colour taken from the name. */
	static byte[] png(String name) {
		int w = 48, h = 48, rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The update file: 256 KiB of bytes made from its name (nothing installs it here). */
	static byte[] apk(String name) {
		byte[] b = new byte[256 * 1024];
		new Random(name.hashCode()).nextBytes(b);
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>" + body + "</body></html>";
		return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static final String CLOSE = "<p><button onclick=\"window.nativeProc.CloseWeb()\">返回</button></p>";

	private static final String[][] PAGES = {
		{ "/mobile/doctor/patient/doc/docIndex/", "个人档案", "profile" },
		{ "/mobile/doctor/patient/ganyu/followup/patient/", "随访记录", "interventions" },
		{ "/mobile/doctor/patient/ganyu/patient/", "精准干预", "interventions" },
		{ "/mobile/patient/report/view/", "测评报告", "latest" },
		{ "/mobile/doctor/patient/doc/Ceping/zhidao/", "健康指导", "latest" },
		{ "/mobile/doctor/patient/doc/Ceping/xiaoguo/", "效果评估", "latest" },
		{ "/mobile/doctor/patient/doc/Ceping/data/summary/", "体征历史", "summary" },
		{ "/mobile/doctor/data/index/", "体成分评估", "latest" },
	};

	private static final Map<String, String> KIND_NAMES = new LinkedHashMap<>();
	static {
		String[] names = { "tiwen", "体温", "bmi", "BMI", "xueya", "血压", "xuetang", "血糖", "xueyang", "血氧",
				"danguchun", "胆固醇", "niaosuan", "尿酸", "zhifangmeifu", "脂肪", "xindian", "心电", "tichengfen", "体成分" };
		for (int i = 0; i < names.length; i += 2) {
			KIND_NAMES.put(names[i], names[i + 1]);
		}
	}

	private Object webPage(String path) {
		for (String[] pg : PAGES) {
			if (!path.startsWith(pg[0])) {
				continue;
			}
			JsonObject patient = find(state.patients, "no", path.substring(pg[0].length()));
			if (patient == null) {
				return html(pg[1], "<p>未找到该用户</p>" + CLOSE);
			}
			StringBuilder b = new StringBuilder("<p>" + esc(s(patient, "username")) + "</p>");
			if (pg[2].equals("profile")) {
				b.append("<p>性别：").append("female".equals(s(patient, "sex")) ? "女" : "男").append("<br>年龄：")
						.append(esc(s(patient, "age"))).append("<br>身高：").append(esc(s(patient, "height")))
						.append("<br>电话：").append(esc(s(patient, "phone"))).append("</p>");
			} else if (pg[2].equals("interventions")) {
				for (JsonObject i : newestFirst(where(state.interventions, "receiverId", s(patient, "patientId")))) {
					b.append("<p>").append(esc(s(i, "createTime"))).append(" ").append(esc(s(i, "doctorUsername")))
							.append("医生：").append(esc(s(i, "content"))).append("</p>");
				}
			} else {
				b.append("<table>");
				for (Map.Entry<String, String> k : KIND_NAMES.entrySet()) {
					List<JsonObject> rows = newestFirst(where(state.records.get(k.getKey()), "patientId",
							s(patient, "patientId")));
					if (!rows.isEmpty()) {
						JsonObject r = rows.get(0);
						String result = s(r, "judge").equals("doctor") ? s(r, "safeResult")
								: !s(r, "result").isEmpty() ? s(r, "result") : s(r, "remark");
						b.append("<tr><td>").append(k.getValue()).append("</td><td>").append(esc(s(r, "createTime")))
								.append("</td><td>").append(esc(result)).append("</td></tr>");
					}
				}
				b.append("</table>");
			}
			if (pg[2].equals("summary")) {
				b.append("<p><button onclick=\"window.nativeProc.EnterHistoryDetail()\">查看历史详情</button></p>");
			}
			return html(pg[1], b.append(CLOSE).toString());
		}
		return null;
	}

	/** GET: the registration form; POST: creates the patient. */
	private Object regist(String method, Map<String, String> p) {
		String error = "";
		if ("POST".equals(method)) {
			String no = p(p, "no").isEmpty() ? p(p, "phone") : p(p, "no");
			if (p(p, "phone").isEmpty() || p(p, "password").length() < 6 || p(p, "username").isEmpty()) {
				error = "请填写姓名、手机号码和至少6位的密码";
			} else if (state.patientByAccount(no) != null || state.patientByAccount(p(p, "phone")) != null) {
				error = "该账号或手机号码已注册";
			} else {
				JsonObject n = new JsonObject();
				String id = "p" + state.nextId();
				n.addProperty("patientId", id);
				n.addProperty("no", no);
				n.addProperty("password", p(p, "password"));
				n.addProperty("phone", p(p, "phone"));
				n.addProperty("idCard", p(p, "idCard"));
				n.addProperty("username", p(p, "username"));
				n.addProperty("sex", "female".equals(p(p, "sex")) ? "female" : "male");
				n.addProperty("age", num(p(p, "age"), 0));
				n.addProperty("height", p(p, "height"));
				n.addProperty("orgId", p(p, "orgId"));
				n.addProperty("headImage", HOST + "/img/patient-" + id + ".png");
				n.addProperty("sponsorType", "patient");
				n.addProperty("isDead", false);
				n.addProperty("isAllowedTijian", false);
				state.patients.add(n);
				return html("注册成功", "<p>您的账号：" + esc(no) + "</p>"
						+ "<p><button onclick=\"window.nativeProc.CloseWeb()\">返回登录</button></p>");
			}
		}
		StringBuilder orgs = new StringBuilder();
		Map<String, String> seen = new LinkedHashMap<>();
		for (JsonObject d : state.doctors) {
			seen.put(s(d, "orgId"), s(d, "orgName"));
		}
		for (Map.Entry<String, String> o : seen.entrySet()) {
			orgs.append("<option value=\"").append(esc(o.getKey())).append("\">").append(esc(o.getValue()))
					.append("</option>");
		}
		return html("用户注册", (error.isEmpty() ? "" : "<p style=\"color:#c00\">" + esc(error) + "</p>")
				+ "<form method=\"post\" action=\"/mobile/patient/submit\">"
				+ "<p>账号 <input name=\"no\" placeholder=\"默认为手机号码\"></p>"
				+ "<p>姓名 <input name=\"username\"></p><p>手机号码 <input name=\"phone\" type=\"tel\"></p>"
				+ "<p>密码 <input name=\"password\" type=\"password\"></p><p>身份证号 <input name=\"idCard\"></p>"
				+ "<p>性别 <select name=\"sex\"><option value=\"male\">男</option><option value=\"female\">女</option></select></p>"
				+ "<p>年龄 <input name=\"age\" type=\"number\"></p><p>身高(cm) <input name=\"height\" type=\"number\"></p>"
				+ "<p>所属机构 <select name=\"orgId\">" + orgs + "</select></p>"
				+ "<p><input type=\"submit\" value=\"注册\"></p></form>" + CLOSE);
	}
}
