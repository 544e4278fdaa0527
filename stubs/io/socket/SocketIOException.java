package io.socket;

// 替代旧的 socket.io 0.9 Java 客户端（没有仓库再提供它）：连接出错时交给 IOCallback.onError 的异常。
public class SocketIOException extends Exception {

	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
