/*
 * Replacement of the chat server, which can't be had here: a WebSocket server on 127.0.0.1 for the
 * consultants' live connections (ws://host:wsPort/?uid=&token=&userType=) plus HTTP contexts under
 * /chat/ (announcements, sessions, pictures), keeping sessions, messages, pictures and
 * announcements in memory and relaying messages between uids. Frames are JSON:
 * server -> client {"type":"msg","msg":M} (new message), {"type":"ack","msg":M} (the sender's own
 * message, stored), {"type":"kickout"} (same uid logged in elsewhere with another token);
 * client -> server {"type":"send","msg":{"msgId","to","msgType","content","groupId","clientType"},
 * "data":"<picture base64>"}. M = {"msgId","id","sessionId","from","to","sendor" (1 consultant,
 * 2 buyer, 3 system),"msgType" (1 text, 2 picture),"content","time","groupId","clientType"}.
 * A bad token closes the connection with code 4001. Messages for an offline uid wait until it
 * connects. HTTP: GET /chat/announcements, GET /chat/sessions?uid=&access_token= ({authenticated, sessions:
 * [{peer, sessionId, messages:[last M]}]}, newest first) and GET /chat/image/<id>.
 */
package stubs.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Keeps every message in one list, and each message also waits in pending under its recipient
 * until flush writes it to that uid's open socket, so a uid that connects later gets its backlog
 * when it opens. Ws hands socket events to the synchronized opened, received and closed methods.
 * These check tokens through tokenCheck, keep one socket per uid, and turn a client send into a
 * stored message plus an ack. Apart from announcements, one session id is issued per unordered
 * pair of uids. The HTTP handler reads the same state, and start waits at most ten seconds for the
 * socket server to report it has started.
 */
public class ChatServer {
	/** Decides whether a consultant's token is valid (the backend replacement issues them). */
	public interface TokenCheck {
		boolean valid(long uid, String token);
	}

	/** One stored message; field names are the wire names. */
	public static class Msg {
		public String msgId;
		public long id, sessionId, from, to, time;
		public int sendor, msgType, clientType;
		public String content, groupId;
	}

	private static final ObjectMapper JSON = new ObjectMapper();
	private final Ws ws;
	private final CountDownLatch started = new CountDownLatch(1);
	private final List<Msg> messages = new ArrayList<>();
	private final Map<Long, List<Msg>> pending = new HashMap<>();
	private final Map<Long, WebSocket> online = new HashMap<>();
	private final Set<Long> consultants = new HashSet<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final List<Map<String, Object>> announcements = new ArrayList<>();
	private final List<byte[]> images = new ArrayList<>();
	private TokenCheck tokenCheck = (uid, token) -> !token.isEmpty();
	private java.util.function.LongPredicate authCheck = uid -> true;
	private String baseUrl = "";
	private long nextId = 1;

