/*
 * Serves three kinds of exercise data: logged exercises per day, the category list, and the
 * exercises in a category. Each is served from an in-memory cache held by
 * AppData.getMedifastCache() when filled, and otherwise by a GET through RequestManager whose
 * successful data is stored there for later calls. A cache hit calls the listener synchronously,
 * before the method returns. A miss calls it later from the request callbacks. Nothing is cached
 * on a server error or network failure, so the next call tries again.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseExerciseCategoryList;
import com.milavik.medifast.net.response.ResponseExercises;
import com.milavik.medifast.net.response.ResponseLogedExerciseList;
import com.milavik.medifast.pojo.Exercise;
import com.milavik.medifast.pojo.ExerciseCategory;
import com.milavik.medifast.pojo.LogExercise;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExerciseService {

    public static void getLogedExercise(Date date, final CommonListener listener) {
        // The formatted date string is both the cache key and the URL's {date} value, so the
        // lookup and the request agree on which day is meant.
        final String dateStr = DateUtils.formatyyyyMMdd(date);

        final Map<String, List<LogExercise>> exerciseListCache = AppData.getMedifastCache().exerciseListCache;
        // A stored list counts as a hit even when it is empty. Only a missing key, or a stored
        // null, triggers the request.
        if (exerciseListCache.get(dateStr) != null) {
            listener.success(exerciseListCache.get(dateStr));
        } else {
            String url = Urls.GET_EXERCISE;
            url = url.replace("{date}", dateStr);
            RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogedExerciseList.class,
                    new Response.Listener<ResponseLogedExerciseList>() {
                        @Override
                        public void onResponse(ResponseLogedExerciseList msg) {
                            LogUtils.e(msg.toString());
                            if (null == msg.getError()) {
                                // The list is cached before the listener runs, so a call made from
                                // inside success already finds it in memory.
                                exerciseListCache.put(dateStr, msg.getData());
                                listener.success(msg.getData());
                            } else {
                                LogUtils.e(msg.getError().toString());
                                listener.error(msg.getError());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are logged and then passed on as the error object. Listeners
                    // therefore receive either the server's error value or a VolleyError.
                    LogUtils.e(error.toString());
                    listener.error(error);
                }
            });
        }
    }

    public static void getExerciseCategory(final CommonListener listener) {
        final List<ExerciseCategory> exerciseCategoryList = AppData.getMedifastCache().exerciseCategoryList;
        // The shared list itself acts as the cache: any element means it is loaded. If the server
        // returns no categories, the list stays empty and every later call requests again.
        if (exerciseCategoryList.size() > 0) {
            listener.success(exerciseCategoryList);
            LogUtils.d("get exercise category from memery cache.");
        } else {
            RequestManager.performRequest(Urls.GET_EXERCISE_CATEGORY,
                    Request.Method.GET, null, ResponseExerciseCategoryList.class,
                    new Response.Listener<ResponseExerciseCategoryList>() {
                        @Override
                        public void onResponse(ResponseExerciseCategoryList msg) {
                            LogUtils.e(msg.toString());
                            if (null == msg.getError()) {
                                // Categories are appended to the shared list in place, so the list
                                // handed out on later hits is this same object. The listener here
                                // gets the response's own list instead.
                                for (ExerciseCategory exerciseCategory : msg.getData()) {
                                    exerciseCategoryList.add(exerciseCategory);
                                }
                                listener.success(msg.getData());
                            } else {
                                LogUtils.e(msg.getError().toString());
                                listener.error(msg.getError());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.toString());
                    listener.error(error);
                }
            });
        }
    }

    public static void getExercisesById(final String categoryId, final CommonListener listener) {
        final Map<String, List<Exercise>> exercisesCache = AppData.getMedifastCache().exercisesCache;

        String url = Urls.GET_EXERCISE_BY_ID;
        url = url.replace("{categoryId}", categoryId);

        // The cache is keyed by the raw categoryId, the same string that filled {categoryId}. A
        // hit returns the stored list without any request.
        if (exercisesCache.get(categoryId) != null) {
            listener.success(exercisesCache.get(categoryId));
            LogUtils.d("get exercise by id from memery cache.");
        } else {
            RequestManager.performRequest(url,
                    Request.Method.GET, null, ResponseExercises.class,
                    new Response.Listener<ResponseExercises>() {
                        @Override
                        public void onResponse(ResponseExercises msg) {
                            LogUtils.e(msg.toString());
                            if (null == msg.getError()) {
                                // Stores the response list under categoryId, replacing any earlier
                                // entry, before the listener is told.
                                exercisesCache.put(categoryId, msg.getData());
                                listener.success(msg.getData());
                            } else {
                                LogUtils.e(msg.getError().toString());
                                listener.error(msg.getError());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.toString());
                    listener.error(error);
                }
            });
        }
    }

}
