/*
 * Posts a journal entry or fetches the entry for a day, each through RequestManager. On a reply
 * with no server error, success gets the response data. Otherwise error gets either the server's
 * error object or, if the request itself fails, the VolleyError.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLogJournal;
import com.milavik.medifast.pojo.LogJournal;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;

public class JournalService {
    public static void logJournal(LogJournal journal, final CommonListener listener) {
        // The LogJournal is sent as the POST body, and the reply is parsed as ResponseLogJournal,
        // the same type the GET below uses.
        RequestManager.performRequest(Urls.LOG_JOURNAL, Request.Method.POST, journal, ResponseLogJournal.class,
                new Response.Listener<ResponseLogJournal>() {
                    @Override
                    public void onResponse(ResponseLogJournal msg) {
                        LogUtils.e(msg.toString());
                        // Success is decided by the error field alone. A reply with no error and
                        // no data still calls success, with null.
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

    public static void getJournal(Date date, final CommonListener listener) {
        String dateStr = DateUtils.formatyyyyMMdd(date);
        String url = Urls.GET_JOURNAL;
        // Every {date} occurrence in the template is replaced with the formatted day; nothing else
        // in the URL changes.
        url = url.replace("{date}", dateStr);
        RequestManager.performRequest(url, Request.Method.GET, null, ResponseLogJournal.class,
                new Response.Listener<ResponseLogJournal>() {
                    @Override
                    public void onResponse(ResponseLogJournal msg) {
                    	LogUtils.e(msg.toString());
                        if (null == msg.getError()) {
                            listener.success(msg.getData());
                        } else {
                            // The server error is logged on its own before being handed on, in
                            // addition to the full response logged above.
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
