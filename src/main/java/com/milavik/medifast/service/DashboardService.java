/*
 * Fetches dashboard daily averages for a date range, optionally for one client. It fills the range
 * into the URL template and sends a GET through RequestManager, and the listener hears the result
 * or the failure once.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseDashboardDailyAverage;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

public class DashboardService {
    public static void getDailyAverage(Date dateFrom, Date dateTo, String clientId, CommonListener listener) {
        String from = DateUtils.formatyyyyMMdd(dateFrom);
        String to = DateUtils.formatyyyyMMdd(dateTo);
        String url = Urls.GET_DAILY_AVERAGE;

        url = url.replace("{startDate}", from);
        url = url.replace("{endDate}", to);
        // A null or empty clientId adds no query. For example, "c1" appends ?clientId=c1. Using
        // '?' here assumes the template carries no query string of its own.
        if (null != clientId && false == "".equals(clientId)) {
            url += "?clientId=" + clientId;
        }
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseDashboardDailyAverage.class,
                new Response.Listener<ResponseDashboardDailyAverage>() {
                    @Override
                    public void onResponse(ResponseDashboardDailyAverage msg) {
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
                // Network failures reach the listener without being logged. Only the parsed
                // response is logged above.
                listener.error(error);
            }
        });
    }
}