	public ChatServer(int wsPort) {
		ws = new Ws(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort));
		ws.setReuseAddr(true);
	}

	public void setTokenCheck(TokenCheck check) {
		tokenCheck = check;
	}

	/** Decides whether a consultant's profile has passed (the backend replacement knows). */
	public void setAuthCheck(java.util.function.LongPredicate check) {
		authCheck = check;
	}

	public void registerHttp(HttpServer server) {
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/chat/";
		server.createContext("/chat/", this::handle);
	}

	public void start() {
		ws.start();
		try {
			started.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void stop() {
		try {
			ws.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- calls for tests (the buyer's side and the operators) ----

	/** A buyer sends a text to a consultant; returns the stored message. */
	public synchronized Msg buyerSend(long buyer, long consultant, String groupId, String text) {
		return route(buyer, consultant, 2, 1, text, groupId, 1, null);
	}

	/** Every message sent to the uid, oldest first. */
	public synchronized List<Msg> messagesTo(long uid) {
		List<Msg> list = new ArrayList<>();
		for (Msg m : messages) {
			if (m.to == uid) {
				list.add(m);
			}
		}
		return list;
	}

	/** Adds an announcement and pushes it (from -1) to every consultant that has connected. */
	public synchronized void addAnnouncement(String title, String content, String picUrl) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", nextId++);
		a.put("title", title);
		a.put("content", content);
		a.put("picUrl", picUrl);
		a.put("time", System.currentTimeMillis());
		announcements.add(0, a);
		for (Long uid : consultants) {
			route(-1, uid, 3, 1, title, null, 0, null);
		}
	}

	/** The sessions of the uid, each with its last message, newest first. */
	private synchronized List<Map<String, Object>> sessionsOf(long uid) {
		Map<Long, Map<String, Object>> byPeer = new LinkedHashMap<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Msg m = messages.get(i);
			long peer = m.from == uid ? m.to : m.to == uid ? m.from : 0;
			if (peer != 0 && !byPeer.containsKey(peer)) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("peer", peer);
				s.put("sessionId", m.sessionId);
				s.put("messages", List.of(m));
				byPeer.put(peer, s);
			}
		}
		return new ArrayList<>(byPeer.values());
	}

	// ---- relaying ----

	private synchronized Msg route(long from, long to, int sendor, int type, String content, String groupId, int clientType, String msgId) {
		Msg m = new Msg();
		m.id = nextId++;
		m.msgId = msgId != null ? msgId : "s" + m.id;
		m.sessionId = from == -1 ? -1 : sessions.computeIfAbsent(Math.min(from, to) + ":" + Math.max(from, to), k -> nextId++);
		m.from = from;
		m.to = to;
		m.sendor = sendor;
		m.msgType = type;
		m.content = content;
		m.groupId = groupId;
		m.clientType = clientType;
		m.time = System.currentTimeMillis();
		messages.add(m);
		pending.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
		flush(to);
		return m;
	}

	private synchronized void flush(long uid) {
		WebSocket conn = online.get(uid);
		List<Msg> list = pending.computeIfAbsent(uid, k -> new ArrayList<>());
		while (conn != null && conn.isOpen() && !list.isEmpty()) {
			try {
				conn.send(frame("msg", list.get(0)));
				list.remove(0);
			} catch (Exception e) {
				return;
			}
		}
	}

	private static String frame(String type, Msg m) throws IOException {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("type", type);
		if (m != null) {
			f.put("msg", m);
		}
		return JSON.writeValueAsString(f);
	}

	private synchronized void opened(WebSocket conn, Map<String, String> q) {
		long uid;
		try {
			uid = Long.parseLong(q.get("uid"));
		} catch (RuntimeException e) {
			conn.close(4001, "invalid uid");
			return;
		}
		String token = q.getOrDefault("token", "");
		if (!tokenCheck.valid(uid, token)) {
			conn.close(4001, "invalid token");
			return;
		}
		conn.setAttachment(new String[] { String.valueOf(uid), token, q.getOrDefault("userType", "1") });
		if ("1".equals(q.getOrDefault("userType", "1"))) {
			consultants.add(uid);
		}
		WebSocket old = online.put(uid, conn);
		if (old != null && old.isOpen()) {
			String[] a = old.getAttachment();
			try {
				if (!a[1].equals(token)) {
					old.send(frame("kickout", null));
				}
			} catch (IOException e) {
				// closing anyway
			}
			old.close(1000, "replaced");
		}
		flush(uid);
	}

	private synchronized void received(WebSocket conn, String text) throws IOException {
		String[] a = conn.getAttachment();
		JsonNode f = JSON.readTree(text);
		if (a == null || online.get(Long.parseLong(a[0])) != conn || !"send".equals(f.path("type").asText())) {
			return;
		}
		JsonNode m = f.get("msg");
		String content = m.path("content").asText();
		if (m.path("msgType").asInt() == 2) {
			images.add(Base64.getDecoder().decode(f.path("data").asText()));
			content = baseUrl + "image/" + (images.size() - 1);
		}
		Msg stored = route(Long.parseLong(a[0]), m.path("to").asLong(), "1".equals(a[2]) ? 1 : 2, m.path("msgType").asInt(1), content,
				m.path("groupId").asText(null), m.path("clientType").asInt(), m.path("msgId").asText(null));
		conn.send(frame("ack", stored));
	}

	private synchronized void closed(WebSocket conn) {
		String[] a = conn.getAttachment();
		if (a != null) {
			online.remove(Long.parseLong(a[0]), conn);
		}
	}

	private class Ws extends WebSocketServer {
		Ws(InetSocketAddress address) {
			super(address);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			String d = handshake.getResourceDescriptor();
			opened(conn, query(d.substring(d.indexOf('?') + 1)));
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			closed(conn);
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			try {
				received(conn, message);
			} catch (IOException | RuntimeException e) {
				System.err.println("chat: bad frame " + message + ": " + e);
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			System.err.println("chat: " + ex);
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath().substring("/chat/".length());
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			p.putAll(query(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			if (path.startsWith("image/")) {
				synchronized (this) {
					body = images.get(Integer.parseInt(path.substring(6)));
				}
				type = "image/jpeg";
			} else {
				Object data;
				if (path.equals("announcements")) {
					synchronized (this) {
						data = new ArrayList<>(announcements);
					}
				} else if (path.equals("sessions")) {
					long uid = Long.parseLong(p.get("uid"));
					if (!tokenCheck.valid(uid, p.getOrDefault("access_token", ""))) {
						throw new SecurityException("invalid token");
					}
					data = Map.of("authenticated", authCheck.test(uid), "sessions", sessionsOf(uid));
				} else {
					throw new IllegalArgumentException("no such path");
				}
				Map<String, Object> env = new LinkedHashMap<>();
				env.put("errorCode", 0);
				env.put("errorMessage", "");
				env.put("type", 0);
				env.put("data", data);
				body = JSON.writeValueAsBytes(env);
			}
		} catch (RuntimeException e) {
			status = 404;
			body = ("{\"errorCode\":1,\"errorMessage\":\"" + e.getClass().getSimpleName() + "\",\"type\":0}").getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static Map<String, String> query(String s) {
		Map<String, String> map = new HashMap<>();
		if (s == null) {
			return map;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return map;
	}
}
