/*
 * Part of the stand-in server (see StandInServer): foods and meals. Searches the foods of
 * foods.json and the users' own custom foods, answers a unit group's nutrition, keeps each user's
 * favorite foods (kind "favorite"), custom foods (kind "customfood") and logged meals (kind "meal":
 * as sent, plus "id", "day" and the meal's calories and fat, carbs and protein grams), and builds
 * the day's food history and the recent foods from the meals.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FoodApi {

    /** foods.json: the order of the nutrient fields, the common units and the seeded foods. */
    static final JsonObject DATA = Store.load("foods.json").getAsJsonObject();

    /** FoodNutrition's nutrient fields, in the order of a food's "n" array. */
    static final String[] FIELDS = fields();

    /** A food in one of its units: what a food unit group id (gid) stands for. */
    static class Portion {
        final JsonObject food;
        final JsonObject unit;

        Portion(JsonObject food, JsonObject unit) {
            this.food = food;
            this.unit = unit;
        }

        /** The nutrients of one of this unit, in the order of FIELDS. */
        double[] perUnit() {
            JsonArray n = food.getAsJsonArray("n");
            double factor = unit.get("factor").getAsDouble();
            double[] values = new double[FIELDS.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = n.get(i).getAsDouble() * factor;
            }
            return values;
        }
    }

    static void install(StandInServer s) {
        Store store = s.store;
        String api = StandInServer.API;

        s.route("GET", api + "/food/search/([^/]*)", call -> {
            JsonObject user = call.user();
            String name = call.group(1).trim().toLowerCase(Locale.US);
            List<JsonObject> found = new ArrayList<>();
            if (name.isEmpty()) {
                return found;
            }
            for (JsonObject food : foods(store)) {
                if (visible(food, user) && food.get("foodName").getAsString().toLowerCase(Locale.US).contains(name)) {
                    found.add(view(store, food, null, user));
                }
            }
            return found;
        });

        s.route("GET", api + "/food/nutrition/([^/]+)", call -> {
            call.user();
            Portion portion = portion(store, call.group(1));
            if (portion == null) {
                throw new StandInServer.ApiError("404", "Invalid food.");
            }
            double[] values = portion.perUnit();
            JsonObject nutrition = new JsonObject();
            nutrition.addProperty("id", portion.unit.get("gid").getAsString());
            nutrition.addProperty("foodUnitGroupId", portion.unit.get("gid").getAsString());
            nutrition.addProperty("lastModified", LogApi.str(portion.food, "lastModified"));
            for (int i = 0; i < FIELDS.length; i++) {
                nutrition.addProperty(FIELDS[i], LogApi.format(values[i]));
            }
            return nutrition;
        });

        s.route("POST", api + "/logMeal", call -> {
            JsonObject user = call.user();
            JsonObject meal = new JsonObject();
            meal.addProperty("id", store.nextId());
            Portion portion = fillMeal(store, meal, call.body());
            store.logs(user, "meal").add(meal);
            return view(store, portion.food, portion.unit, user);
        });

        s.route("PUT", api + "/logMeal/([^/]+)", call -> {
            JsonObject user = call.user();
            JsonObject meal = meal(store, user, call.group(1));
            fillMeal(store, meal, call.body());
            return logFood(store, meal, user);
        });

        s.route("DELETE", api + "/logMeal/([^/]+)", call -> {
            JsonObject user = call.user();
            JsonObject meal = meal(store, user, call.group(1));
            store.logs(user, "meal").remove(meal);
            return logFood(store, meal, user);
        });

        s.route("GET", api + "/dashboardmeal/([^/]+)", call -> {
            JsonObject user = call.user();
            String date = LogApi.day(call.group(1));
            List<JsonObject> meals = new ArrayList<>();
            for (JsonObject meal : store.logs(user, "meal")) {
                if (date.equals(meal.get("logDate").getAsString())) {
                    meals.add(meal);
                }
            }
            meals.sort(Comparator.comparing(m -> m.get("logTime").getAsString()));
            JsonArray records = new JsonArray();
            double total = 0;
            for (JsonObject meal : meals) {
                Portion portion = portion(store, meal.get("foodUnitGroupId").getAsString());
                double calories = nutrients(store, meal)[0];
                total += calories;
                JsonObject record = new JsonObject();
                record.addProperty("id", meal.get("id").getAsString());
                record.add("food", view(store, portion.food, portion.unit, user));
                record.addProperty("calories", String.valueOf(Math.round(calories)));
                record.addProperty("quantity", meal.get("quantity").getAsString());
                record.addProperty("logDate", meal.get("logDate").getAsString());
                record.addProperty("logTime", meal.get("logTime").getAsString());
                records.add(record);
            }
            JsonObject daily = new JsonObject();
            daily.addProperty("totalCalories", String.valueOf(Math.round(total)));
            daily.add("records", records);
            return daily;
        });

        s.route("GET", api + "/food/recent", call -> {
            JsonObject user = call.user();
            List<JsonObject> meals = new ArrayList<>(store.logs(user, "meal"));
            // Newest first: by the day and time eaten, the later logged first on a tie.
            Collections.reverse(meals);
            meals.sort(Comparator.comparing((JsonObject m) -> m.get("logDate").getAsString() + " " + m.get("logTime").getAsString())
                    .reversed());
            List<JsonObject> recent = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonObject meal : meals) {
                Portion portion = portion(store, meal.get("foodUnitGroupId").getAsString());
                if (!deleted(portion.food) && seen.add(portion.food.get("id").getAsString())) {
                    recent.add(view(store, portion.food, portion.unit, user));
                }
            }
            return recent;
        });

        s.route("GET", api + "/food/favorite", call -> {
            JsonObject user = call.user();
            List<JsonObject> favorites = new ArrayList<>();
            for (JsonObject favorite : store.logs(user, "favorite")) {
                JsonObject food = food(store, favorite.get("foodId").getAsString());
                if (food != null && !deleted(food) && visible(food, user)) {
                    favorites.add(view(store, food, null, user));
                }
            }
            return favorites;
        });

        s.route("POST", api + "/food/favorite/([^/]+)", call -> {
            JsonObject user = call.user();
            JsonObject food = food(store, call.group(1));
            if (food == null || deleted(food) || !visible(food, user)) {
                throw new StandInServer.ApiError("404", "Invalid food.");
            }
            if (favorite(store, user, call.group(1)) == null) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("foodId", call.group(1));
                store.logs(user, "favorite").add(favorite);
            }
            return view(store, food, null, user);
        });

        s.route("DELETE", api + "/food/favorite/([^/]+)", call -> {
            JsonObject user = call.user();
            JsonObject favorite = favorite(store, user, call.group(1));
            if (favorite == null) {
                throw new StandInServer.ApiError("404", "This food is not one of your favorites.");
            }
            store.logs(user, "favorite").remove(favorite);
            JsonObject food = food(store, call.group(1));
            return food == null ? null : view(store, food, null, user);
        });

        s.route("POST", api + "/food/custom", call -> {
            JsonObject user = call.user();
            JsonObject food = customFood(store, user, call.body());
            store.logs(user, "customfood").add(food);
            return view(store, food, null, user);
        });

        s.route("GET", api + "/food/custom", call -> {
            JsonObject user = call.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject food : store.logs(user, "customfood")) {
                if (!deleted(food)) {
                    mine.add(view(store, food, null, user));
                }
            }
            return mine;
        });

        s.route("DELETE", api + "/food/custom/([^/]+)", call -> {
            JsonObject user = call.user();
            for (JsonObject food : store.logs(user, "customfood")) {
                if (food.get("id").getAsString().equals(call.group(1)) && !deleted(food)) {
                    // Kept, marked deleted, so the meals already logged with it still resolve.
                    food.addProperty("deleted", true);
                    return view(store, food, null, user);
                }
            }
            throw new StandInServer.ApiError("404", "You can only delete your own foods.");
        });

        s.route("GET", api + "/food/custom/commonunits", call -> {
            call.user();
            return DATA.getAsJsonArray("units").deepCopy();
        });
    }

    /** The nutrients of a logged meal (per unit times quantity), in the order of FIELDS. */
    static double[] nutrients(Store store, JsonObject meal) {
        Portion portion = portion(store, meal.get("foodUnitGroupId").getAsString());
        double[] values = portion == null ? new double[FIELDS.length] : portion.perUnit();
        double quantity = parse(LogApi.str(meal, "quantity"));
        for (int i = 0; i < values.length; i++) {
            values[i] *= quantity;
        }
        return values;
    }

    /** The position of a nutrient field in FIELDS. */
    static int field(String name) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The seeded foods, then every user's custom foods (deleted ones too). */
    static List<JsonObject> foods(Store store) {
        List<JsonObject> foods = new ArrayList<>();
        for (JsonElement food : DATA.getAsJsonArray("foods")) {
            foods.add(food.getAsJsonObject());
        }
        for (JsonObject user : store.users) {
            foods.addAll(store.logs(user, "customfood"));
        }
        return foods;
    }

    static JsonObject food(Store store, String id) {
        for (JsonObject food : foods(store)) {
            if (food.get("id").getAsString().equals(id)) {
                return food;
            }
        }
        return null;
    }

    /** The food and unit a unit group id names, or null. */
    static Portion portion(Store store, String gid) {
        for (JsonObject food : foods(store)) {
            for (JsonElement unit : food.getAsJsonArray("units")) {
                if (unit.getAsJsonObject().get("gid").getAsString().equals(gid)) {
                    return new Portion(food, unit.getAsJsonObject());
                }
            }
        }
        return null;
    }

    /** A seeded food, a public custom food or the user's own (not deleted). */
    private static boolean visible(JsonObject food, JsonObject user) {
        if (!food.has("owner")) {
            return true;
        }
        return !deleted(food) && (food.get("owner").getAsInt() == user.get("id").getAsInt() || food.get("private").getAsInt() == 0);
    }

    private static boolean deleted(JsonObject food) {
        return food.has("deleted") && food.get("deleted").getAsBoolean();
    }

    private static JsonObject favorite(Store store, JsonObject user, String foodId) {
        for (JsonObject favorite : store.logs(user, "favorite")) {
            if (favorite.get("foodId").getAsString().equals(foodId)) {
                return favorite;
            }
        }
        return null;
    }

    private static JsonObject meal(Store store, JsonObject user, String id) {
        for (JsonObject meal : store.logs(user, "meal")) {
            if (meal.get("id").getAsString().equals(id)) {
                return meal;
            }
        }
        throw new StandInServer.ApiError("404", "This food entry no longer exists.");
    }

    /** Checks a logMeal body and copies it into the meal record. */
    private static Portion fillMeal(Store store, JsonObject meal, JsonObject body) {
        String gid = LogApi.str(body, "foodUnitGroupId");
        Portion portion = gid == null ? null : portion(store, gid);
        if (portion == null) {
            throw new StandInServer.ApiError("400", "Invalid food.");
        }
        if (!(parse(LogApi.str(body, "quantity")) > 0)) {
            throw new StandInServer.ApiError("400", "Quantity must be greater than 0.");
        }
        String logTime = LogApi.str(body, "logTime");
        try {
            LocalTime.parse(logTime == null ? "" : logTime);
        } catch (DateTimeParseException e) {
            throw new StandInServer.ApiError("400", "Invalid time: " + logTime);
        }
        meal.addProperty("foodUnitGroupId", gid);
        meal.addProperty("quantity", LogApi.str(body, "quantity").trim());
        meal.addProperty("logDate", LogApi.day(LogApi.str(body, "logDate")));
        meal.addProperty("logTime", logTime);
        meal.addProperty("day", meal.get("logDate").getAsString());
        double[] values = nutrients(store, meal);
        meal.addProperty("calories", LogApi.format(values[field("calories")]));
        meal.addProperty("fat", LogApi.format(values[field("totalFat")]));
        meal.addProperty("carbs", LogApi.format(values[field("carbohydrate")]));
        meal.addProperty("protein", LogApi.format(values[field("protein")]));
        return portion;
    }

    /** A new custom food from AddNewFoodActivity's body; nutrients given per default quantity. */
    private static JsonObject customFood(Store store, JsonObject user, JsonObject body) {
        String name = LogApi.str(body, "name");
        String brand = LogApi.str(body, "brand");
        String unit = LogApi.str(body, "unit");
        double qty = parse(LogApi.str(body, "defaultQty"));
        if (name == null || name.trim().isEmpty()) {
            throw new StandInServer.ApiError("400", "You must enter a food name.");
        }
        if (brand == null || brand.trim().isEmpty()) {
            throw new StandInServer.ApiError("400", "You must enter a food brand.");
        }
        if (!(qty > 0)) {
            throw new StandInServer.ApiError("400", "You must enter a default quantity.");
        }
        if (unit == null || unit.trim().isEmpty()) {
            throw new StandInServer.ApiError("400", "You must enter a unit of measure.");
        }
        if (LogApi.str(body, "calories") == null || LogApi.str(body, "calories").trim().isEmpty()) {
            throw new StandInServer.ApiError("400", "You must enter a value for Calories.");
        }
        JsonObject u = new JsonObject();
        if ("1".equals(LogApi.str(body, "isCustomizeUnit"))) {
            u.addProperty("id", String.valueOf(store.nextId()));
            u.addProperty("name", unit.trim());
        } else {
            if (commonUnit(unit) == null) {
                throw new StandInServer.ApiError("400", "You must enter a unit of measure.");
            }
            u.addProperty("id", unit);
        }
        u.addProperty("gid", String.valueOf(store.nextId()));
        u.addProperty("factor", 1);
        JsonArray units = new JsonArray();
        units.add(u);
        JsonArray n = new JsonArray();
        for (String field : FIELDS) {
            n.add(parse(LogApi.str(body, field)) / qty);
        }
        JsonObject food = new JsonObject();
        food.addProperty("id", String.valueOf(store.nextId()));
        food.addProperty("foodName", name.trim());
        food.addProperty("brand", brand.trim());
        food.addProperty("defaultQty", LogApi.str(body, "defaultQty").trim());
        food.addProperty("owner", user.get("id").getAsInt());
        food.addProperty("private", body.has("private") ? body.get("private").getAsInt() : 1);
        food.addProperty("lastModified", LocalDate.now().toString());
        food.add("n", n);
        food.add("units", units);
        return food;
    }

    /** The food as the app's Food: its units, the given one as unit (or none), favorite flag. */
    static JsonObject view(Store store, JsonObject food, JsonObject unit, JsonObject user) {
        JsonObject view = new JsonObject();
        view.addProperty("id", food.get("id").getAsString());
        view.addProperty("foodName", food.get("foodName").getAsString());
        view.addProperty("defaultQty", food.get("defaultQty").getAsString());
        view.addProperty("img", LogApi.str(food, "img"));
        view.addProperty("favorite", favorite(store, user, food.get("id").getAsString()) != null);
        view.add("unit", unit == null ? null : unitView(unit));
        JsonArray units = new JsonArray();
        for (JsonElement u : food.getAsJsonArray("units")) {
            units.add(unitView(u.getAsJsonObject()));
        }
        view.add("units", units);
        return view;
    }

    private static JsonObject unitView(JsonObject unit) {
        JsonObject view = new JsonObject();
        view.addProperty("id", unit.get("id").getAsString());
        view.addProperty("gid", unit.get("gid").getAsString());
        view.addProperty("name", unit.has("name") ? unit.get("name").getAsString() : commonUnit(unit.get("id").getAsString()));
        return view;
    }

    /** A meal as the app's LogFood. */
    private static JsonObject logFood(Store store, JsonObject meal, JsonObject user) {
        Portion portion = portion(store, meal.get("foodUnitGroupId").getAsString());
        JsonObject log = new JsonObject();
        log.addProperty("id", meal.get("id").getAsString());
        log.add("food", view(store, portion.food, portion.unit, user));
        log.addProperty("quantity", meal.get("quantity").getAsString());
        log.addProperty("logTime", meal.get("logTime").getAsString());
        return log;
    }

    private static String commonUnit(String id) {
        for (JsonElement unit : DATA.getAsJsonArray("units")) {
            if (unit.getAsJsonObject().get("id").getAsString().equals(id)) {
                return unit.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private static String[] fields() {
        JsonArray array = DATA.getAsJsonArray("fields");
        String[] fields = new String[array.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = array.get(i).getAsString();
        }
        return fields;
    }

    /** Text as a number; blank or not a number is 0. */
    static double parse(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
