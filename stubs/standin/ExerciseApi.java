/*
 * Part of the stand-in server (see StandInServer): the exercise catalogue (exercises.json beside
 * this file: categories and their exercises) and the exercise log. A logged exercise is kept as
 * the app sent it plus "id", "day", the exercise's name and the calories burned in its duration,
 * in Store.logs(user, "exercise").
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ExerciseApi {

    static void install(StandInServer s) {
        String api = StandInServer.API;
        Store store = s.store;
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement category : Store.load("exercises.json").getAsJsonObject().getAsJsonArray("categories")) {
            categories.add(category.getAsJsonObject());
        }

        s.route("GET", api + "/exercisecategory", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject category : categories) {
                JsonObject item = new JsonObject();
                item.addProperty("id", LogApi.str(category, "id"));
                item.addProperty("categoryName", LogApi.str(category, "categoryName"));
                list.add(item);
            }
            return list;
        });

        s.route("GET", api + "/exercise/([^/]+)", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject category : categories) {
                if (LogApi.str(category, "id").equals(call.group(1))) {
                    for (JsonElement exercise : category.getAsJsonArray("exercises")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", LogApi.str(exercise.getAsJsonObject(), "id"));
                        item.addProperty("name", LogApi.str(exercise.getAsJsonObject(), "name"));
                        list.add(item);
                    }
                }
            }
            return list;
        });

        s.route("POST", api + "/logexercise", call -> {
            JsonObject user = call.user();
            JsonObject body = call.body();
            JsonObject exercise = exercise(categories, LogApi.str(body, "exerciseId"));
            if (exercise == null) {
                throw new StandInServer.ApiError("400", "Please choose an exercise.");
            }
            Double minutes = LogApi.num(body, "duration");
            if (minutes == null || minutes <= 0) {
                throw new StandInServer.ApiError("400", "Please enter the duration in minutes.");
            }
            body.addProperty("exerciseName", LogApi.str(exercise, "name"));
            body.addProperty("caloriesBurned",
                    String.valueOf(Math.round(minutes * exercise.get("caloriesPerMinute").getAsDouble())));
            store.logs(user, "exercise").add(LogApi.stamp(store, body));
            return body;
        });

        s.route("GET", api + "/logexercise/([^/]+)", call -> {
            String day = LogApi.day(call.group(1));
            return LogApi.inRange(store.logs(call.user(), "exercise"), day, day);
        });
    }

    static JsonObject exercise(List<JsonObject> categories, String id) {
        for (JsonObject category : categories) {
            for (JsonElement exercise : category.getAsJsonArray("exercises")) {
                if (LogApi.str(exercise.getAsJsonObject(), "id").equals(id)) {
                    return exercise.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
