package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the push server that the app's push library (com.calrelix.lib.push.PushService)
 * keeps a websocket to, at ws://&lt;srv_pref pushSrvAddr&gt;/websocket, on this machine's loopback.
 *
 * Wire protocol (JSON text frames): the app's handshake {"id":0,"type":0,"command":"handshake",
 * "params":{"device":D}} registers device D on that connection and is answered {"id":0,"type":1}.
 * Every later message of a registered connection (send, sub, unsub, resetsub, and the receipts
 * "response" for pushes) is acknowledged {"id":N,"type":1}; before the handshake the answer is
 * {"id":N,"type":2,"reason":4} (handshake needed). Pings are answered with pongs by the library.
 * A push is a command {"id":N,"type":0,"command":"send","params":{"device":D,"message":M}}; it is
 * sent to every registered connection and each app acts only on commands for its own device id.
 *
 * Run alone: {@code PushServer [port]} (default 9090); each line "&lt;deviceId&gt; &lt;json&gt;" on
 * stdin pushes json (the push_message, e.g. {"subject":"noti_city101010","content":"\"\""}); it
 * serves on after stdin closes, until the process is stopped.
 */
public class PushServer extends WebSocketServer {

    private static final String PATH = "/websocket";

    private final Gson gson = new Gson();
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicLong lastId = new AtomicLong();
    /** device id -> its latest registered connection */
    private final Map<String, WebSocket> devices = new ConcurrentHashMap<>();
    /** device id -> the messages it sent with "send", each id once */
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** ids of pushes that a device answered with a receipt */
    private final Set<Long> receipts = ConcurrentHashMap.newKeySet();
    private volatile boolean verbose;

    /** A server on 127.0.0.1:port; port 0 takes a free port, see {@link #port()}. */
    public PushServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the server and returns once it listens. */
    @Override
    public void start() {
        super.start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("push server did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The port the server listens on (the bound one once started). */
    public int port() {
        return getPort();
    }

    @Override
    public void stop() {
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a connection registered (handshook) as deviceId is open. */
    public boolean isRegistered(String deviceId) {
        WebSocket conn = devices.get(deviceId);
        return conn != null && conn.isOpen();
    }

    /**
     * Pushes payloadJson (the app's push_message text) as a command for deviceId to every
     * registered connection. Returns the command's id, or -1 if no connection is registered.
     */
    public long push(String deviceId, String payloadJson) {
        long id = lastId.incrementAndGet();
        JsonObject params = new JsonObject();
        params.addProperty("device", deviceId);
        params.addProperty("message", payloadJson);
        JsonObject frame = frame(id, 0);
        frame.addProperty("command", "send");
        frame.add("params", params);
        int sent = 0;
        for (WebSocket conn : devices.values()) {
            if (conn.isOpen()) {
                conn.send(frame.toString());
                sent++;
            }
        }
        return sent > 0 ? id : -1;
    }

    /** Sends deviceId's connection a response {"type":2} with this reason (2: token expired, 4: handshake needed). */
    public void respond(String deviceId, int reason) {
        JsonObject frame = frame(lastId.incrementAndGet(), 2);
        frame.addProperty("reason", reason);
        WebSocket conn = devices.get(deviceId);
        if (conn != null && conn.isOpen()) {
            conn.send(frame.toString());
        }
    }

    /** Whether a device sent the receipt for the push with this id. */
    public boolean hasReceipt(long pushId) {
        return receipts.contains(pushId);
    }

    /** The messages deviceId sent upstream ("send"), in arrival order. */
    public List<String> received(String deviceId) {
        List<String> list = received.get(deviceId);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        if (!PATH.equals(request.getResourceDescriptor())) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no websocket at " + request.getResourceDescriptor());
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String device = conn.getAttachment();
        if (device != null) {
            devices.remove(device, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (verbose) {
            System.out.println("error: " + ex);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject msg;
        try {
            msg = gson.fromJson(text, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }
        if (msg == null) {
            return;
        }
        long id = msg.has("id") ? msg.get("id").getAsLong() : 0;
        String command = string(msg, "command");
        JsonObject params = msg.has("params") && msg.get("params").isJsonObject()
                ? msg.getAsJsonObject("params") : null;

        if ("handshake".equals(command)) {
            String device = params == null ? null : string(params, "device");
            if (device == null) {
                return;
            }
            conn.setAttachment(device);
            devices.put(device, conn);
            if (verbose) {
                System.out.println("registered " + device);
            }
            conn.send(frame(0, 1).toString());
            return;
        }
        String device = conn.getAttachment();
        if (device == null) {
            JsonObject answer = frame(id, 2);
            answer.addProperty("reason", 4);
            conn.send(answer.toString());
            return;
        }
        if ("response".equals(command)) {
            receipts.add(id);
        } else if ("send".equals(command) && seen.add(device + " " + id)) {
            String message = params == null ? null : string(params, "message");
            received.computeIfAbsent(device, d -> Collections.synchronizedList(new ArrayList<String>()))
                    .add(message);
            if (verbose) {
                System.out.println(device + " sent " + message);
            }
        }
        conn.send(frame(id, 1).toString());
    }

    private static JsonObject frame(long id, int type) {
        JsonObject frame = new JsonObject();
        frame.addProperty("id", id);
        frame.addProperty("type", type);
        return frame;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        server.verbose = true;
        server.start();
        System.out.println("push server at ws://127.0.0.1:" + server.port() + PATH
                + "; push with lines: <deviceId> <json>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            int space = line.indexOf(' ');
            if (space <= 0) {
                continue;
            }
            long id = server.push(line.substring(0, space), line.substring(space + 1).trim());
            System.out.println(id > 0 ? "pushed " + id : "no device connected");
        }
        // stdin closed: keep serving until the process is stopped
        new CountDownLatch(1).await();
    }
}
