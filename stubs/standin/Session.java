/*
 * Queues outgoing frames for one xhr-polling client; a poll with nothing queued ends after 20 s
 * with a heartbeat 2::, where the socket.io 0.9 server sends a noop 8:: instead.
 */
package standin;

// 游戏服务器的替身（真正的服务器无从获得）：一个 socket.io 连接，xhr-polling 的待发帧队列。

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class Session {

	/** 长轮询最长等多久，之后回一个心跳 */
	static final long POLL_MS = 20000;
	/** 多久不来轮询就算断线 */
	static final long GONE_MS = 15000;

	/** 0/20/25 登录成功后设置，之前为 null */
	public volatile Account account;
	final String id;
	/** 在线奖励：本次登录已领次数和上次的时间，只在 GAME 线程上用 */
	int awards;
	long awardAt;

	private final List<String> frames = new ArrayList<String>();
	private boolean closed, polling;
	private long lastPoll = System.currentTimeMillis();

	Session(String id) {
		this.id = id;
	}

	/** 把 JSON 数组 [items...] 作为 3::: 帧发给这个客户端；线程安全；关闭后什么也不做 */
	public void send(Object... items) {
		push("3:::" + JSON.toJSONString(items, SerializerFeature.DisableCircularReferenceDetect));
	}

	synchronized void push(String frame) {
		if (!closed) {
			frames.add(frame);
			notifyAll();
		}
	}

	/** 长轮询：等到有帧、关闭或超时；超时回心跳 2::，关闭回 0::，多帧用 \ufffd长度\ufffd 分隔 */
	synchronized String poll() throws InterruptedException {
		polling = true;
		long end = System.currentTimeMillis() + POLL_MS;
		long left;
		while (frames.isEmpty() && !closed && (left = end - System.currentTimeMillis()) > 0) {
			wait(left);
		}
		polling = false;
		lastPoll = System.currentTimeMillis();
		if (closed) {
			return "0::";
		}
		if (frames.isEmpty()) {
			return "2::";
		}
		String body;
		if (frames.size() == 1) {
			body = frames.get(0);
		} else {
			StringBuilder sb = new StringBuilder();
			for (String f : frames) {
				sb.append('\ufffd').append(f.length()).append('\ufffd').append(f);
			}
			body = sb.toString();
		}
		frames.clear();
		return body;
	}

	/** 不在轮询、上次轮询已过 GONE_MS */
	synchronized boolean gone(long now) {
		return !polling && now - lastPoll > GONE_MS;
	}

	synchronized void close() {
		closed = true;
		notifyAll();
	}

	synchronized boolean isClosed() {
		return closed;
	}
}
