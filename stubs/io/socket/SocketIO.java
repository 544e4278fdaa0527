package io.socket;

// 替代旧的 socket.io 0.9 Java 客户端（没有仓库再提供它）：握手后用 JDK 的 HttpURLConnection 做 xhr-polling。

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketIO {

	private final String url;
	/** 发送线程：先握手，再按顺序 POST 各帧 */
	private final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "socket.io-send");
		t.setDaemon(true);
		return t;
	});
	private IOCallback callback;
	private volatile String sid;
	private volatile int timeout = 60000;
	private volatile boolean connected;
	private boolean closed;

	public SocketIO(String url) throws MalformedURLException {
		this.url = new URL(url).toString().replaceAll("/+$", "");
	}

	/**
	 * 握手 GET <url>/socket.io/1/，回答 sid:心跳超时:关闭超时:传输方式；之后在后台线程长轮询，回调都在那个线程上。
	 */
	public void connect(IOCallback callback) {
		this.callback = callback;
		out.execute(() -> {
			try {
				String[] hs = request("GET", url + "/socket.io/1/?t=" + System.currentTimeMillis(), null).split(":");
				// Only the xhr-polling transport is used here, so a handshake offering only
				// websocket fails in this stub, while the socket.io 0.9 Java client can also
				// connect over websocket.
				if (hs.length < 4 || !hs[3].contains("xhr-polling")) {
					throw new IOException("handshake without xhr-polling: " + String.join(":", hs));
				}
				timeout = Integer.parseInt(hs[1]) * 1000;
				sid = hs[0];
				Thread poll = new Thread(this::poll, "socket.io-poll");
				poll.setDaemon(true);
				poll.start();
			} catch (Exception e) {
				fail(e);
			}
		});
	}

	/** 发一条普通消息 3:::text */
	public void send(String text) {
		post("3:::" + text);
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		if (close()) {
			out.execute(() -> {
				try {
					request("POST", transport(), "0::");
				} catch (IOException e) {
					// 服务器已经不在了，没关系
				}
			});
		}
	}

	private void post(String frame) {
		out.execute(() -> {
			if (isClosed()) {
				return;
			}
			try {
				request("POST", transport(), frame);
			} catch (Exception e) {
				fail(e);
			}
		});
	}

	private void poll() {
		try {
			while (!isClosed()) {
				String body = request("GET", transport(), null);
				for (String frame : frames(body)) {
					if (isClosed()) {
						return;
					}
					onFrame(frame);
				}
			}
		} catch (Exception e) {
			fail(e);
		}
	}

	/** 帧格式 type:id:endpoint:data */
	private void onFrame(String frame) {
		String[] p = frame.split(":", 4);
		switch (p[0]) {
		case "0":
			if (close()) {
				callback.onDisconnect();
			}
			break;
		case "1":
			connected = true;
			callback.onConnect();
			break;
		case "2":
			post("2::");
			break;
		case "3":
			callback.onMessage(p.length > 3 ? p[3] : "", null);
			break;
		case "7":
			fail(new IOException("server error " + frame));
			break;
		// Frame types 4 (JSON message) and 5 (event) are dropped here, whereas the socket.io 0.9
		// Java client passes them to IOCallback's onMessage for JSON and on for events.
		default:
			break;
		}
	}

	/** 一次回答里有多帧时，每帧写成 \ufffd长度\ufffd帧 */
	private static List<String> frames(String body) {
		List<String> list = new ArrayList<String>();
		if (!body.startsWith("\ufffd")) {
			list.add(body);
			return list;
		}
		int i = 0;
		while (i < body.length()) {
			int j = body.indexOf('\ufffd', i + 1);
			int len = Integer.parseInt(body.substring(i + 1, j));
			list.add(body.substring(j + 1, j + 1 + len));
			i = j + 1 + len;
		}
		return list;
	}

	private void fail(Exception e) {
		if (close()) {
			callback.onError(new SocketIOException(e.toString(), e));
		}
	}

	/** 关闭；只有第一次返回 true */
	private synchronized boolean close() {
		if (closed) {
			return false;
		}
		closed = true;
		connected = false;
		return true;
	}

	private synchronized boolean isClosed() {
		return closed;
	}

	private String transport() {
		return url + "/socket.io/1/xhr-polling/" + sid + "?t=" + System.currentTimeMillis();
	}

	private String request(String method, String address, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		if (c.getResponseCode() != 200) {
			throw new IOException(method + " " + address + ": HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
