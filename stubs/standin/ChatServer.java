/*
 * Part of the stand-in server (see StandInServer): the chat WebSocket on port 8088, sharing the
 * REST stand-in's users and tokens. A socket opens with ?token=<Base64 token>.
 * Frames in are {"action": N, ...} (the app's WSAction* classes), frames out are
 * {"push": N, "data": ...} (its WSResponse* classes). A client chats with its coach (the user whose
 * selfHcId is the client's hcId), a coach with its clients. Messages are kept per pair in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChatServer extends WebSocketServer {

    static final int ACTION_GET_NEW_MESSAGE_CLIENT_LIST = 1;
    static final int ACTION_GET_CHAT_HISTORY = 2;
    static final int ACTION_SEND_MSG = 3;
    static final int ACTION_DELETE_MSG = 4;
    static final int ACTION_GET_CLIENT_LIST = 5;
    static final int ACTION_GET_UNREAD_MESSAGE_COUNT = 6;
    static final int ACTION_GET_COACH_INFO = 7;
    static final int ACTION_READ_MSG = 8;
    static final int ACTION_GET_STATUS_BY_UID = 9;
    static final int ACTION_SEND_WS_CLOSE_CMD = 10;

    static final int PUSH_NEW_MESSAGE_CLIENT_LIST = 1;
    static final int PUSH_CHAT_HISTORY = 2;
    static final int PUSH_RECEIVE_SELF_MESSAGE = 3;
    static final int PUSH_RECEIVE_CHAT_MESSAGE = 4;
    static final int PUSH_DELETE_RESULT = 5;
    static final int PUSH_ONLINE_STATUS = 6;
    static final int PUSH_UNREAD_MESSAGE_COUNT = 7;
    static final int PUSH_CLIENT_LIST = 8;
    static final int PUSH_COACH_INFO = 9;
    static final int PUSH_READ_MSG_RESULT = 10;
    static final int PUSH_STATUS_BY_UID = 11;
    static final int PUSH_RECEIVE_WS_CLOSE_CMD = 12;

    /** Messages per chat history page. */
    static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    /** Open once the server listens (start() returns before that). */
    final CountDownLatch started = new CountDownLatch(1);
    private final Map<WebSocket, JsonObject> sockets = new HashMap<>();
    /** The messages of each pair ("lowId-highId"), oldest first. */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();

    public ChatServer(InetSocketAddress address, Store store) {
        super(address);
        this.store = store;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String descriptor = handshake.getResourceDescriptor();
        int at = descriptor.indexOf("token=");
        JsonObject user = null;
        if (at >= 0) {
            String token = new String(Base64.getMimeDecoder().decode(StandInServer.decode(descriptor.substring(at + 6))), StandardCharsets.UTF_8);
            synchronized (store) {
                user = store.userByToken(token);
            }
        }
        if (user == null) {
            conn.close(1008, "unknown token");
            return;
        }
        synchronized (store) {
            boolean wasOnline = isOnline(uid(user));
            sockets.put(conn, user);
            if (!wasOnline) {
                pushStatusToPartners(user);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (store) {
            JsonObject user = sockets.remove(conn);
            if (user != null && !isOnline(uid(user))) {
                pushStatusToPartners(user);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (store) {
            JsonObject user = sockets.get(conn);
            if (user == null) {
                return;
            }
            JsonObject action = JsonParser.parseString(message).getAsJsonObject();
            switch (action.get("action").getAsInt()) {
            case ACTION_GET_NEW_MESSAGE_CLIENT_LIST:
                send(conn, push(PUSH_NEW_MESSAGE_CLIENT_LIST, conversations(user)));
                break;
            case ACTION_GET_CHAT_HISTORY:
                history(conn, user, action.get("with").getAsInt(), action.get("nextmsgid").getAsInt());
                break;
            case ACTION_SEND_MSG:
                sendMsg(user, action.get("to").getAsInt(), action.get("msg").getAsString());
                break;
            case ACTION_DELETE_MSG:
                delete(user, ids(action));
                break;
            case ACTION_GET_CLIENT_LIST:
                JsonArray clients = new JsonArray();
                for (JsonObject partner : partners(user)) {
                    clients.add(client(partner, user));
                }
                send(conn, push(PUSH_CLIENT_LIST, clients));
                break;
            case ACTION_GET_UNREAD_MESSAGE_COUNT:
                send(conn, push(PUSH_UNREAD_MESSAGE_COUNT, unread(user, null)));
                break;
            case ACTION_GET_COACH_INFO:
                JsonObject coach = coachOf(user);
                send(conn, push(PUSH_COACH_INFO, coach == null ? null : client(coach, user)));
                break;
            case ACTION_READ_MSG:
                read(user, ids(action));
                break;
            case ACTION_GET_STATUS_BY_UID:
                int uid = action.get("uid").getAsInt();
                JsonObject other = store.userById(uid);
                JsonObject status = other == null ? new JsonObject() : client(other, null);
                status.addProperty("uid", uid);
                status.addProperty("online", isOnline(uid) ? 1 : 0);
                send(conn, push(PUSH_STATUS_BY_UID, status));
                break;
            case ACTION_SEND_WS_CLOSE_CMD:
                closeCmd(conn, user);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    // ----- actions

    /** A page of the pair's messages before nextmsgid (0: the newest), newest first. */
    private void history(WebSocket conn, JsonObject user, int with, int nextMsgId) {
        List<JsonObject> pair = pair(uid(user), with);
        JsonArray msgs = new JsonArray();
        int next = 0;
        for (int i = pair.size() - 1; i >= 0 && msgs.size() < PAGE_SIZE; i--) {
            JsonObject msg = pair.get(i);
            if (nextMsgId == 0 || msg.get("id").getAsInt() < nextMsgId) {
                msgs.add(wsMessage(msg));
                next = msg.get("id").getAsInt();
            }
        }
        // Opening the chat reads what the partner sent.
        boolean changed = false;
        for (JsonObject msg : pair) {
            if (msg.get("to").getAsInt() == uid(user) && msg.get("read").getAsInt() == 0) {
                msg.addProperty("read", 1);
                changed = true;
            }
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("nextmsgid", next);
        data.addProperty("with", with);
        send(conn, push(PUSH_CHAT_HISTORY, data));
        if (changed) {
            sendTo(uid(user), push(PUSH_UNREAD_MESSAGE_COUNT, unread(user, null)));
        }
    }

    private void sendMsg(JsonObject user, int to, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", store.nextId());
        msg.addProperty("from", uid(user));
        msg.addProperty("to", to);
        msg.addProperty("msg", text);
        msg.addProperty("time", LocalDateTime.now().format(TIME));
        msg.addProperty("read", 0);
        pair(uid(user), to).add(msg);
        sendTo(uid(user), push(PUSH_RECEIVE_SELF_MESSAGE, wsMessage(msg)));
        sendTo(to, push(PUSH_RECEIVE_CHAT_MESSAGE, wsMessage(msg)));
        JsonObject receiver = store.userById(to);
        if (receiver != null) {
            sendTo(to, push(PUSH_UNREAD_MESSAGE_COUNT, unread(receiver, null)));
        }
    }

    /** Removes the user's own messages (sent or received) of those ids, for both sides. */
    private void delete(JsonObject user, List<Integer> ids) {
        JsonArray deleted = new JsonArray();
        List<Integer> others = new ArrayList<>();
        for (List<JsonObject> pair : messages.values()) {
            for (Iterator<JsonObject> it = pair.iterator(); it.hasNext(); ) {
                JsonObject msg = it.next();
                int id = msg.get("id").getAsInt();
                int other = other(msg, uid(user));
                if (ids.contains(id) && other != 0) {
                    it.remove();
                    deleted.add(id);
                    if (!others.contains(other)) {
                        others.add(other);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("ids", deleted);
        sendTo(uid(user), push(PUSH_DELETE_RESULT, data));
        for (int other : others) {
            sendTo(other, push(PUSH_DELETE_RESULT, data));
        }
    }

    /** Marks the messages of those ids sent to the user as read. */
    private void read(JsonObject user, List<Integer> ids) {
        JsonArray read = new JsonArray();
        for (List<JsonObject> pair : messages.values()) {
            for (JsonObject msg : pair) {
                if (ids.contains(msg.get("id").getAsInt()) && msg.get("to").getAsInt() == uid(user)) {
                    msg.addProperty("read", 1);
                    read.add(msg.get("id").getAsInt());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("ids", read);
        sendTo(uid(user), push(PUSH_READ_MSG_RESULT, data));
        sendTo(uid(user), push(PUSH_UNREAD_MESSAGE_COUNT, unread(user, null)));
    }

    /**
     * The user turned messaging off (the setting itself is saved over REST): the partners' chats
     * and the user's other devices get the close push.
     */
    private void closeCmd(WebSocket origin, JsonObject user) {
        JsonObject close = new JsonObject();
        close.addProperty("push", PUSH_RECEIVE_WS_CLOSE_CMD);
        close.addProperty("from", uid(user));
        String frame = StandInServer.GSON.toJson(close);
        for (Map.Entry<WebSocket, JsonObject> entry : sockets.entrySet()) {
            if (entry.getKey() != origin && uid(entry.getValue()) == uid(user)) {
                send(entry.getKey(), frame);
            }
        }
        for (JsonObject partner : partners(user)) {
            sendTo(uid(partner), frame);
        }
    }

    // ----- partners, users, messages

    private static int uid(JsonObject user) {
        return user.get("id").getAsInt();
    }

    private static String field(JsonObject user, String name) {
        return user.has(name) && !user.get(name).isJsonNull() ? user.get(name).getAsString() : null;
    }

    /** An id counts as set when it is neither empty nor "0" (as the app's User does). */
    private static boolean isSet(String id) {
        return id != null && id.length() > 0 && !"0".equals(id);
    }

    private static boolean isCoach(JsonObject user) {
        return isSet(field(user, "selfHcId"));
    }

    /** A client's coach: the user whose own coach id is the client's hcId. */
    private JsonObject coachOf(JsonObject user) {
        String hcId = field(user, "hcId");
        if (isCoach(user) || !isSet(hcId)) {
            return null;
        }
        for (JsonObject other : store.users) {
            if (hcId.equals(field(other, "selfHcId"))) {
                return other;
            }
        }
        return null;
    }

    /** A coach's clients, or a client's coach. */
    private List<JsonObject> partners(JsonObject user) {
        List<JsonObject> partners = new ArrayList<>();
        if (isCoach(user)) {
            String selfHcId = field(user, "selfHcId");
            for (JsonObject other : store.users) {
                if (!isCoach(other) && selfHcId.equals(field(other, "hcId"))) {
                    partners.add(other);
                }
            }
        } else {
            JsonObject coach = coachOf(user);
            if (coach != null) {
                partners.add(coach);
            }
        }
        return partners;
    }

    /** A WSClient: uid, username, online, and the messages it sent to the viewer not yet read. */
    private JsonObject client(JsonObject user, JsonObject viewer) {
        JsonObject client = new JsonObject();
        client.addProperty("uid", uid(user));
        client.addProperty("username", name(user));
        client.addProperty("online", isOnline(uid(user)) ? 1 : 0);
        if (viewer != null) {
            client.addProperty("unread", unread(viewer, user));
        }
        return client;
    }

    private static String name(JsonObject user) {
        String first = field(user, "firstname");
        String last = field(user, "lastname");
        if (first != null || last != null) {
            return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        }
        return field(user, "username") != null ? field(user, "username") : field(user, "email");
    }

    /** The partners the user has messages with, the latest conversation first. */
    private JsonArray conversations(JsonObject user) {
        List<JsonObject> partners = new ArrayList<>();
        for (JsonObject partner : partners(user)) {
            if (!pair(uid(user), uid(partner)).isEmpty()) {
                partners.add(partner);
            }
        }
        partners.sort((a, b) -> lastId(user, b) - lastId(user, a));
        JsonArray list = new JsonArray();
        for (JsonObject partner : partners) {
            list.add(client(partner, user));
        }
        return list;
    }

    private int lastId(JsonObject user, JsonObject partner) {
        List<JsonObject> pair = pair(uid(user), uid(partner));
        return pair.get(pair.size() - 1).get("id").getAsInt();
    }

    /** Unread messages to the user, from one sender or (null) from anyone. */
    private int unread(JsonObject user, JsonObject from) {
        int count = 0;
        for (List<JsonObject> pair : messages.values()) {
            for (JsonObject msg : pair) {
                if (msg.get("to").getAsInt() == uid(user) && msg.get("read").getAsInt() == 0
                        && (from == null || msg.get("from").getAsInt() == uid(from))) {
                    count++;
                }
            }
        }
        return count;
    }

    private List<JsonObject> pair(int a, int b) {
        return messages.computeIfAbsent(Math.min(a, b) + "-" + Math.max(a, b), k -> new ArrayList<>());
    }

    /** The other side of a message the user is in, or 0. */
    private static int other(JsonObject msg, int uid) {
        if (msg.get("from").getAsInt() == uid) {
            return msg.get("to").getAsInt();
        }
        return msg.get("to").getAsInt() == uid ? msg.get("from").getAsInt() : 0;
    }

    /** A WSMessage: id, from, to, msg, time. */
    private static JsonObject wsMessage(JsonObject msg) {
        JsonObject out = new JsonObject();
        for (String name : new String[] {"id", "from", "to", "msg", "time"}) {
            out.add(name, msg.get(name));
        }
        return out;
    }

    private static List<Integer> ids(JsonObject action) {
        List<Integer> ids = new ArrayList<>();
        if (action.has("ids") && action.get("ids").isJsonArray()) {
            for (JsonElement id : action.getAsJsonArray("ids")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    // ----- sockets

    private boolean isOnline(int uid) {
        for (JsonObject user : sockets.values()) {
            if (uid(user) == uid) {
                return true;
            }
        }
        return false;
    }

    private void pushStatusToPartners(JsonObject user) {
        String frame = push(PUSH_ONLINE_STATUS, client(user, null));
        for (JsonObject partner : partners(user)) {
            sendTo(uid(partner), frame);
        }
    }

    private static String push(int push, Object data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("push", push);
        frame.add("data", StandInServer.GSON.toJsonTree(data));
        return StandInServer.GSON.toJson(frame);
    }

    /** To every open socket of the user. */
    private void sendTo(int uid, String frame) {
        for (Map.Entry<WebSocket, JsonObject> entry : sockets.entrySet()) {
            if (uid(entry.getValue()) == uid) {
                send(entry.getKey(), frame);
            }
        }
    }

    private static void send(WebSocket conn, String frame) {
        if (conn.isOpen()) {
            conn.send(frame);
        }
    }
}
