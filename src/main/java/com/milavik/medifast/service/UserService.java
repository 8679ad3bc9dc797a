/*
 * Sends login and registration requests, posting the User as the body through RequestManager and
 * reporting each outcome once to the CommonListener.
 */
package com.milavik.medifast.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseLoginResult;
import com.milavik.medifast.net.response.ResponseUser;
import com.milavik.medifast.pojo.User;
import com.lidroid.xutils.util.LogUtils;

/**
 * Login and registration requests; a network failure is handed to the listener's error.
 */
public class UserService {
    public static void login(User user, final CommonListener listener) {
        RequestManager.performRequest(Urls.LOGIN, Request.Method.POST, user, ResponseLoginResult.class,
                new Response.Listener<ResponseLoginResult>() {
                    @Override
                    public void onResponse(ResponseLoginResult msg) {
                        LogUtils.e(msg.toString());
                        // Login judges by data, not by error. A reply without data goes to error
                        // with whatever error it holds. Any data counts as success, even if an
                        // error is also present.
                        if (msg.getData() == null) {
                            listener.error(msg.getError());
                        } else {
                            listener.success(msg.getData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are not logged here; only the parsed response is logged above.
                listener.error(error);
            }
        });
    }

    public static void register(User user, final CommonListener listener) {
        // Registration parses into ResponseUser while login uses ResponseLoginResult, so the two
        // success payloads have different types.
        RequestManager.performRequest(Urls.REGISTER, Request.Method.POST, user, ResponseUser.class,
                new Response.Listener<ResponseUser>() {
                    @Override
                    public void onResponse(ResponseUser msg) {
                        LogUtils.e(msg.toString());
                        // Registration judges by the error field instead. A reply with no error
                        // and no data still calls success, with null.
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
