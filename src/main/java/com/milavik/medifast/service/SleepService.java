/*
 * Reads one day's sleep record and saves a sleep entry, both through RequestManager. Both response
 * callbacks choose the outcome by whether the response carries data, not by its error field. A
 * network failure is logged and passed to listener.error.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogSleep;
import com.milavik.medifast.net.response.ResponseLogSleepWithDaily;
import com.milavik.medifast.pojo.LogSleep;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

public class SleepService {

    public static void getSleep(Date date, final CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);
        String url = Urls.GET_SLEEP;
        url = url.replace("{date}", dateStr);
        // The day's reply is parsed as ResponseLogSleepWithDaily, a different type from the
        // ResponseLogSleep that the save returns.
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogSleepWithDaily.class,
                new Response.Listener<ResponseLogSleepWithDaily>() {
                    @Override
                    public void onResponse(ResponseLogSleepWithDaily msg) {
                        LogUtils.e(msg.toString());
                        // Any non-null data counts as success, even if an error is also set. With
                        // null data, error is called with whatever getError() holds, which may
                        // itself be null.
                        if (msg.getData() != null) {
                            listener.success(msg.getData());
                        } else {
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

    public static void logSleep(Date date, LogSleep logSleep, final CommonListener listener) {
        // logSleep is sent as the POST body. The reply's data, when present, goes to success;
        // otherwise error gets the reply's error field.
        RequestManager.performRequest(Urls.LOG_SLEEP, Request.Method.POST, logSleep, ResponseLogSleep.class,
                new Response.Listener<ResponseLogSleep>() {
                    @Override
                    public void onResponse(ResponseLogSleep msg) {
                        LogUtils.e(msg.toString());
                        // Same data-first test as the read: a present payload wins over any error
                        // the reply also carries.
                        if (msg.getData() != null) {
                            listener.success(msg.getData());
                        } else {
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
