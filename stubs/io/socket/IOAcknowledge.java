package io.socket;

// 替代旧的 socket.io 0.9 Java 客户端（没有仓库再提供它）：回执接口，调用方只把它当参数类型。
public interface IOAcknowledge {
}
