/*
 * Part of the stand-in server (see StandInServer): the coach console. A coach is a user with an
 * own coach account id (selfHcId); the coach's clients are the users whose hcId is that id. Answers
 * the client list and the reports aggregated over all the signed-in coach's clients.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CoachApi {

    /** The kinds of records a client logs: the last of them is the client's last log. */
    static final String[] KINDS = {"meal", "water", "weight", "measurement", "sleep", "continuum", "mindfulness", "exercise"};

    static void install(StandInServer s) {
        Store store = s.store;
        String api = StandInServer.API;

        s.route("GET", api + "/coachclient/2/1", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject client : clients(store, coach(call))) {
                list.add(client(store, client));
            }
            return list;
        });

        s.route("GET", api + "/coachgraphreport/(-?\\d+)/([^/]+)/([^/]+)", call -> {
            List<JsonObject> clients = clients(store, coach(call));
            ReportApi.Metric metric = ReportApi.metric(call.group(1));
            String first = LogApi.day(call.group(2));
            String last = LogApi.day(call.group(3));
            // per day the average over the clients who have a value that day
            Map<String, double[]> days = new TreeMap<>();
            for (JsonObject client : clients) {
                for (Map.Entry<String, Double> day : ReportApi.daily(store, client, metric, first, last).entrySet()) {
                    double[] sum = days.computeIfAbsent(day.getKey(), k -> new double[2]);
                    sum[0] += day.getValue();
                    sum[1]++;
                }
            }
            JsonArray records = new JsonArray();
            for (Map.Entry<String, double[]> day : days.entrySet()) {
                JsonObject record = new JsonObject();
                record.add("id", null);
                record.addProperty("time", LocalDate.parse(day.getKey()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                record.addProperty("value", ReportApi.round(day.getValue()[0] / day.getValue()[1]));
                record.addProperty("source", 0);
                records.add(record);
            }
            JsonObject report = new JsonObject();
            report.addProperty("goal", 0);
            report.addProperty("unit", metric.unit);
            report.add("records", records);
            return report;
        });

        s.route("GET", api + "/coachdashboard/([^/]+)/([^/]+)", call -> {
            List<JsonObject> clients = clients(store, coach(call));
            String first = LogApi.day(call.group(1));
            String last = LogApi.day(call.group(2));
            JsonObject data = new JsonObject();
            data.add("weight", weight(store, clients, first, last));
            data.add("water", water(store, clients, first, last));
            data.add("sleep", sleep(store, clients, first, last));
            data.add("exercise", exercise(store, clients, first, last));
            JsonObject average = ReportApi.nutritionAverage(store, clients, first, last);
            JsonObject nutrition = new JsonObject();
            for (String key : new String[] {"fatPercent", "carbsPercent", "proteinPercent"}) {
                nutrition.add(key, average.get(key));
            }
            data.add("nutrition", nutrition);
            return data;
        });

        s.route("GET", api + "/coachnutritionreport/([^/]+)/([^/]+)", call -> {
            List<JsonObject> clients = clients(store, coach(call));
            return ReportApi.nutritionAverage(store, clients, LogApi.day(call.group(1)), LogApi.day(call.group(2)));
        });
    }

    /** The signed-in user, who must be a coach. */
    static JsonObject coach(StandInServer.Call call) {
        JsonObject user = call.user();
        String self = LogApi.str(user, "selfHcId");
        if (self == null || self.isEmpty() || "0".equals(self)) {
            throw new StandInServer.ApiError("403", "Only a coach can see the coach console.");
        }
        return user;
    }

    static List<JsonObject> clients(Store store, JsonObject coach) {
        String self = LogApi.str(coach, "selfHcId");
        List<JsonObject> clients = new ArrayList<>();
        for (JsonObject user : store.users) {
            if (user != coach && self.equals(LogApi.str(user, "hcId"))) {
                clients.add(user);
            }
        }
        return clients;
    }

    static String name(JsonObject user) {
        String name = (nonNull(LogApi.str(user, "firstname")) + " " + nonNull(LogApi.str(user, "lastname"))).trim();
        if (name.isEmpty()) {
            name = nonNull(LogApi.str(user, "screenname"));
        }
        return name.isEmpty() ? LogApi.str(user, "username") : name;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** The user's weight entries up to the day (all when null), oldest first. */
    static List<JsonObject> weights(Store store, JsonObject user, String upTo) {
        List<JsonObject> weights = new ArrayList<>();
        for (JsonObject record : store.logs(user, "weight")) {
            if (upTo == null || LogApi.str(record, "day").compareTo(upTo) <= 0) {
                weights.add(record);
            }
        }
        weights.sort(LogApi.NEWEST_FIRST.reversed());
        return weights;
    }

    /** The user's weight on the day: the last entry up to it, else the weight given at sign-up. */
    static Double weightOn(Store store, JsonObject user, String day) {
        List<JsonObject> weights = weights(store, user, day);
        return weights.isEmpty() ? LogApi.num(user, "weight") : LogApi.num(weights.get(weights.size() - 1), "weight");
    }

    /** A row of the coach's client list (Client). */
    static JsonObject client(Store store, JsonObject user) {
        JsonObject client = new JsonObject();
        client.addProperty("user_id", user.get("id").getAsInt());
        client.addProperty("username", name(user));
        List<JsonObject> weights = weights(store, user, null);
        Double current = weights.isEmpty() ? LogApi.num(user, "weight") : LogApi.num(weights.get(weights.size() - 1), "weight");
        // the weight before the latest entry: the one logged before it, else the sign-up weight
        Double before = weights.size() > 1 ? LogApi.num(weights.get(weights.size() - 2), "weight") : LogApi.num(user, "weight");
        client.addProperty("current_weight", LogApi.text(current));
        client.addProperty("weight_date", weights.isEmpty() ? null : LogApi.str(weights.get(weights.size() - 1), "day"));
        Double goal = LogApi.num(user, "goalWeight");
        client.addProperty("toward_goal_weight", current == null || goal == null ? null : LogApi.format(Math.abs(current - goal)));
        client.addProperty("loss_weight", current != null && before != null && current < before ? "1" : "0");
        Double height = LogApi.num(user, "height");
        client.addProperty("height", height == null ? null : Math.round(height) / 12 + "' " + Math.round(height) % 12 + "\"");
        String lastLog = null;
        for (String kind : KINDS) {
            for (JsonObject record : store.logs(user, kind)) {
                String day = LogApi.str(record, "day");
                if (day != null && (lastLog == null || day.compareTo(lastLog) > 0)) {
                    lastLog = day;
                }
            }
        }
        client.addProperty("logged_days_ago", lastLog == null ? null
                : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(lastLog), LocalDate.now()))));
        // whether the client is connected to the chat is pushed by the chat socket
        client.addProperty("online", 0);
        return client;
    }

    /** An AggregateData.UsernameAndValue. */
    static JsonObject userValue(String value, JsonObject user) {
        JsonObject pair = new JsonObject();
        pair.addProperty("uservalue", value);
        pair.addProperty("username", user == null ? "" : name(user));
        return pair;
    }

    /**
     * AggregateWeight: each client's loss over the range (the weight before the range, else the
     * first in it, less the last in it), its total, average, highest and lowest; the average BMI
     * and body fat (Deurenberg's estimate from BMI, age and sex) at the end of the range.
     */
    static JsonObject weight(Store store, List<JsonObject> clients, String first, String last) {
        double total = 0;
        int count = 0;
        double highest = 0;
        double lowest = 0;
        JsonObject highestClient = null;
        JsonObject lowestClient = null;
        double bmiSum = 0;
        int bmiCount = 0;
        double fatSum = 0;
        int fatCount = 0;
        for (JsonObject client : clients) {
            List<JsonObject> inRange = LogApi.inRange(weights(store, client, null), first, last);
            if (!inRange.isEmpty()) {
                List<JsonObject> before = weights(store, client, LocalDate.parse(first).minusDays(1).toString());
                JsonObject start = before.isEmpty() ? inRange.get(0) : before.get(before.size() - 1);
                double loss = LogApi.orZero(LogApi.num(start, "weight")) - LogApi.orZero(LogApi.num(inRange.get(inRange.size() - 1), "weight"));
                total += loss;
                count++;
                if (highestClient == null || loss > highest) {
                    highest = loss;
                    highestClient = client;
                }
                if (lowestClient == null || loss < lowest) {
                    lowest = loss;
                    lowestClient = client;
                }
            }
            Double weight = weightOn(store, client, last);
            Double height = LogApi.num(client, "height");
            if (weight != null && height != null && height > 0) {
                double bmi = 703 * weight / (height * height);
                bmiSum += bmi;
                bmiCount++;
                Integer age = age(LogApi.str(client, "birthday"), last);
                if (age != null) {
                    fatSum += 1.2 * bmi + 0.23 * age - 10.8 * ("1".equals(LogApi.str(client, "gender")) ? 1 : 0) - 5.4;
                    fatCount++;
                }
            }
        }
        JsonObject weight = new JsonObject();
        weight.addProperty("totalWeightLoss", LogApi.format(total));
        weight.addProperty("avgWeightLoss", LogApi.format(count == 0 ? 0 : total / count));
        weight.addProperty("avgBmi", LogApi.format(bmiCount == 0 ? 0 : bmiSum / bmiCount));
        weight.addProperty("avgBodyFat", LogApi.format(fatCount == 0 ? 0 : fatSum / fatCount));
        weight.add("highestWeightLoss", userValue(LogApi.format(highest), highestClient));
        weight.add("lowestWeightLoss", userValue(LogApi.format(lowest), lowestClient));
        return weight;
    }

    /** Whole years from the birthday (yyyy-MM-dd or MM/dd/yyyy) to the day; null when unknown. */
    static Integer age(String birthday, String day) {
        if (birthday == null) {
            return null;
        }
        for (String pattern : new String[] {"yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                LocalDate born = LocalDate.parse(birthday.trim(), DateTimeFormatter.ofPattern(pattern));
                return Period.between(born, LocalDate.parse(day)).getYears();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** AggregateWater: ounces over the range, per client-day on average, the highest and lowest day. */
    static JsonObject water(Store store, List<JsonObject> clients, String first, String last) {
        ReportApi.Metric metric = ReportApi.METRICS[8];
        double total = 0;
        int days = 0;
        double highest = 0;
        double lowest = 0;
        JsonObject highestClient = null;
        JsonObject lowestClient = null;
        for (JsonObject client : clients) {
            for (double cups : ReportApi.daily(store, client, metric, first, last).values()) {
                double ounces = cups * LogApi.OUNCES_PER_CUP;
                total += ounces;
                days++;
                if (highestClient == null || ounces > highest) {
                    highest = ounces;
                    highestClient = client;
                }
                if (lowestClient == null || ounces < lowest) {
                    lowest = ounces;
                    lowestClient = client;
                }
            }
        }
        JsonObject water = new JsonObject();
        water.addProperty("total_water_consumed", LogApi.format(total));
        water.addProperty("avg_daily_water", LogApi.format(days == 0 ? 0 : total / days));
        water.add("highest_daily", userValue(LogApi.format(highest), highestClient));
        water.add("lowest_daily", userValue(LogApi.format(lowest), lowestClient));
        return water;
    }

    /**
     * AggregateSleep: minutes asleep over the range (own and device entries), per client-day on
     * average, the average times awake and restless per entry, and the clients with the highest and
     * lowest daily average.
     */
    static JsonObject sleep(Store store, List<JsonObject> clients, String first, String last) {
        double total = 0;
        int days = 0;
        double highest = 0;
        double lowest = 0;
        JsonObject highestClient = null;
        JsonObject lowestClient = null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject client : clients) {
            List<JsonObject> records = LogApi.inRange(store.logs(client, "sleep"), first, last);
            all.addAll(records);
            Map<String, Double> perDay = new TreeMap<>();
            for (JsonObject record : records) {
                perDay.merge(LogApi.str(record, "day"), LogApi.orZero(LogApi.num(record, "asleep")), Double::sum);
            }
            if (perDay.isEmpty()) {
                continue;
            }
            double sum = 0;
            for (double minutes : perDay.values()) {
                sum += minutes;
            }
            total += sum;
            days += perDay.size();
            double average = sum / perDay.size();
            if (highestClient == null || average > highest) {
                highest = average;
                highestClient = client;
            }
            if (lowestClient == null || average < lowest) {
                lowest = average;
                lowestClient = client;
            }
        }
        JsonObject sleep = new JsonObject();
        sleep.addProperty("totalSleep", String.valueOf(Math.round(total)));
        sleep.addProperty("averageSleep", String.valueOf(days == 0 ? 0 : Math.round(total / days)));
        sleep.addProperty("averageAwake", LogApi.format(LogApi.orZero(LogApi.average(all, "awakeTimes"))));
        sleep.addProperty("averageRestless", LogApi.format(LogApi.orZero(LogApi.average(all, "restlessTimes"))));
        sleep.add("highestdailyavg", userValue(String.valueOf(Math.round(highest)), highestClient));
        sleep.add("lowestdailyavg", userValue(String.valueOf(Math.round(lowest)), lowestClient));
        return sleep;
    }

    /** AggregateExercise: calories burned over the range, and per logged exercise its minutes and calories. */
    static JsonObject exercise(Store store, List<JsonObject> clients, String first, String last) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject client : clients) {
            all.addAll(LogApi.inRange(store.logs(client, "exercise"), first, last));
        }
        double burned = 0;
        for (JsonObject record : all) {
            burned += LogApi.orZero(LogApi.num(record, "caloriesBurned"));
        }
        JsonObject exercise = new JsonObject();
        exercise.addProperty("total_calories_burned", String.valueOf(Math.round(burned)));
        exercise.addProperty("avg_duration", LogApi.format(LogApi.orZero(LogApi.average(all, "duration"))));
        exercise.addProperty("avg_calories_burnt", LogApi.format(LogApi.orZero(LogApi.average(all, "caloriesBurned"))));
        return exercise;
    }
}
