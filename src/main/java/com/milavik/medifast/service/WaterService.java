/*
 * Reads one day's water log or saves a new one through RequestManager. Both calls parse the reply
 * as ResponseLogedWater, so success receives the same data type either way. The outcome follows
 * the error field: null means success with the data, and otherwise error gets the server error. A
 * network failure is logged and passed to error.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogedWater;
import com.milavik.medifast.pojo.LogWater;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.Map;

public class WaterService {

    private static final boolean useCache = false;

    public static void getWater(Date date, CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);

        Map<String, LogWater> waterMap = AppData.getMedifastCache().waterCache;

        String url = Urls.GET_WATER;
        // The formatted day fills every {date} in the template, so each call issues one GET for
        // that day.
        url = url.replace("{date}", dateStr);
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogedWater.class,
                new Response.Listener<ResponseLogedWater>() {
                    @Override
                    public void onResponse(ResponseLogedWater msg) {
                        LogUtils.e(msg.toString());
                        if (null == msg.getError()) {
                            listener.success(msg.getData());
                        } else {
                            // The server error is logged on its own before being forwarded, in
                            // addition to the full response logged above.
                            LogUtils.e(msg.getError().toString());
                            listener.error(msg.getError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.toString());
                listener.error(error);
            }
        });
    }

    public static void logWater(Date date, LogWater logWater, final CommonListener listener) {
        // logWater is posted as the body to the fixed LOG_WATER URL, which has no per-day path.
        RequestManager.performRequest(Urls.LOG_WATER, Request.Method.POST, logWater, ResponseLogedWater.class,
                new Response.Listener<ResponseLogedWater>() {
                    @Override
                    public void onResponse(ResponseLogedWater msg) {
                        LogUtils.e(msg.toString());
                        if (null == msg.getError()) {
                            listener.success(msg.getData());
                        } else {
                            listener.error(msg.getError());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logged before forwarding, so network failures during a save show up in
                        // the log.
                        LogUtils.e(error.toString());
                        listener.error(error);
                    }
                });

    }

}
