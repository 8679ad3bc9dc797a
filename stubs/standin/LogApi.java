/*
 * Part of the stand-in server (see StandInServer): the log screens (water, weight, measurement,
 * sleep, well-being continuum, mindfulness) and the dashboard's daily averages. Each record is
 * kept as the app sent it, plus an int "id" and "day" (its logDate as yyyy-MM-dd), in
 * Store.logs(user, kind); the daily averages are computed from those records.
 */
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogApi {

    /** Days of history the weight and sleep history lists cover, ending on the asked day. */
    static final int HISTORY_DAYS = 30;
    /** Water is logged in cups and answered in ounces. */
    static final int OUNCES_PER_CUP = 8;
    /** Days the sleep screen's daily average covers, ending on the asked day. */
    static final int SLEEP_AVERAGE_DAYS = 7;

    static void install(StandInServer s) {
        String api = StandInServer.API;
        Store store = s.store;

        // water: one record a day, the number of cups in "quantity"
        s.route("POST", api + "/water", call -> saveOfDay(store, call.user(), "water", call.body()));
        s.route("GET", api + "/water/([^/]+)", call -> ofDayOrEmpty(store.logs(call.user(), "water"), day(call.group(1)), "", "quantity"));

        // weight: any number of entries a day; device entries (source 1) can't be changed
        s.route("POST", api + "/weight", call -> addWeight(store, call.user(), call.body()));
        s.route("GET", api + "/weight/([^/]+)", call -> weightHistory(store.logs(call.user(), "weight"), day(call.group(1))));
        s.route("PUT", api + "/weight/([^/]+)", call -> updateWeight(store.logs(call.user(), "weight"), call.group(1), call.body()));
        s.route("DELETE", api + "/weight/([^/]+)", call -> deleteWeight(store.logs(call.user(), "weight"), call.group(1)));

        // measurement: one record a day, answered per body part
        s.route("POST", api + "/measurement", call -> {
            JsonObject body = call.body();
            body.addProperty("logTime", seconds(str(body, "logTime")));
            return saveOfDay(store, call.user(), "measurement", body);
        });
        s.route("GET", api + "/measurement/([^/]+)", call -> measurement(ofDayOrEmpty(store.logs(call.user(), "measurement"), day(call.group(1)), "", "notes")));

        // sleep: the user's own minutes asleep (one a day) beside the device's (source 1)
        s.route("POST", api + "/sleep", call -> saveSleep(store, call.user(), call.body()));
        s.route("GET", api + "/sleep/history/([^/]+)", call -> sleepHistory(store.logs(call.user(), "sleep"), day(call.group(1))));
        s.route("GET", api + "/sleep/([^/]+)", call -> sleepOfDay(store, call.user(), day(call.group(1))));

        // well-being continuum: one record a day, success and fulfillment from -10 to 10
        s.route("POST", api + "/continuum", call -> saveOfDay(store, call.user(), "continuum", call.body()));
        s.route("GET", api + "/continuum/([^/]+)", call -> ofDayOrEmpty(store.logs(call.user(), "continuum"), day(call.group(1)), "", "success", "fulfillment"));

        // mindfulness: durations sent in seconds, answered as h:mm ("--:--" when not logged)
        s.route("POST", api + "/mindfulness", call -> journal(saveOfDay(store, call.user(), "mindfulness", call.body())));
        s.route("GET", api + "/mindfulness/([^/]+)", call -> journal(ofDayOrEmpty(store.logs(call.user(), "mindfulness"), day(call.group(1)), "0", CHOICES)));

        s.route("GET", api + "/dailyaverage/([^/]+)/([^/]+)", call -> {
            JsonObject user = call.user();
            String clientId = call.query.get("clientId");
            if (clientId != null && !clientId.isEmpty()) {
                user = clientOf(store, user, clientId);
            }
            return dailyAverage(store, user, day(call.group(1)), day(call.group(2)));
        });
    }

    // ---------------------------------------------------------------- records

    /** A yyyy-MM-dd date of a path or body, checked. */
    static String day(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text.trim()).toString();
        } catch (DateTimeParseException e) {
            throw new StandInServer.ApiError("400", "Invalid date: " + text);
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        return o.get(key).getAsString();
    }

    /** The number in a text field, or null when it is empty or not a number. */
    static Double num(JsonObject o, String key) {
        String text = str(o, key);
        if (text == null) {
            return null;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A record as sent, stamped with a new id and its "day". */
    static JsonObject stamp(Store store, JsonObject body) {
        body.addProperty("day", day(str(body, "logDate")));
        body.addProperty("id", store.nextId());
        return body;
    }

    /** The last record of the day, or null. */
    static JsonObject ofDay(List<JsonObject> records, String day) {
        JsonObject found = null;
        for (JsonObject record : records) {
            if (day.equals(str(record, "day"))) {
                found = record;
            }
        }
        return found;
    }

    /**
     * The last record of the day; for a day with nothing logged, the record the real server answers
     * then: the date and the given fields, each with the empty value ("", or a choice's first
     * position).
     */
    static JsonObject ofDayOrEmpty(List<JsonObject> records, String day, String empty, String... fields) {
        JsonObject found = ofDay(records, day);
        if (found == null) {
            found = new JsonObject();
            found.addProperty("logDate", day);
            for (String field : fields) {
                found.addProperty(field, empty);
            }
        }
        return found;
    }

    /** Saves the day's record of a kind kept once a day: a new one, or in place of the old one (same id). */
    static JsonObject saveOfDay(Store store, JsonObject user, String kind, JsonObject body) {
        List<JsonObject> records = store.logs(user, kind);
        return replaceOrAdd(store, records, ofDay(records, day(str(body, "logDate"))), body);
    }

    /** The body in place of the old record (keeping its id), or added as a new record. */
    static JsonObject replaceOrAdd(Store store, List<JsonObject> records, JsonObject old, JsonObject body) {
        if (old == null) {
            records.add(stamp(store, body));
        } else {
            body.addProperty("day", day(str(body, "logDate")));
            body.addProperty("id", old.get("id").getAsInt());
            records.set(records.indexOf(old), body);
        }
        return body;
    }

    static JsonObject byId(List<JsonObject> records, String id) {
        for (JsonObject record : records) {
            if (record.get("id").getAsString().equals(id)) {
                return record;
            }
        }
        throw new StandInServer.ApiError("404", "No such entry: " + id);
    }

    /** The records of the days from first to last, both included. */
    static List<JsonObject> inRange(List<JsonObject> records, String first, String last) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            String day = str(record, "day");
            if (day != null && day.compareTo(first) >= 0 && day.compareTo(last) <= 0) {
                found.add(record);
            }
        }
        return found;
    }

    static String daysBefore(String day, int days) {
        return LocalDate.parse(day).minusDays(days).toString();
    }

    /** A time sent as HH:mm kept as HH:mm:ss, the form the screens read back. */
    static String seconds(String time) {
        if (time != null && time.matches("\\d{1,2}:\\d{2}")) {
            return (time.length() == 4 ? "0" : "") + time + ":00";
        }
        return time;
    }

    /** Newest first: by day, then time, then id. */
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject r) -> String.valueOf(str(r, "day")))
            .thenComparing(r -> String.valueOf(str(r, "logTime")))
            .thenComparing(r -> r.get("id").getAsInt())
            .reversed();

    // ---------------------------------------------------------------- weight

    static JsonObject addWeight(Store store, JsonObject user, JsonObject body) {
        checkWeight(body);
        body.addProperty("logTime", seconds(str(body, "logTime")));
        if (!body.has("source")) {
            body.addProperty("source", 0);
        }
        store.logs(user, "weight").add(stamp(store, body));
        return body;
    }

    static void checkWeight(JsonObject body) {
        Double weight = num(body, "weight");
        if (weight == null || weight <= 0) {
            throw new StandInServer.ApiError("400", "Please enter your weight.");
        }
    }

    /** The weight entries of the HISTORY_DAYS days up to the day, newest first. */
    static List<JsonObject> weightHistory(List<JsonObject> records, String day) {
        List<JsonObject> list = inRange(records, daysBefore(day, HISTORY_DAYS - 1), day);
        list.sort(NEWEST_FIRST);
        return list;
    }

    static JsonObject editableWeight(List<JsonObject> records, String id) {
        JsonObject record = byId(records, id);
        if (record.has("source") && record.get("source").getAsInt() == 1) {
            throw new StandInServer.ApiError("403", "A weight from a device can't be changed.");
        }
        return record;
    }

    static JsonObject updateWeight(List<JsonObject> records, String id, JsonObject body) {
        JsonObject record = editableWeight(records, id);
        checkWeight(body);
        record.addProperty("weight", str(body, "weight"));
        if (str(body, "logDate") != null) {
            record.addProperty("day", day(str(body, "logDate")));
            record.addProperty("logDate", str(body, "logDate"));
        }
        if (str(body, "logTime") != null) {
            record.addProperty("logTime", seconds(str(body, "logTime")));
        }
        return record;
    }

    static Object deleteWeight(List<JsonObject> records, String id) {
        records.remove(editableWeight(records, id));
        return null;
    }

    // ---------------------------------------------------------------- measurement

    static final String[][] BODY_PARTS = {
            {"chest", "Chest"}, {"hips", "Hips"}, {"upperArm", "Upper Arm"}, {"waist", "Waist"}, {"thighs", "Thighs"}};

    /** The day's record as a Measurement: one item per body part. */
    static JsonObject measurement(JsonObject record) {
        JsonObject measurement = new JsonObject();
        for (String[] part : BODY_PARTS) {
            JsonObject item = new JsonObject();
            item.addProperty("name", part[1]);
            item.addProperty("amount", str(record, part[0]) == null ? "" : str(record, part[0]));
            item.addProperty("notes", str(record, "notes"));
            item.addProperty("logDate", str(record, "logDate"));
            item.addProperty("logTime", str(record, "logTime"));
            measurement.add(part[0], item);
        }
        return measurement;
    }

    // ---------------------------------------------------------------- sleep

    static boolean fromDevice(JsonObject record) {
        return "1".equals(str(record, "source"));
    }

    static JsonObject saveSleep(Store store, JsonObject user, JsonObject body) {
        Double asleep = num(body, "asleep");
        if (asleep == null || asleep < 0 || asleep > 24 * 60) {
            throw new StandInServer.ApiError("400", "Please enter the time you slept, up to 24 hours.");
        }
        List<JsonObject> records = store.logs(user, "sleep");
        body.addProperty("source", "0");
        String day = day(str(body, "logDate"));
        JsonObject old = null;
        for (JsonObject record : records) {
            if (!fromDevice(record) && day.equals(str(record, "day"))) {
                old = record;
            }
        }
        return replaceOrAdd(store, records, old, body);
    }

    /** LogSleepAndDaily: the own minutes, the device's sleep and the daily average of the last days. */
    static JsonObject sleepOfDay(Store store, JsonObject user, String day) {
        JsonObject own = null;
        JsonObject device = null;
        for (JsonObject record : inRange(store.logs(user, "sleep"), day, day)) {
            if (fromDevice(record)) {
                device = record;
            } else {
                own = record;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("asleep", own == null ? null : str(own, "asleep"));
        String average = sleepAverage(store.logs(user, "sleep"), daysBefore(day, SLEEP_AVERAGE_DAYS - 1), day)[0];
        answer.addProperty("dailyAverage", average == null ? "0" : average);
        if (device == null) {
            answer.add("fitbit", null);
        } else {
            JsonObject fitbit = new JsonObject();
            for (String key : new String[] {"asleep", "source", "awakeTimes", "restlessTimes", "logDate"}) {
                fitbit.addProperty(key, str(device, key));
            }
            answer.add("fitbit", fitbit);
        }
        return answer;
    }

    /** The sleep entries (own and device) of the HISTORY_DAYS days up to the day, newest first. */
    static List<JsonObject> sleepHistory(List<JsonObject> records, String day) {
        List<JsonObject> found = inRange(records, daysBefore(day, HISTORY_DAYS - 1), day);
        found.sort(NEWEST_FIRST);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : found) {
            JsonObject sleep = new JsonObject();
            sleep.addProperty("asleep", String.valueOf(Math.round(orZero(num(record, "asleep")))));
            sleep.addProperty("source", fromDevice(record) ? 1 : 0);
            sleep.addProperty("awakeTimes", (int) orZero(num(record, "awakeTimes")));
            sleep.addProperty("restlessTimes", (int) orZero(num(record, "restlessTimes")));
            sleep.addProperty("logDate", str(record, "logDate"));
            list.add(sleep);
        }
        return list;
    }

    static double orZero(Double value) {
        return value == null ? 0 : value;
    }

    /**
     * Minutes asleep (own and device together) and times awake, per day averaged over the days of
     * the range with sleep logged; nulls when none.
     */
    static String[] sleepAverage(List<JsonObject> records, String first, String last) {
        Map<String, double[]> days = new LinkedHashMap<>();
        for (JsonObject record : inRange(records, first, last)) {
            double[] day = days.computeIfAbsent(str(record, "day"), k -> new double[2]);
            day[0] += orZero(num(record, "asleep"));
            day[1] += orZero(num(record, "awakeTimes"));
        }
        if (days.isEmpty()) {
            return new String[] {null, null};
        }
        double asleep = 0;
        double awake = 0;
        for (double[] day : days.values()) {
            asleep += day[0];
            awake += day[1];
        }
        return new String[] {String.valueOf(Math.round(asleep / days.size())), format(awake / days.size())};
    }

    // ---------------------------------------------------------------- mindfulness

    static final String[] DURATIONS = {"recharging", "cultivating", "stressReduction"};
    /** The choices, sent as the positions picked. */
    static final String[] CHOICES = {"emotion", "emotionRegulate", "choicesSatisfied", "mood"};

    /** The record as the screen reads it: durations as h:mm, "--:--" when not logged. */
    static JsonObject journal(JsonObject record) {
        JsonObject journal = record.deepCopy();
        for (String key : DURATIONS) {
            Double seconds = num(record, key);
            if (seconds == null) {
                journal.addProperty(key, "--:--");
            } else {
                long minutes = Math.round(seconds / 60);
                journal.addProperty(key, String.format("%d:%02d", minutes / 60, minutes % 60));
            }
        }
        return journal;
    }

    // ---------------------------------------------------------------- daily averages

    /** The user whose averages a coach asks for: only the coach's own client. */
    static JsonObject clientOf(Store store, JsonObject user, String clientId) {
        JsonObject client;
        try {
            client = store.userById(Integer.parseInt(clientId.trim()));
        } catch (NumberFormatException e) {
            client = null;
        }
        if (client == null) {
            throw new StandInServer.ApiError("404", "No such client: " + clientId);
        }
        if (client == user) {
            return client;
        }
        String coachAccount = str(user, "selfHcId");
        boolean isCoach = coachAccount != null && !coachAccount.isEmpty() && !"0".equals(coachAccount);
        if (!isCoach || !coachAccount.equals(str(client, "hcId"))) {
            throw new StandInServer.ApiError("403", "You are not the coach of this client.");
        }
        return client;
    }

    /** A number as text with at most two decimals: 64, 180.5, 36.25. */
    static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Per day the sum of a field (times a factor), averaged over the days it was logged; null when none. */
    static Double perDay(List<JsonObject> records, String key, double factor) {
        Map<String, Double> days = new LinkedHashMap<>();
        for (JsonObject record : records) {
            Double value = num(record, key);
            if (value != null) {
                days.merge(str(record, "day"), value * factor, Double::sum);
            }
        }
        return days.isEmpty() ? null : days.values().stream().mapToDouble(Double::doubleValue).sum() / days.size();
    }

    /** The average of a field over the records that have it; null when none. */
    static Double average(List<JsonObject> records, String key) {
        double sum = 0;
        int count = 0;
        for (JsonObject record : records) {
            Double value = num(record, key);
            if (value != null) {
                sum += value;
                count++;
            }
        }
        return count == 0 ? null : sum / count;
    }

    static String text(Double value) {
        return value == null ? null : format(value);
    }

    /**
     * DashboardDailyAverage of the user over the days from first to last: each kind averaged per
     * day over the days it was logged; a kind not logged is null (mood -1), meal calories 0.
     */
    public static JsonObject dailyAverage(Store store, JsonObject user, String first, String last) {
        JsonObject avg = new JsonObject();

        // food records (kept by the food area) carry "calories" and, when known, fat/carbs/protein grams
        List<JsonObject> food = inRange(store.logs(user, "meal"), first, last);
        Double fat = perDay(food, "fat", 9);
        Double carbs = perDay(food, "carbs", 4);
        Double protein = perDay(food, "protein", 4);
        double energy = orZero(fat) + orZero(carbs) + orZero(protein);
        avg.addProperty("nutrition-fat", energy > 0 ? String.valueOf(Math.round(orZero(fat) * 100 / energy)) : null);
        avg.addProperty("nutrition-carbs", energy > 0 ? String.valueOf(Math.round(orZero(carbs) * 100 / energy)) : null);
        avg.addProperty("nutrition-protein", energy > 0 ? String.valueOf(Math.round(orZero(protein) * 100 / energy)) : null);
        Double calories = perDay(food, "calories", 1);
        // both the dashboard and the coach console parse this one as a number
        avg.addProperty("meal-calories", calories == null ? "0" : String.valueOf(Math.round(calories)));

        // water: cups, shown in ounces (8 a cup)
        avg.addProperty("water", text(perDay(inRange(store.logs(user, "water"), first, last), "quantity", OUNCES_PER_CUP)));

        Double burned = perDay(inRange(store.logs(user, "exercise"), first, last), "caloriesBurned", 1);
        avg.addProperty("exercise-caloriesBurned", burned == null ? null : String.valueOf(Math.round(burned)));

        // weight: the last weight of each day, averaged over the days
        List<JsonObject> lastOfDay = new ArrayList<>();
        List<JsonObject> weights = inRange(store.logs(user, "weight"), first, last);
        weights.sort(NEWEST_FIRST);
        for (JsonObject weight : weights) {
            if (lastOfDay.isEmpty() || !str(lastOfDay.get(lastOfDay.size() - 1), "day").equals(str(weight, "day"))) {
                lastOfDay.add(weight);
            }
        }
        avg.addProperty("weight", text(average(lastOfDay, "weight")));

        List<JsonObject> measurements = inRange(store.logs(user, "measurement"), first, last);
        avg.addProperty("measurement-cheset", text(average(measurements, "chest")));
        avg.addProperty("measurement-thighs", text(average(measurements, "thighs")));
        avg.addProperty("measurement-upperarm", text(average(measurements, "upperArm")));
        avg.addProperty("measurement-waist", text(average(measurements, "waist")));
        avg.addProperty("measurement-hips", text(average(measurements, "hips")));

        String[] sleep = sleepAverage(store.logs(user, "sleep"), first, last);
        avg.addProperty("sleep-asleep", sleep[0]);
        avg.addProperty("sleep-awake", sleep[1]);

        List<JsonObject> continuum = inRange(store.logs(user, "continuum"), first, last);
        avg.addProperty("success", text(average(continuum, "success")));
        avg.addProperty("fulfillment", text(average(continuum, "fulfillment")));

        Double mood = average(inRange(store.logs(user, "mindfulness"), first, last), "mood");
        avg.addProperty("mood", mood == null ? -1 : (int) Math.round(mood));
        return avg;
    }
}
