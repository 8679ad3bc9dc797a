package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogContinuum;
import com.milavik.medifast.pojo.LogContinuum;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

/**
 * Static wrappers over RequestManager for continuum data; each call hands the outcome to the given
 * CommonListener once, on success or on a server-reported or network error.
 */
public class ContinuumService {
    public static void logContinuum(Date date, LogContinuum logData, CommonListener listener) {
        // The date argument is not used here; the posted logData alone decides what is sent.
        RequestManager.performRequest(Urls.LOG_CONTINUUM, Request.Method.POST, logData, ResponseLogContinuum.class,
                new Response.Listener<ResponseLogContinuum>() {
                    @Override
                    public void onResponse(ResponseLogContinuum msg) {
                        LogUtils.e(msg.toString());
                        // A response counts as success only when no error object is present, even
                        // if the data is null.
                        if (null == msg.getError()) {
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

    /**
     * The date is put into the URL's {date} placeholder in the form DateUtils.formatyyyyMMdd
     * gives; it is a GET with no body.
     */
    public static void getContinuum(Date date, CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);
        String url = Urls.GET_CONTINUUM;
        url = url.replace("{date}", dateStr);

        RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogContinuum.class,
                new Response.Listener<ResponseLogContinuum>() {
                    @Override
                    public void onResponse(ResponseLogContinuum msg) {
                        LogUtils.e(msg.toString());
                        if (null == msg.getError()) {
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
