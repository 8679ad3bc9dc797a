/*
 * Saves a body measurement, or reads one day's measurement, over the network through
 * RequestManager. Each call reports once: success with the response data when the error field is
 * null, otherwise error with the server's error. If the request itself fails, error gets the
 * VolleyError instead.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogedMeasurement;
import com.milavik.medifast.net.response.ResponseMeasurementItem;
import com.milavik.medifast.pojo.LogMeasurement;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

public class MeasurementsService {
    public static void logMeasurement(LogMeasurement measurementTemp, final CommonListener listener) {
        // Posts measurementTemp as the body.
        RequestManager.performRequest(Urls.LOG_MEASUREMENT, Request.Method.POST, measurementTemp, ResponseLogedMeasurement.class,
                new Response.Listener<ResponseLogedMeasurement>() {
                    @Override
                    public void onResponse(ResponseLogedMeasurement msg) {
                        LogUtils.e(msg.toString());
                        // The save reply is typed ResponseLogedMeasurement, while the read below
                        // uses ResponseMeasurementItem. The data handed to success therefore
                        // differs in type between the two calls.
                        if (msg.getError() == null) {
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

    public static void getMeasurement(Date date, final CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);
        String url = Urls.GET_MEASUREMENT;
        // The formatted date fills every {date} in the template, giving one URL per day.
        url = url.replace("{date}", dateStr);

        RequestManager.performRequest(url, Request.Method.GET, null, ResponseMeasurementItem.class,
                new Response.Listener<ResponseMeasurementItem>() {
                    @Override
                    public void onResponse(ResponseMeasurementItem msg) {
                        LogUtils.e(msg.toString());
                        // A null error means success even if getData() is null, so listeners may
                        // receive a null result here.
                        if (msg.getError() == null) {
                            listener.success(msg.getData());
                        } else {
                            listener.error(msg.getError());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged before they reach the listener.
                LogUtils.e(error.toString());
                listener.error(error);
            }
        });
    }

}
