/*
 * Starts the replacement servers on this machine: the app backend (stubs.backend.BackendServer,
 * HTTP on port, with the chat server's HTTP contexts under /chat/) and the chat WebSocket
 * (stubs.chat.ChatServer on port + 1), and points the app at them through the system property
 * focus.server. Port 0 picks a free pair of ports.
 */
package stubs;

import stubs.backend.BackendServer;
import stubs.chat.ChatServer;

import java.io.IOException;
import java.net.ServerSocket;

public class StubServers {
	private final BackendServer backend;
	private final ChatServer chat;

	private StubServers(BackendServer backend, ChatServer chat) {
		this.backend = backend;
		this.chat = chat;
	}

	public static StubServers start(int port) throws IOException {
		while (port <= 0) {
			try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(a.getLocalPort() + 1)) {
				port = a.getLocalPort();
			} catch (IOException e) {
				// port + 1 taken; try another pair
			}
		}
		BackendServer backend = new BackendServer(port);
		ChatServer chat = new ChatServer(port + 1);
		chat.setTokenCheck(backend::tokenValid);
		chat.setAuthCheck(backend::authenticated);
		chat.registerHttp(backend.httpServer());
		backend.start();
		chat.start();
		System.setProperty("focus.server", "127.0.0.1:" + port);
		return new StubServers(backend, chat);
	}

	public BackendServer backend() {
		return backend;
	}

	public ChatServer chat() {
		return chat;
	}

	public void stop() {
		chat.stop();
		backend.stop();
	}
}
