/*
 * Requests a nutrition report for a date range, optionally scoped to one client. It fills the
 * range into the URL template and sends a GET through RequestManager. The three-argument overload
 * makes the same request with no client.
 */
package com.milavik.medifast.service;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseNutritionDailyAverage;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

public class NutritionReportService {
    public static void getNutritionReport(Date start, Date end, CommonListener listener) {
        // Passing null as clientId means the query-string step below adds nothing.
        getNutritionReport(start, end, listener, null);
    }

    public static void getNutritionReport(Date start, Date end, CommonListener listener, String clientId) {
        String startStr = DateUtils.formatyyyyMMdd(start);
        String endStr = DateUtils.formatyyyyMMdd(end);
        String url = Urls.GET_NUTRITION_REPORT;
        url = url.replace("{startDate}", startStr);
        url = url.replace("{endDate}", endStr);
        // TextUtils.isEmpty treats null and "" alike, so both leave the URL without a query. For
        // example, clientId "42" appends ?clientId=42.
        if (false == TextUtils.isEmpty(clientId)) {
            url += "?clientId=" + clientId;
        }
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseNutritionDailyAverage.class,
                new Response.Listener<ResponseNutritionDailyAverage>() {
                    @Override
                    public void onResponse(ResponseNutritionDailyAverage msg) {
                        LogUtils.e(msg.toString());
                        // The error field decides the outcome. A network failure below goes to
                        // listener.error without being logged.
                        if (msg.getError() == null) {
                            listener.success(msg.getData());
                        } else {
                            listener.error(msg.getError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error(error);
            }
        });
    }

}
