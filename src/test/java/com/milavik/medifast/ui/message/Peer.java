package com.milavik.medifast.ui.message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavik.medifast.Drive;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The other side of a chat: a user signed in over REST, with a plain socket of its own. */
final class Peer extends WebSocketClient {
    final String token;
    /**
     * onMessage runs on the socket's own thread while await() reads on the test thread, hence a
     * copy-on-write list.
     */
    final List<JsonObject> frames = new CopyOnWriteArrayList<>();

    private Peer(String token) throws Exception {
        super(new URI(Drive.HOST.replace("http://", "ws://").replace(":9091", ":8088") + "?token="
                + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8))));
        this.token = token;
    }

    /** Signs in over REST and opens the socket. */
    static Peer online(String email) throws Exception {
        // The session reply carries the token under data.token.
        Peer peer = new Peer(rest(null, "/session", "{\"email\":\"" + email + "\",\"password\":\"PASSWORD_PLACEHOLDER\"}")
                .getAsJsonObject("data").get("token").getAsString());
        peer.connectBlocking();
        return peer;
    }

    /** Sends a chat message (action 3). */
    void say(int to, String text) {
        // The text goes into the JSON unescaped, so it must hold no quote or backslash.
        send("{\"action\":3,\"to\":" + to + ",\"msg\":\"" + text + "\"}");
    }

    /** Waits, idling the app, for a frame of the push whose text holds the given part. */
    JsonObject await(int push, String part) {
        JsonObject[] found = new JsonObject[1];
        Drive.until(() -> {
            for (JsonObject frame : frames) {
                // Matches anywhere in the frame's JSON, so part can be a key with its value, such
                // as "\"online\":1". A frame without "push" makes this throw.
                if (frame.get("push").getAsInt() == push && frame.toString().contains(part)) {
                    found[0] = frame;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A POST to the stand-in's API, as the user of the token (or none). */
    static JsonObject rest(String token, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Drive.HOST + "/v1/community" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (token != null) {
            // Uses the same Base64 form of the token as the socket query.
            http.setRequestProperty("AUTHORIZATION", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream() throw, which fails the test.
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Override
    public void onMessage(String message) {
        frames.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
