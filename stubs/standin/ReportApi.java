/*
 * Part of the stand-in server (see StandInServer): the reports. A graph report is the records of
 * one metric logged in a date range (the metric's index is its position in the app's
 * total_report_item array) with their unit and the user's goal; the nutrition report averages the
 * logged meals' nutrients per day; the report image draws a graph report as a PNG, keeps it and
 * serves it at the URL it answers with.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ReportApi {

    /** One metric of the reports: the kind of records it reads, their field and its unit. */
    static class Metric {
        final String name;
        final String kind;
        final String field;
        final String unit;
        /** true: a day's records add up to one value (meals, water, exercise); false: each record is a point. */
        final boolean daily;

        Metric(String name, String kind, String field, String unit, boolean daily) {
            this.name = name;
            this.kind = kind;
            this.field = field;
            this.unit = unit;
            this.daily = daily;
        }
    }

    /** In the order of total_report_item (arrays.xml): the index the app sends is a position here. */
    static final Metric[] METRICS = {
            new Metric("calories", "meal", "calories", "cal", true),
            new Metric("total fat", "meal", "totalFat", "g", true),
            new Metric("carbohydrate", "meal", "carbohydrate", "g", true),
            new Metric("protein", "meal", "protein", "g", true),
            new Metric("dietary fiber", "meal", "dietaryFiber", "g", true),
            new Metric("sugars", "meal", "sugars", "g", true),
            new Metric("sodium", "meal", "sodium", "mg", true),
            new Metric("cholesterol", "meal", "cholesterol", "mg", true),
            new Metric("water intake", "water", "quantity", "cups", true),
            new Metric("exercise", "exercise", "duration", "minutes", true),
            new Metric("calories burned", "exercise", "caloriesBurned", "cal", true),
            new Metric("weight", "weight", "weight", "lbs", false),
            new Metric("arms", "measurement", "upperArm", "inches", false),
            new Metric("chest", "measurement", "chest", "inches", false),
            new Metric("waist", "measurement", "waist", "inches", false),
            new Metric("hips", "measurement", "hips", "inches", false),
            new Metric("thighs", "measurement", "thighs", "inches", false),
            new Metric("sleep", "sleep", "asleep", "minutes", false),
            new Metric("success", "continuum", "success", "", false),
            new Metric("fulfillment", "continuum", "fulfillment", "", false),
    };

    static void install(StandInServer s) {
        Store store = s.store;
        String api = StandInServer.API;
        // the drawn report images, by name
        Map<String, byte[]> images = new HashMap<>();

        s.route("GET", api + "/graphreport/(-?\\d+)/([^/]+)/([^/]+)", call -> {
            JsonObject user = subject(store, call);
            return graphReport(store, user, metric(call.group(1)), LogApi.day(call.group(2)), LogApi.day(call.group(3)));
        });

        s.route("GET", api + "/nutritionreport/([^/]+)/([^/]+)", call -> {
            List<JsonObject> users = new ArrayList<>();
            users.add(subject(store, call));
            return nutritionAverage(store, users, LogApi.day(call.group(1)), LogApi.day(call.group(2)));
        });

        s.route("GET", "/report/png/(-?\\d+)/([^/]+)/([^/]+)", call -> {
            JsonObject user = subject(store, call);
            Metric metric = metric(call.group(1));
            String first = LogApi.day(call.group(2));
            String last = LogApi.day(call.group(3));
            byte[] png = draw(metric, graphReport(store, user, metric, first, last), first, last);
            String name = UUID.randomUUID().toString().replace("-", "");
            images.put(name, png);
            // GraphChartActivity reads the top-level "url" of this answer.
            JsonObject answer = new JsonObject();
            answer.addProperty("url", s.domain() + "/report/image/" + name + ".png");
            return new StandInServer.Raw("application/json; charset=utf-8",
                    StandInServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });

        s.route("GET", "/report/image/([0-9a-f]+)\\.png", call -> {
            byte[] png = images.get(call.group(1));
            if (png == null) {
                throw new StandInServer.ApiError("404", "No such image.");
            }
            return new StandInServer.Raw("image/png", png);
        });
    }

    /** The user a report is about: the signed-in user, or with ?clientId= a client of theirs. */
    static JsonObject subject(Store store, StandInServer.Call call) {
        JsonObject user = call.user();
        String clientId = call.query.get("clientId");
        if (clientId != null && !clientId.isEmpty()) {
            user = LogApi.clientOf(store, user, clientId);
        }
        return user;
    }

    static Metric metric(String index) {
        int i;
        try {
            i = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= METRICS.length) {
            throw new StandInServer.ApiError("400", "No such report: " + index);
        }
        return METRICS[i];
    }

    /** The value of a record for the metric, or null when the record has none. */
    static Double value(Store store, Metric metric, JsonObject record) {
        if ("meal".equals(metric.kind)) {
            return FoodApi.nutrients(store, record)[FoodApi.field(metric.field)];
        }
        return LogApi.num(record, metric.field);
    }

    /** The record's time in epoch seconds: its day and, when it has one, its time of day. */
    static long time(JsonObject record, boolean withTime) {
        LocalTime time = LocalTime.MIDNIGHT;
        String text = LogApi.str(record, "logTime");
        if (withTime && text != null) {
            try {
                time = LocalTime.parse(text.length() == 4 ? "0" + text : text);
            } catch (DateTimeParseException e) {
                time = LocalTime.MIDNIGHT;
            }
        }
        return LocalDate.parse(LogApi.str(record, "day")).atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * GraphReport: the user's records of the metric from first to last (a day's total for the
     * daily metrics), oldest first; the goal is the user's goal weight for weight, else 0.
     */
    static JsonObject graphReport(Store store, JsonObject user, Metric metric, String first, String last) {
        JsonArray points = new JsonArray();
        if (metric.daily) {
            for (Map.Entry<String, Double> day : daily(store, user, metric, first, last).entrySet()) {
                JsonObject point = new JsonObject();
                point.add("id", null);
                point.addProperty("time", LocalDate.parse(day.getKey()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                point.addProperty("value", round(day.getValue()));
                point.addProperty("source", 0);
                points.add(point);
            }
        } else {
            List<JsonObject> records = LogApi.inRange(store.logs(user, metric.kind), first, last);
            records.sort(Comparator.comparingLong((JsonObject r) -> time(r, true)));
            for (JsonObject record : records) {
                Double value = value(store, metric, record);
                if (value != null) {
                    JsonObject point = new JsonObject();
                    point.addProperty("id", LogApi.str(record, "id"));
                    point.addProperty("time", time(record, true));
                    point.addProperty("value", round(value));
                    point.addProperty("source", LogApi.fromDevice(record) ? 1 : 0);
                    points.add(point);
                }
            }
        }
        JsonObject report = new JsonObject();
        Double goal = "weight".equals(metric.name) ? LogApi.num(user, "goalWeight") : null;
        report.addProperty("goal", goal == null ? 0 : goal);
        report.addProperty("unit", metric.unit);
        report.add("records", points);
        return report;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Per day of the range with records: their total (daily metrics) or the day's last value. */
    static TreeMap<String, Double> daily(Store store, JsonObject user, Metric metric, String first, String last) {
        List<JsonObject> records = LogApi.inRange(store.logs(user, metric.kind), first, last);
        records.sort(Comparator.comparingLong((JsonObject r) -> time(r, true)));
        TreeMap<String, Double> days = new TreeMap<>();
        for (JsonObject record : records) {
            Double value = value(store, metric, record);
            if (value != null) {
                if (metric.daily) {
                    days.merge(LogApi.str(record, "day"), value, Double::sum);
                } else {
                    days.put(LogApi.str(record, "day"), value);
                }
            }
        }
        return days;
    }

    /**
     * NutritionDailyAverage of the users' meals from first to last: each nutrient summed and
     * divided by the days meals were logged (per user), and the shares of fat, carbohydrate and
     * protein in their calories (9, 4 and 4 a gram) as percents.
     */
    static JsonObject nutritionAverage(Store store, List<JsonObject> users, String first, String last) {
        double[] sums = new double[FoodApi.FIELDS.length];
        Set<String> days = new HashSet<>();
        for (JsonObject user : users) {
            for (JsonObject meal : LogApi.inRange(store.logs(user, "meal"), first, last)) {
                double[] values = FoodApi.nutrients(store, meal);
                for (int i = 0; i < sums.length; i++) {
                    sums[i] += values[i];
                }
                days.add(user.get("id").getAsString() + " " + LogApi.str(meal, "day"));
            }
        }
        JsonObject average = new JsonObject();
        String[] fields = {"calories", "saturatedFat", "totalFat", "caloriesFromFat", "cholesterol", "sodium",
                "carbohydrate", "dietaryFiber", "sugars", "protein", "vitaminA", "vitaminC", "calcium", "iron"};
        for (String field : fields) {
            double sum = sums[FoodApi.field(field)];
            average.addProperty(field, LogApi.format(days.isEmpty() ? 0 : sum / days.size()));
        }
        double fat = sums[FoodApi.field("totalFat")] * 9;
        double carbs = sums[FoodApi.field("carbohydrate")] * 4;
        double protein = sums[FoodApi.field("protein")] * 4;
        double energy = fat + carbs + protein;
        average.addProperty("fatPercent", LogApi.format(energy > 0 ? fat * 100 / energy : 0));
        average.addProperty("carbsPercent", LogApi.format(energy > 0 ? carbs * 100 / energy : 0));
        average.addProperty("proteinPercent", LogApi.format(energy > 0 ? protein * 100 / energy : 0));
        return average;
    }

    /** The graph report as a PNG: the points by day over the range, the goal line for weight. */
    static byte[] draw(Metric metric, JsonObject report, String first, String last) {
        System.setProperty("java.awt.headless", "true");
        int width = 640;
        int height = 400;
        int left = 60;
        int right = 20;
        int top = 50;
        int bottom = 50;
        LocalDate start = LocalDate.parse(first);
        LocalDate end = LocalDate.parse(last);
        if (end.isBefore(start)) {
            LocalDate swap = start;
            start = end;
            end = swap;
        }
        long days = ChronoUnit.DAYS.between(start, end);

        JsonArray records = report.getAsJsonArray("records");
        double goal = report.get("goal").getAsDouble();
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < records.size(); i++) {
            double v = records.get(i).getAsJsonObject().get("value").getAsDouble();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (records.size() == 0) {
            min = 0;
            max = 0;
        }
        if (goal > 0) {
            min = Math.min(min, goal);
            max = Math.max(max, goal);
        }
        if (max - min < 4) {
            max = min + 4;
        }
        double pad = (max - min) / 8;
        min -= pad;
        max += pad;

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        int plotW = width - left - right;
        int plotH = height - top - bottom;

        DateTimeFormatter label = DateTimeFormatter.ofPattern("MMM dd", Locale.US);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        String unit = metric.unit.isEmpty() ? "" : " (" + metric.unit + ")";
        g.drawString(metric.name.toUpperCase(Locale.US) + unit + "   " + start.format(label) + " - " + end.format(label), left, 30);

        // grid with the value labels
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        for (int i = 0; i <= 5; i++) {
            int y = top + plotH - i * plotH / 5;
            g.setColor(new Color(225, 225, 225));
            g.drawLine(left, y, left + plotW, y);
            g.setColor(Color.DARK_GRAY);
            double value = min + (max - min) * i / 5;
            g.drawString(max - min >= 10 ? String.valueOf(Math.round(value)) : LogApi.format(Math.round(value * 10) / 10.0), 8, y + 4);
        }
        // the dates along the bottom: each day a slot, half a slot of margin at both ends
        for (int i = 0; i <= Math.min(6, days); i++) {
            long day = days == 0 ? 0 : Math.round(days * i / (double) Math.min(6, days));
            g.drawString(start.plusDays(day).format(label), x(day, days, left, plotW) - 18, top + plotH + 20);
        }
        g.setColor(Color.GRAY);
        g.drawRect(left, top, plotW, plotH);

        if (goal > 0) {
            int y = top + (int) (plotH * (max - goal) / (max - min));
            g.setColor(new Color(60, 160, 60));
            g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {6, 4}, 0));
            g.drawLine(left, y, left + plotW, y);
            g.drawString("goal " + LogApi.format(goal), left + plotW - 70, y - 4);
        }

        g.setStroke(new BasicStroke(2f));
        int prevX = -1;
        int prevY = -1;
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            LocalDate day = Instant.ofEpochSecond(record.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            int x = x(ChronoUnit.DAYS.between(start, day), days, left, plotW);
            int y = top + (int) (plotH * (max - record.get("value").getAsDouble()) / (max - min));
            g.setColor(new Color(230, 120, 30));
            if (prevX >= 0) {
                g.drawLine(prevX, prevY, x, y);
            }
            g.setColor(record.get("source").getAsInt() == 0 ? new Color(230, 120, 30) : new Color(40, 110, 200));
            g.fillOval(x - 4, y - 4, 8, 8);
            prevX = x;
            prevY = y;
        }
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The x of a day (0 the first) on a plot of days + 1 slots. */
    private static int x(long day, long days, int left, int plotW) {
        return left + (int) (plotW * (day + 0.5) / (days + 1));
    }
}
