package io.socket;

import com.alibaba.fastjson.JSONObject;

/**
 * A callback for Socket.IO connection
 */
public interface IOCallback
{

  /**
   * Pairs with onConnect. Unlike the message handlers, it gets no ack and no payload.
   */
  void onDisconnect();

  /**
   * Use this handler to handle (re)connect.
   * You can send messages with this moment.
   */
  void onConnect();

  /**
   * Use this handler to receive messages sent without special event tag.
   * Message body is given as String value
   *
   * @param text raw String message
   * @param ack  an interface to send a acknowledge back to the server.
   *             The interface is only present, if the server expects an ack.
   */
  void onMessage(String text, IOAcknowledge ack);

  /**
   * Use this handler to receive messages sent without special event tag.
   * Message body is given as JSON Object
   *
   * @param json Object message
   * @param ack  an interface to send a acknowledge back to the server.
   *             The interface is only present, if the server expects an ack.
   */
  void onMessage(JSONObject json, IOAcknowledge ack);

  /**
   * Use this handler to receive messages sent to a different event tag.
   *
   * @param event message event (function name)
   */
  void on(String event, IOAcknowledge ack, Object... args);

  /**
   * This is called with an error occurs
   *
   * @param socketIOException the last exception describing the error
   */
  void onError(SocketIOException socketIOException);

}
