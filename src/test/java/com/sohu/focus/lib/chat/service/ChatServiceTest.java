/*
 * Robolectric test of ChatService against an in-process ChatServer, which serves chat on one port
 * and serves HTTP through an HttpServer on another. Setup starts both servers and points the
 * "focus.server" property at them. It starts ChatAgent with fixed account values, starts the
 * service and waits until ChatUtils reports a connection. The test follows one conversation: a
 * buyer's message opens a session, the reply lands in that session as sent, a picture reaches the
 * server with its bytes, and stopping the server turns the status to disconnected. Teardown
 * destroys the service, stops both servers and clears the property.
 */
package com.sohu.focus.lib.chat.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.model.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatServiceTest {
	private static final long ME = 1001;
	private static final long BUYER = 2002;

	private ChatServer server;
	private HttpServer http;
	private int wsPort;
	private ServiceController<ChatService> service;

	@Before
	public void setUp() throws Exception {
		// Binds port 0 to learn a free port number, then closes the socket so ChatServer can bind
		// that port.
		ServerSocket s = new ServerSocket(0);
		wsPort = s.getLocalPort();
		s.close();
		server = new ChatServer(wsPort);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.registerHttp(http);
		http.start();
		server.start();
		System.setProperty("focus.server", "127.0.0.1:" + (wsPort - 1));

		// Fixed identity for the service: uid ME and group "7", the group the test also passes to
		// every send.
		ChatAgent.start(RuntimeEnvironment.getApplication(), new ChatAgent.ParamsListener() {
			public long getUid() {
				return ME;
			}

			public String getAccessToken() {
				return "t1";
			}

			public String getGroupId() {
				return "7";
			}

			public String getUserAuthStatus() {
				return "1";
			}

			public String getUrlParams() {
				return "";
			}

			public int getUserType() {
				return 1;
			}

			public String getDeviceToken() {
				return "imei";
			}
		});
		service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
		// Tests start only after ChatService reports a connection, so messages are not sent before
		// the link exists.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ChatUtils.STATUS_CONNECTED.equals(ChatUtils.getData("connection_status", ""));
			}
		});
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
		http.stop(0);
		// Cleared so later tests do not pick up this server address.
		System.clearProperty("focus.server");
	}

	@Test
	public void aReplyStaysInTheBuyersSessionAPictureReachesTheServerAndALostServerShows() throws Exception {
		server.buyerSend(BUYER, ME, "7", "这个楼盘还有房吗");
		final MessageManager mm = MessageManager.getInstance(RuntimeEnvironment.getApplication());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !mm.getSessions().isEmpty();
			}
		});
		// The first message of the first session is the buyer's, and it supplies the session id
		// and client type for the reply.
		ChatMessage in = mm.getSessions().get(0).getMessages().get(0);

		final ChatMessage out = ChatAgent.sendText(BUYER, "有的，欢迎来看房", "7", in.getClientType());
		await(new Callable<Boolean>() {
			public Boolean call() {
				List<ChatMessage> conv = mm.getMessages(BUYER, 0, 10);
				// Ready once the conversation holds the buyer's message plus the reply, and the
				// reply's status is STATUS_SENT.
				return conv.size() == 2 && conv.get(1).getStatus() == ChatMessage.STATUS_SENT;
			}
		});
		assertEquals(in.getSessionId(), mm.getMessages(BUYER, 0, 10).get(1).getSessionId());
		// The stored reply keeps the message id that sendText returned.
		assertEquals(out.getMsgId(), mm.getMessages(BUYER, 0, 10).get(1).getMsgId());

		File picture = File.createTempFile("chat", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// A three-byte file is enough to compare the uploaded content byte for byte.
		ChatAgent.sendPicture(BUYER, picture.getPath(), "7", in.getClientType());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.messagesTo(BUYER).size() == 2;
			}
		});
		ChatServer.Msg pic = server.messagesTo(BUYER).get(1);
		assertEquals(ChatMessage.TYPE_PICTURE, pic.msgType);
		// The picture message's content is a URL, and fetching it returns exactly the bytes that
		// were written.
		assertArrayEquals(new byte[] { 1, 2, 3 }, new URL(pic.content).openStream().readAllBytes());

		// Stopping the server mid-test makes the client detect the loss.
		server.stop();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ChatUtils.STATUS_DISCONNECTED.equals(ChatUtils.getData("connection_status", ""));
			}
		});
	}

	/**
	 * Polls for up to 10 s, failing with "timed out" once the deadline passes. Each round sleeps
	 * 20 ms and then idles the main looper.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
