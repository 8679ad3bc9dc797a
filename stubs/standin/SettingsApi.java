/*
 * Part of the stand-in server (see StandInServer): settings. Account, profile and coach-link
 * updates, password change, avatar upload, weight centres (centers.json), coach console settings,
 * the social and Fitbit link states and a plain stand-in of Fitbit's sign-in page.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsApi {

    /** The User fields PUT user may change. */
    private static final String[] USER_FIELDS = {"firstname", "lastname", "email", "screenname", "avatar", "gender",
            "birthday", "height", "weight", "goalWeight", "pal", "centerId", "zipcode", "hcId", "selfHcId"};
    private static final String[] CONSOLE_INTS = {"interactWithCoach", "enableConsole", "enableMessage", "hitGoalFlag"};
    private static final String[] CONSOLE_TEXTS = {"weightLoseFlag", "weightGainFlag", "activityFlag", "loginFlag",
            "successFlag", "fulfillmentFlag", "successBelow", "fulfillmentBelow"};

    static void install(StandInServer s) {
        Store store = s.store;
        // Uploaded avatars by path ("upload/avatar/<n>.<ext>"): content type and bytes.
        Map<String, StandInServer.Raw> avatars = new HashMap<>();

        s.route("PUT", StandInServer.API + "/user", call -> {
            JsonObject user = call.user();
            JsonObject body = call.body();
            String email = AccountApi.str(body, "email");
            if (email != null) {
                JsonObject owner = store.userByEmail(email.trim());
                if (!AccountApi.isEmail(email)) {
                    throw new StandInServer.ApiError("400", "You must enter a valid email address.");
                }
                if (owner != null && owner != user) {
                    throw new StandInServer.ApiError("409", "The email address " + email.trim() + " is already used by another account.");
                }
            }
            // A coach sends its own account id and its sponsor's id; the sponsor is kept in hcId.
            String sponsor = AccountApi.str(body, "selfSponsorId");
            if (!AccountApi.blank(sponsor)) {
                body.addProperty("hcId", sponsor);
            }
            String selfHcId = AccountApi.str(body, "selfHcId");
            if (!AccountApi.blank(selfHcId)) {
                JsonObject other = coachById(store, selfHcId.trim());
                if (other != null && other != user) {
                    throw new StandInServer.ApiError("409", "The coach Account ID " + selfHcId.trim() + " belongs to another account.");
                }
            } else if (selfHcId != null) {
                String hcId = AccountApi.str(body, "hcId");
                if (!AccountApi.blank(hcId) && coachById(store, hcId.trim()) == null) {
                    throw new StandInServer.ApiError("404", "No coach was found with the ID " + hcId.trim() + ".");
                }
            }
            String centerId = AccountApi.str(body, "centerId");
            if (!AccountApi.blank(centerId) && centerById(centerId) == null) {
                throw new StandInServer.ApiError("404", "You must enter a valid weight center.");
            }
            for (String field : USER_FIELDS) {
                String value = AccountApi.str(body, field);
                if (value != null) {
                    value = value.trim();
                    if ((field.equals("hcId") || field.equals("selfHcId")) && value.isEmpty()) {
                        value = "0";
                    }
                    user.addProperty(field, value);
                }
            }
            if (email != null) {
                user.addProperty("username", email.trim());
            }
            return AccountApi.view(user);
        });

        s.route("POST", StandInServer.API + "/user/changepwd", call -> {
            JsonObject user = call.user();
            JsonObject body = call.body();
            if (!user.get("password").getAsString().equals(AccountApi.str(body, "oldPassword"))) {
                throw new StandInServer.ApiError("401", "The current password you entered is incorrect.");
            }
            String password = AccountApi.str(body, "newPassword");
            if (password == null || password.length() < 6) {
                throw new StandInServer.ApiError("400", "Your new password must have at least 6 characters.");
            }
            user.addProperty("password", password);
            return null;
        });

        // The app sends the upload without an AUTHORIZATION header (see RequestManager.executeRequestWithFile),
        // so AccountApi.pageUser picks the user whose avatar it becomes.
        s.route("POST", "/upload/avatar", call -> {
            JsonObject user = AccountApi.pageUser(call, store);
            byte[] image = filePart(call, "upfile");
            if (image == null || image.length == 0) {
                throw new StandInServer.ApiError("400", "No image was uploaded.");
            }
            boolean png = image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            boolean jpeg = image.length > 1 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            if (!png && !jpeg) {
                throw new StandInServer.ApiError("400", "The avatar must be a PNG or JPEG image.");
            }
            String path = "upload/avatar/" + store.nextId() + (png ? ".png" : ".jpg");
            avatars.put(path, new StandInServer.Raw(png ? "image/png" : "image/jpeg", image));
            user.addProperty("avatar", path);
            return path;
        });

        s.route("GET", "/(upload/avatar/[0-9]+\\.(png|jpg))", call -> {
            StandInServer.Raw image = avatars.get(call.group(1));
            if (image == null) {
                throw new StandInServer.ApiError("404", "No such avatar.");
            }
            return image;
        });

        s.route("GET", StandInServer.API + "/mwcc/centers", call -> Store.load("centers.json"));

        s.route("GET", StandInServer.API + "/user/settings/coachconsole", call -> consoleSettings(store, call.user()));

        s.route("POST", StandInServer.API + "/user/settings/coachconsole", call -> {
            JsonObject user = call.user();
            JsonObject body = call.body();
            JsonObject saved = consoleSettings(store, user);
            for (String field : CONSOLE_INTS) {
                String value = AccountApi.str(body, field);
                if (value != null) {
                    saved.addProperty(field, AccountApi.number(value) == 1 ? 1 : 0);
                }
            }
            for (String field : CONSOLE_TEXTS) {
                String value = AccountApi.str(body, field);
                if (value != null) {
                    if (!value.trim().isEmpty() && AccountApi.number(value) < 0) {
                        throw new StandInServer.ApiError("400", "The " + field + " option must be a number.");
                    }
                    saved.addProperty(field, value.trim());
                }
            }
            if (saved.get("id").isJsonNull()) {
                saved.addProperty("id", String.valueOf(store.nextId()));
            }
            saved.addProperty("lastModified", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            saved.remove("coachmessage");
            List<JsonObject> list = store.logs(user, "coachconsole");
            list.clear();
            list.add(saved);
            return consoleSettings(store, user);
        });

        // 1 Facebook, 2 Twitter: 1 when the user has a linked account of that type, else 0.
        s.route("GET", StandInServer.API + "/social/([12])/simple", call -> {
            for (JsonObject link : store.logs(call.user(), "social")) {
                if (call.group(1).equals(AccountApi.str(link, "socialType"))) {
                    return 1;
                }
            }
            return 0;
        });

        s.route("GET", StandInServer.API + "/userApp/1", call -> !store.logs(call.user(), "fitbit").isEmpty());

        s.route("DELETE", StandInServer.API + "/userApp/1", call -> {
            store.logs(call.user(), "fitbit").clear();
            return false;
        });

        // Fitbit's sign-in, stood in by one page with an Allow link; the WebView has no
        // AUTHORIZATION header, so AccountApi.pageUser picks the user.
        s.route("GET", "/oauth/fitbit", call -> {
            JsonObject user = AccountApi.pageUser(call, store);
            String token = call.query.get("token");
            String allow = "/oauth/fitbit/allow?device=android" + (token == null ? "" : "&token=" + encode(token));
            return page("", "<h1>Fitbit</h1><p>Signed in as " + user.get("email").getAsString() + ".</p>"
                    + "<p>Allow the app to read your Fitbit activity and sleep?</p>"
                    + "<p><a id=\"allow\" href=\"" + allow + "\">Allow</a></p>");
        });

        s.route("GET", "/oauth/fitbit/allow", call -> {
            JsonObject user = AccountApi.pageUser(call, store);
            List<JsonObject> links = store.logs(user, "fitbit");
            if (links.isEmpty()) {
                JsonObject fitbit = new JsonObject();
                fitbit.addProperty("appId", "1");
                fitbit.addProperty("oauthToken", Long.toHexString(Double.doubleToLongBits(Math.random())));
                fitbit.addProperty("oauthTokenSecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
                fitbit.addProperty("oauthUserId", "FB" + user.get("id").getAsInt());
                links.add(fitbit);
            }
            String callback = "/oauth/callback?data=" + encode("{\"status\":true}");
            return page("<meta http-equiv=\"refresh\" content=\"0;url=" + callback + "\">", "<p>Your Fitbit is connected.</p><p><a id=\"continue\" href=\"" + callback + "\">Continue</a></p>"
                    + "<script>location.replace('" + callback + "');</script>");
        });
    }

    /** The user's saved coach console settings, or the defaults; coachmessage is worked out. */
    private static JsonObject consoleSettings(Store store, JsonObject user) {
        List<JsonObject> saved = store.logs(user, "coachconsole");
        JsonObject settings;
        if (saved.isEmpty()) {
            settings = new JsonObject();
            settings.add("id", null);
            settings.addProperty("userId", user.get("id").getAsString());
            for (String field : CONSOLE_INTS) {
                settings.addProperty(field, field.equals("hitGoalFlag") ? 0 : 1);
            }
            for (String field : CONSOLE_TEXTS) {
                settings.addProperty(field, "");
            }
            settings.add("lastModified", null);
        } else {
            settings = saved.get(0).deepCopy();
        }
        // 1 when the user is a client who takes part and whose coach has messaging on.
        int coachmessage = 0;
        String hcId = AccountApi.str(user, "hcId");
        if (!isSet(AccountApi.str(user, "selfHcId")) && isSet(hcId) && settings.get("interactWithCoach").getAsInt() == 1) {
            JsonObject coach = coachById(store, hcId);
            if (coach != null && consoleSettings(store, coach).get("enableMessage").getAsInt() == 1) {
                coachmessage = 1;
            }
        }
        settings.addProperty("coachmessage", coachmessage);
        return settings;
    }

    /** The coach whose own coach account id (selfHcId) is the given one. */
    static JsonObject coachById(Store store, String selfHcId) {
        if (!isSet(selfHcId)) {
            return null;
        }
        for (JsonObject user : store.users) {
            if (selfHcId.equals(AccountApi.str(user, "selfHcId"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject centerById(String centerId) {
        for (JsonElement center : Store.load("centers.json").getAsJsonArray()) {
            if (centerId.equals(AccountApi.str(center.getAsJsonObject(), "centerId"))) {
                return center.getAsJsonObject();
            }
        }
        return null;
    }

    /** As User.isSet: neither empty nor "0". */
    private static boolean isSet(String id) {
        return id != null && !id.isEmpty() && !"0".equals(id);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static StandInServer.Raw page(String head, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Fitbit</title>" + head + "</head><body>"
                + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the named file part of a multipart/form-data body, or null. */
    private static byte[] filePart(StandInServer.Call call, String name) {
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = call.rawBody;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
