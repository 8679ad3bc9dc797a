/*
 * Part of the stand-in server (see StandInServer): accounts. Sign-in by email and password or by
 * token, the three sign-up steps, the forgotten-password request and the terms page.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.WeakHashMap;

public class AccountApi {

    /** The user who signed in last, per store: the one a page opened in a WebView (no header) acts for. */
    private static final Map<Store, Integer> LAST_SIGNED_IN = new WeakHashMap<>();

    /** The User fields a sign-up may set. */
    private static final String[] SIGNUP_FIELDS = {"email", "password", "siteId", "referCoach", "firstname",
            "lastname", "screenname", "gender", "birthday", "height", "weight", "goalWeight", "pal", "centerId",
            "zipcode"};

    static void install(StandInServer s) {
        Store store = s.store;

        s.route("POST", StandInServer.API + "/session", call -> {
            JsonObject body = call.body();
            String email = str(body, "email");
            if (email == null) {
                email = str(body, "username");
            }
            JsonObject user = email == null ? null : store.userByEmail(email.trim());
            if (user == null) {
                throw new StandInServer.ApiError("404", "No account was found for that email address.");
            }
            if (!user.get("password").getAsString().equals(str(body, "password"))) {
                throw new StandInServer.ApiError("401", "The password you entered is incorrect.");
            }
            LAST_SIGNED_IN.put(store, user.get("id").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("token", store.newToken(user));
            result.add("user", view(user));
            return result;
        });

        s.route("GET", StandInServer.API + "/session/user", call -> {
            JsonObject user = call.user();
            LAST_SIGNED_IN.put(store, user.get("id").getAsInt());
            return view(user);
        });

        s.route("POST", StandInServer.API + "/userfirstvalidate", call -> {
            checkStepOne(store, call.body());
            return null;
        });

        s.route("POST", StandInServer.API + "/uservalidate", call -> {
            checkStepTwo(call.body());
            return null;
        });

        s.route("POST", StandInServer.API + "/user", call -> {
            JsonObject body = call.body();
            checkStepOne(store, body);
            checkStepTwo(body);
            JsonObject user = new JsonObject();
            user.addProperty("id", store.nextId());
            for (String field : SIGNUP_FIELDS) {
                String value = str(body, field);
                user.addProperty(field, value == null ? "" : value.trim());
            }
            user.addProperty("username", user.get("email").getAsString());
            if (user.get("screenname").getAsString().isEmpty()) {
                user.addProperty("screenname", user.get("firstname").getAsString());
            }
            user.addProperty("avatar", "");
            // A client's coach id and a coach's own id, "0" when not given.
            for (String id : new String[]{"hcId", "selfHcId"}) {
                String value = str(body, id);
                user.addProperty(id, blank(value) ? "0" : value.trim());
            }
            store.users.add(user);
            // A social account chosen at sign-up comes as the token text (a TokenObject as JSON).
            for (String social : new String[]{"twitter", "facebook"}) {
                String token = str(body, social);
                if (token != null && token.trim().startsWith("{")) {
                    store.logs(user, "social").add(JsonParser.parseString(token).getAsJsonObject());
                }
            }
            return view(user);
        });

        s.route("GET", StandInServer.API + "/user/forgetpwd", call -> {
            String email = call.query.get("email");
            if (email == null || email.trim().isEmpty()) {
                throw new StandInServer.ApiError("400", "You must enter an email.");
            }
            if (store.userByEmail(email.trim()) == null) {
                throw new StandInServer.ApiError("404", "No account was found for " + email.trim() + ".");
            }
            return null;
        });

        s.route("GET", "/assets/html/homepage/mobile_terms\\.php", call -> {
            String site = call.query.getOrDefault("site", "default");
            String name = "tsfl".equals(site) ? "Habits of Health" : "center".equals(site) ? "MyPlan (MWCC)" : "MyWellness";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + " Terms of Use</title></head>"
                    + "<body><h1>" + name + " Terms of Use</h1>"
                    + "<p>By creating an account you agree to use " + name + " for your own personal tracking of food, "
                    + "water, weight, sleep and activity.</p>"
                    + "<p>What you log is yours. It is shown to you and, if you link a coach, to that coach.</p>"
                    + "<p>The program gives general guidance and is no replacement for the advice of your doctor.</p>"
                    + "</body></html>";
            return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The user as the app sees it: every field but the password. */
    public static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /**
     * The user a page opened in the app's WebView acts for. A WebView sends no AUTHORIZATION
     * header, so: the header's user if there is one, else a "token" query parameter, else the
     * user who signed in last.
     */
    public static JsonObject pageUser(StandInServer.Call call, Store store) {
        JsonObject user = call.userOrNull();
        if (user == null && call.query.get("token") != null) {
            user = store.userByToken(call.query.get("token"));
        }
        if (user == null && LAST_SIGNED_IN.get(store) != null) {
            user = store.userById(LAST_SIGNED_IN.get(store));
        }
        if (user == null) {
            throw new StandInServer.ApiError("401", "Please log in first.");
        }
        return user;
    }

    /** A field as text, or null when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean isEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Sign-up step one: names, email and password. */
    private static void checkStepOne(Store store, JsonObject body) {
        if (blank(str(body, "firstname"))) {
            throw new StandInServer.ApiError("400", "You must enter a first name.");
        }
        if (blank(str(body, "lastname"))) {
            throw new StandInServer.ApiError("400", "You must enter a last name.");
        }
        String email = str(body, "email");
        if (!isEmail(email)) {
            throw new StandInServer.ApiError("400", "You must enter a valid email address.");
        }
        String password = str(body, "password");
        if (password == null || password.length() < 6) {
            throw new StandInServer.ApiError("400", "Your password must have at least 6 characters.");
        }
        if (store.userByEmail(email.trim()) != null) {
            throw new StandInServer.ApiError("409", "An account with the email address " + email.trim() + " already exists.");
        }
    }

    /** Sign-up step two: weights, height and birthday. */
    private static void checkStepTwo(JsonObject body) {
        if (number(str(body, "weight")) <= 0) {
            throw new StandInServer.ApiError("400", "You must enter your current weight.");
        }
        if (number(str(body, "goalWeight")) <= 0) {
            throw new StandInServer.ApiError("400", "You must enter a goal weight.");
        }
        if (number(str(body, "height")) <= 0) {
            throw new StandInServer.ApiError("400", "You must enter your height.");
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(String.valueOf(str(body, "birthday")));
        } catch (DateTimeParseException e) {
            throw new StandInServer.ApiError("400", "You must enter a valid birthday.");
        }
        if (!birthday.isBefore(LocalDate.now())) {
            throw new StandInServer.ApiError("400", "Your birthday must be in the past.");
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The number in the text, or -1 when it is not one. */
    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
