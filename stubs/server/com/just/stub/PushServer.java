/*
 * Stand-in for the app's push server, which can't be had. A TCP server (JDK only) on
 * 127.0.0.1:8786, the address the manifest's Server_Ip_Port names, speaking the frame protocol the
 * push client (com.just.util.PushConnection) speaks: 8-byte big-endian header (total length,
 * command, msgtype, reserve) then the body. REGISTER (1) is answered with status 1 and a 32-char
 * token (the client's own token again when it sends one), each heartbeat (2) with an ACK of status 1
 * (status 0 for a token this server never gave, so the client registers again), and push(json)
 * sends a PUSH_MSG (16) frame to the connected clients. The client ends each of its frames with a
 * newline (it writes them with println), which is skipped between frames.
 */
package com.just.stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {

	public static final int PORT = 8786;
	static final int CMD_REGISTER = 1;
	static final int CMD_ACK = 2;
	static final int CMD_PUSH_MSG = 16;
	static final int MAX_FRAME = 1024;

	private ServerSocket serverSocket;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private volatile int heartbeats;
	private volatile int registers;

	/** Binds 127.0.0.1:8786 and accepts clients on a daemon thread. */
	public synchronized PushServer start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "push-stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException ignored) {
		}
		for (Client c : clients) c.close();
		clients.clear();
	}

	/**
	 * Sends the JSON message to every registered client as one PUSH_MSG frame; returns how many got it.
	 */
	public int push(String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		if (8 + body.length > MAX_FRAME) throw new IllegalArgumentException("push message over " + MAX_FRAME + " bytes");
		int sent = 0;
		for (Client c : clients) {
			if (c.token != null) {
				c.send(CMD_PUSH_MSG, body);
				sent++;
			}
		}
		return sent;
	}

	/** Waits until a client has registered; returns its token, or null on timeout. */
	public String awaitRegistered(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Client c : clients) if (c.token != null) return c.token;
			Thread.sleep(20);
		}
		return null;
	}

	public int getHeartbeats() {
		return heartbeats;
	}

	public int getRegisters() {
		return registers;
	}

	/** Forgets the tokens given so far, as after a restart: the next heartbeat is answered with status 0. */
	public void forgetTokens() {
		tokens.clear();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Client c = new Client(serverSocket.accept());
				clients.add(c);
				Thread t = new Thread(new Runnable() {
					public void run() {
						c.serve();
					}
				}, "push-stand-in-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private final class Client {
		final Socket socket;
		volatile String token;

		Client(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int first = in.read();
					if (first < 0) break;
					if (first == '\n') continue; // the newline println puts after each client frame
					byte[] head = new byte[8];
					head[0] = (byte) first;
					in.readFully(head, 1, 7);
					int total = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
					int cmd = ((head[4] & 0xff) << 8) | (head[5] & 0xff);
					if (total < 8 || total > MAX_FRAME) break;
					byte[] body = new byte[total - 8];
					in.readFully(body);
					if (cmd == CMD_REGISTER) register(body);
					else if (cmd == CMD_ACK) heartbeat(body);
				}
			} catch (EOFException ignored) {
			} catch (IOException ignored) {
			} finally {
				close();
				clients.remove(this);
			}
		}

		// body: token[32] appkey[32] platform[10], NUL-padded
		private void register(byte[] body) throws IOException {
			registers++;
			String given = field(body, 0, 32);
			String appkey = field(body, 32, 32);
			int status = appkey.length() == 32 ? 1 : 2;
			String t = given.length() == 32 ? given : UUID.randomUUID().toString().replace("-", "");
			byte[] reply = new byte[36];
			writeInt(reply, 0, status);
			if (status == 1) {
				System.arraycopy(t.getBytes(StandardCharsets.US_ASCII), 0, reply, 4, 32);
				tokens.add(t);
				token = t;
			}
			send(CMD_REGISTER, reply);
		}

		// body: token[32]
		private void heartbeat(byte[] body) throws IOException {
			heartbeats++;
			byte[] reply = new byte[4];
			writeInt(reply, 0, tokens.contains(field(body, 0, 32)) ? 1 : 0);
			send(CMD_ACK, reply);
		}

		// One write per frame.
		synchronized void send(int cmd, byte[] body) throws IOException {
			byte[] frame = new byte[8 + body.length];
			writeInt(frame, 0, frame.length);
			frame[4] = (byte) (cmd >> 8);
			frame[5] = (byte) cmd;
			System.arraycopy(body, 0, frame, 8, body.length);
			OutputStream out = socket.getOutputStream();
			out.write(frame);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static String field(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && end < b.length && b[end] != 0) end++;
		return new String(b, off, end - off, StandardCharsets.US_ASCII);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}
}
