// Stand-in for the live chat (CIM) server, written for this app: a websocket server speaking the
// {type, content} frames of LiveCimClient, with the rooms that the backend's /cim calls fill.
package com.velmenia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Frames are {type, content}: 0 PONG, 1 PING, 2 MESSAGE, 3 SENT_BODY (client_bind), 4 REPLY_BODY.
 * A bound client is known by its uid (the usersig identifier). Room members are the uids the
 * backend joined; a member whose socket closes leaves every room, so a reconnecting client binds
 * and joins again. A message goes to every bound member of its room as
 * {type 2, content: {id, action, sender, receiver, content, format, timestamp}}, its content
 * being the JSON text of the payload.
 * <p>
 * Start alone with {@code main [port]} or the seller.cim.port setting (ws://127.0.0.1:port/cim,
 * default 8081, pinging every 30 s); tests call
 * {@link #start(int)} with 0 for a free port. The last one started is {@link #current()}.
 */
public final class CimServer extends WebSocketServer {

    static final int PONG = 0;
    static final int PING = 1;
    static final int MESSAGE = 2;
    static final int SENT_BODY = 3;
    static final int REPLY_BODY = 4;

    private static volatile CimServer current;

    private final CountDownLatch started = new CountDownLatch(1);
    /** Bound sockets by uid. */
    private final Map<String, WebSocket> clients = new ConcurrentHashMap<>();
    /** Member uids by room id. */
    private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    private final Map<String, String> nickNames = new ConcurrentHashMap<>();
    private final Map<String, Integer> pongs = new ConcurrentHashMap<>();
    private final Set<WebSocket> awaitingPong = ConcurrentHashMap.newKeySet();
    private volatile Exception startError;

    private CimServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static CimServer start(int port) throws InterruptedException {
        CimServer server = new CimServer(port);
        server.setDaemon(true);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS) || server.startError != null) {
            throw new IllegalStateException("cim server did not start", server.startError);
        }
        current = server;
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        CimServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("seller.cim.port", 8081));
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(server::heartbeat, 30, 30, TimeUnit.SECONDS);
        System.out.println("CIM stand-in listening on " + server.url());
        Thread.currentThread().join();
    }

    /** The running server the backend answers room calls from, or null. */
    public static CimServer current() {
        return current;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/cim";
    }

    /** Closes every socket and forgets rooms, names and pongs. */
    public void reset() {
        for (WebSocket socket : getConnections()) socket.close(1001, "reset");
        clients.clear();
        rooms.clear();
        nickNames.clear();
        pongs.clear();
        awaitingPong.clear();
    }

    // ---- rooms -------------------------------------------------------------------------------

    /** The name shown for a uid in system messages. */
    public void nickName(String uid, String nickName) {
        nickNames.put(uid, nickName);
    }

    /** Adds the uid to the room and tells the room it came in (system "join"). */
    public void join(String room, String uid) {
        rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(uid);
        system(room, uid, "join");
    }

    public void leave(String room, String uid) {
        Set<String> members = rooms.get(room);
        if (members != null) members.remove(uid);
    }

    public int online(String room) {
        Set<String> members = rooms.get(room);
        return members == null ? 0 : members.size();
    }

    public boolean inRoom(String room, String uid) {
        Set<String> members = rooms.get(room);
        return members != null && members.contains(uid);
    }

    // ---- messages ----------------------------------------------------------------------------

    /** A viewer (no socket needed) comes into the room under a name. */
    public void enter(String room, String uid, String nickName) {
        nickName(uid, nickName);
        join(room, uid);
    }

    /** A chat line from the uid to the room. */
    public void chat(String room, String uid, String text) {
        JSONObject payload = new JSONObject(true);
        payload.put("msgType", "text");
        payload.put("text", text);
        payload.put("nickName", nickNames.getOrDefault(uid, uid));
        payload.put("username", uid);
        payload.put("messageFromType", 0);
        send(room, uid, "live_msg", payload);
    }

    /** A system event of the uid in the room: "join" or "buy". */
    public void system(String room, String uid, String event) {
        JSONObject payload = new JSONObject(true);
        payload.put("msgType", "system");
        payload.put("data", event);
        payload.put("customName", nickNames.getOrDefault(uid, ""));
        payload.put("username", uid);
        send(room, uid, "live_system", payload);
    }

    /** A custom event of the room, e.g. data "status" with ext "40" when the live has ended. */
    public void custom(String room, String data, String ext, String desc) {
        JSONObject payload = new JSONObject(true);
        payload.put("msgType", "custom");
        payload.put("data", data);
        payload.put("ext", ext);
        payload.put("desc", desc);
        send(room, "system", "live_custom", payload);
    }

    private void send(String room, String sender, String action, JSONObject payload) {
        JSONObject message = new JSONObject(true);
        message.put("id", UUID.randomUUID().toString());
        message.put("action", action);
        message.put("sender", sender);
        message.put("receiver", room);
        message.put("content", payload.toJSONString());
        message.put("format", "json");
        message.put("timestamp", System.currentTimeMillis());
        String frame = frame(MESSAGE, message.toJSONString());
        Set<String> members = rooms.get(room);
        if (members == null) return;
        for (String uid : members) {
            WebSocket socket = clients.get(uid);
            if (socket != null && socket.isOpen()) socket.send(frame);
        }
    }

    private static String frame(int type, String content) {
        JSONObject frame = new JSONObject(true);
        frame.put("type", type);
        frame.put("content", content);
        return frame.toJSONString();
    }

    // ---- connections -------------------------------------------------------------------------

    /** Closes the uid's socket as a server restart or network loss would; false if not bound. */
    public boolean drop(String uid) {
        WebSocket socket = clients.get(uid);
        if (socket == null) return false;
        socket.close(1001, "dropped");
        return true;
    }

    public boolean bound(String uid) {
        WebSocket socket = clients.get(uid);
        return socket != null && socket.isOpen();
    }

    /**
     * One heartbeat round: a socket that has not answered the last PING is closed, every other
     * bound socket gets a new PING.
     */
    public void heartbeat() {
        for (WebSocket socket : clients.values()) {
            if (awaitingPong.contains(socket)) {
                socket.close(1001, "no pong");
            } else {
                awaitingPong.add(socket);
                socket.send(frame(PING, "PING"));
            }
        }
    }

    /** PONGs answered by the uid so far. */
    public int pongs(String uid) {
        return pongs.getOrDefault(uid, 0);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject frame;
        try {
            frame = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        int type = frame.getIntValue("type");
        if (PONG == type) {
            awaitingPong.remove(conn);
            String uid = conn.getAttachment();
            if (uid != null) pongs.merge(uid, 1, Integer::sum);
        } else if (SENT_BODY == type) {
            JSONObject body = JSON.parseObject(frame.getString("content"));
            if (!"client_bind".equals(body.getString("key"))) return;
            JSONObject data = body.getJSONObject("data");
            String uid = data == null ? null : data.getString("uid");
            JSONObject reply = new JSONObject(true);
            reply.put("key", "client_bind");
            reply.put("timestamp", System.currentTimeMillis());
            if (uid == null || uid.isEmpty()) {
                reply.put("code", "400");
                reply.put("message", "uid empty");
            } else {
                // The newest socket of a uid gets its messages; an older one is left alone.
                clients.put(uid, conn);
                conn.setAttachment(uid);
                reply.put("code", "200");
                reply.put("message", "bound");
            }
            conn.send(frame(REPLY_BODY, reply.toJSONString()));
        }
    }

    @Override
    public void onMessage(WebSocket conn, java.nio.ByteBuffer bytes) {
        onMessage(conn, java.nio.charset.StandardCharsets.UTF_8.decode(bytes).toString());
    }

    /** A closed member leaves every room: on reconnect it binds and joins again. */
    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        awaitingPong.remove(conn);
        String uid = conn.getAttachment();
        if (uid != null && clients.remove(uid, conn)) {
            for (Set<String> members : rooms.values()) members.remove(uid);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }
}
