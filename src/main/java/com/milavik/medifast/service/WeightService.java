/*
 * Sends the weight-log requests: fetch by day, create, update and delete. Each is one asynchronous
 * call through RequestManager. The methods share no state. Each one fills a placeholder in a Urls
 * template where needed, picks the HTTP verb and response class, and applies the same rule to the
 * reply: a parsed body whose error field is null counts as success. Fetch, create and update pass
 * only the body's data payload to success, while delete passes the whole message.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogedWeight;
import com.milavik.medifast.net.response.ResponseLogedWeightList;
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.pojo.LogWeight;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Thin wrappers over RequestManager for the weight log endpoints. Every call reports a parsed
 * response to the CommonListener; a Volley transport failure is logged and handed to its error.
 */
public class WeightService {

    /**
     * Fetches one day's entries. The date is formatted as yyyyMMdd and substituted for {date} in
     * the GET_WEIGHT template, so a Date falling on 3 March 2015 puts 20150303 into the path, and
     * the list in the reply's data goes to success.
     */
    public static void getWeight(Date date, final CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);

        Map<String, List<LogWeight>> weightListCache = AppData.getMedifastCache().weightListCache;
        String url = Urls.GET_WEIGHT.replace("{date}", dateStr);
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogedWeightList.class, new Response.Listener<ResponseLogedWeightList>() {
            @Override
            public void onResponse(ResponseLogedWeightList msg) {
                LogUtils.e(msg.toString());
                // The HTTP call itself succeeded here, but a body carrying an error object is
                // still routed to error rather than success.
                if (msg.getError() == null) {
                    listener.success(msg.getData());
                } else {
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

    /**
     * POSTs the entry as the request body to the fixed LOG_WEIGHT URL and hands the saved entry
     * from the reply's data to success.
     */
    public static void logWeight(Date date, LogWeight logWeight, final CommonListener listener) {
        RequestManager.performRequest(Urls.LOG_WEIGHT, Request.Method.POST, logWeight, ResponseLogedWeight.class, new Response.Listener<ResponseLogedWeight>() {
            @Override
            public void onResponse(ResponseLogedWeight msg) {
                LogUtils.e(msg.toString());
                if (msg.getError() == null) {
                    listener.success(msg.getData());
                } else {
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

    /**
     * The entry must carry an id, because it replaces {id} in the template; a null id makes
     * String.replace throw NullPointerException before any request is sent. The whole entry is
     * sent as the PUT body.
     */
    public static void updateWeight(LogWeight logWeight, final CommonListener listener) {
        String url = Urls.UPDATE_WEIGHT.replace("{id}", logWeight.getId());
        RequestManager.performRequest(url, Request.Method.PUT, logWeight, ResponseLogedWeight.class, new Response.Listener<ResponseLogedWeight>() {
            @Override
            public void onResponse(ResponseLogedWeight msg) {
                LogUtils.e(msg.toString());
                if (msg.getError() == null) {
                    listener.success(msg.getData());
                } else {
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

    /**
     * Issues a DELETE with no body to the id-filled UPDATE_WEIGHT URL. Success receives the whole
     * ResponseMessage rather than a data payload.
     */
    public static void deleteWeight(LogWeight logWeight, final CommonListener listener) {
        String url = Urls.UPDATE_WEIGHT.replace("{id}", logWeight.getId());
        RequestManager.performRequest(url, Request.Method.DELETE, null, ResponseMessage.class, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage msg) {
                LogUtils.e(msg.toString());
                if (msg.getError() == null) {
                    listener.success(msg);
                } else {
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
}
