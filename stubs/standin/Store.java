/*
 * Part of the stand-in server (see StandInServer): the in-memory store of users, their tokens and
 * what they log, seeded from seed.json beside this file.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public final List<JsonObject> users = new ArrayList<>();
    public final JsonObject seed;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Map<String, List<JsonObject>>> logs = new HashMap<>();
    private int nextId = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject().deepCopy());
        }
    }

    static Store seeded() {
        return new Store(load("seed.json").getAsJsonObject());
    }

    /** A data file beside this class (seed.json, foods.json ...). */
    public static JsonElement load(String name) {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public JsonObject userById(int id) {
        for (JsonObject user : users) {
            if (user.get("id").getAsInt() == id) {
                return user;
            }
        }
        return null;
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** A new token for the user. */
    public synchronized String newToken(JsonObject user) {
        // 64 characters, as long tokens are: their Base64 runs past one 76-character line.
        String token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    /** The user's records of one kind (water, weight, ...), in the order they were logged. */
    public synchronized List<JsonObject> logs(JsonObject user, String kind) {
        return logs.computeIfAbsent(user.get("id").getAsInt(), k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>());
    }
}
