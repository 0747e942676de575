/*
 * Forwards each websocket callback as a message to a Handler, so PushService handles open, text,
 * close, error and pong on that handler's thread rather than on the socket's thread. Only text
 * messages carry data: the raw string as the message obj. The other events are empty messages
 * identified by their what code. ping sends a ping frame with a custom payload, and the pong
 * answering it comes back as MSG_WEBSOCKET_PONG.
 */
package com.calrelix.lib.push;

import android.os.Handler;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The websocket to the push server. Every event is handed to PushService's handler; one instance
 * serves one connection.
 */
public class PushClient extends WebSocketClient {

    private final Handler mHandler;

    public PushClient(URI serverUri, Handler handler) {
        super(serverUri);
        mHandler = handler;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        mHandler.sendEmptyMessage(PushService.MSG_WEBSOCKET_OPEN);
    }

    @Override
    public void onMessage(String message) {
        mHandler.obtainMessage(PushService.MSG_WEBSOCKET_MESSAGE, message).sendToTarget();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The close code and reason are only logged. The handler receives an empty message and
        // cannot tell a remote close from a local one.
        Util.log("PushClient", "closed " + code + " " + reason);
        mHandler.sendEmptyMessage(PushService.MSG_WEBSOCKET_CLOSE);
    }

    @Override
    public void onError(Exception ex) {
        Util.log("PushClient", "error " + ex);
        mHandler.sendEmptyMessage(PushService.MSG_WEBSOCKET_ERROR);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        // Calling the parent first keeps the library's own pong handling before PushService is
        // told.
        super.onWebsocketPong(conn, f);
        mHandler.sendEmptyMessage(PushService.MSG_WEBSOCKET_PONG);
    }

    /**
     * Sends a ping frame carrying data; throws when the socket is not open.
     */
    public void ping(String data) {
        PingFrame frame = new PingFrame();
        // The payload is the UTF-8 bytes of data. A null data throws NullPointerException before
        // any frame is sent.
        frame.setPayload(ByteBuffer.wrap(data.getBytes(Charset.forName("UTF-8"))));
        sendFrame(frame);
    }
}
