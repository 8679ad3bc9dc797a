/*
 * The central entry point for HTTP calls, all sent through one Volley queue that is created when
 * the class loads. Relative paths get the domain prefix, and JSON and string requests carry an
 * AUTHORIZATION header holding the user token in Base64. File uploads go out as multipart
 * requests. Every failure runs handleError, which closes any dialog and shows a toast; JSON and
 * upload requests then call the caller's error listener, while string requests have none. Requests
 * are tagged with this class or with their URI, and cancelAll needs that same tag.
 */
package com.milavik.medifast.net;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.ToastUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    /**
     * Built during class loading, so AppData must already hold a context the first time this class
     * is touched.
     */
    public static RequestQueue mRequestQueue = newRequestQueue();

    private RequestManager() {
    }


    private static RequestQueue newRequestQueue() {
        RequestQueue requestQueue = Volley.newRequestQueue(AppData.getContext());
        requestQueue.start();
        return requestQueue;
    }

    /**
     * A null tag leaves the request untagged, so no cancelAll call can reach it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }


    /**
     * Failures go to handleError, then on to the caller's errorListener.
     */
    private static <T> void performRequest(String url, final int method, final Object requestBody, Map<String, String> header, final Class<T> clazz, final Response.Listener<T> successListener, final Response.ErrorListener errorListener) {
        // Both caller listeners are called without null checks, so each must be supplied.
        GsonRequest<T> request = new GsonRequest<T>(url, method, requestBody, clazz,header, new Response.Listener<T>() {
            @Override
            public void onResponse(T msg) {
                successListener.onResponse(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.toString());
                handleError(error);
                errorListener.onErrorResponse(error);
            }
        });
        // Tagged with the class object, so cancelAll(RequestManager.class) cancels every JSON and
        // upload request at once.
        addRequest(request, RequestManager.class);
    }

    /**
     * Any open dialog is closed first. Every error type then gets the same toast text, and the
     * branches only choose the log label.
     */
    private static void handleError(VolleyError error) {
        DialogUtils.dismiss();
        if (error instanceof NetworkError) {
            LogUtils.e("NetworkError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        } else if (error instanceof ServerError) {
            LogUtils.e("ServerError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        } else if (error instanceof AuthFailureError) {
            LogUtils.e("AuthFailureError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        } else if (error instanceof ParseError) {
            LogUtils.e("ParseError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        } else if (error instanceof NoConnectionError) {
            LogUtils.e("NoConnectionError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        } else if (error instanceof TimeoutError) {
            LogUtils.e("TimeoutError");
            ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        }else{
        	ToastUtils.with(AppData.getContext()).showLong("Request Failed");
        	LogUtils.e("Other NetworkError");
        }
    }


    private static String withDomain(String url) {
        if (!url.startsWith("http")) {
            url = Urls.DOMAIN + url;
        }
        return url;

    }

    public static <T> void performRequest(String url, int method, Object requestBody, final Class<T> clazz, Response.Listener<T> successListener, Response.ErrorListener errorListener) {
    	url = withDomain(url);
    	Map<String, String> header = new HashMap<String, String>();
    	// The token is Base64 encoded on one line (NO_WRAP), as a line break would break the
    	// header value.
    	header.put("AUTHORIZATION",Base64.encodeToString(MedifastCacheUtils.getUserToken().getBytes(), Base64.NO_WRAP));
    	performRequest(url, method, requestBody, header, clazz, successListener, errorListener);
    }


    /**
     * The url is used as given, without withDomain.
     */
    public static <T> void executeRequestWithFile(String KEY, File file, String url, int requestMethod, Map<String, String> params, final Class<T> clazz, final Response.Listener<T> successListener, final Response.ErrorListener errorListener) {


        // When file is null, nothing is queued and neither listener is called, so the caller gets
        // no callback at all.
        if (file != null) {
            LogUtils.e("url:" + url);
            // Errors go to handleError, then on to the caller's errorListener, as above.
            MultipartRequest<T> request = new MultipartRequest<T>(url, requestMethod, params, KEY, file, clazz, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    handleError(error);
                    errorListener.onErrorResponse(error);
                }
            }, new com.android.volley.Response.Listener<T>() {

                @Override
                public void onResponse(T msg) {

                    successListener.onResponse(msg);
                }
            });

            addRequest(request, RequestManager.class);

        }


    }

    /**
     * Adds a CustomStringRequest carrying the user's authorization header to the request queue.
     * @param method    HTTP method
     * @param uri       request uri, prefixed with the domain when it is relative
     * @param params    request parameters
     * @param body      request body
     * @param listener  receives the response string
     */
    public static void addStringRequest(int method, String uri, Map<String, String> params,
                                        Object body, StringSuccessListener listener) {

        // Callers only supply a success listener; on failure they hear nothing beyond the toast
        // from handleError.
        uri = withDomain(uri);
        Map<String, String> header = new HashMap<String, String>();
    	header.put("AUTHORIZATION",Base64.encodeToString(MedifastCacheUtils.getUserToken().getBytes(), Base64.NO_WRAP));

        addStringRequest(method, uri, header, params, body, listener, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(VolleyError volleyError) {
        	  LogUtils.e("volley error : " + volleyError.getMessage());
        	  handleError(volleyError);
              DialogUtils.dismiss();
          }
        });
    }
    
    private static void addStringRequest(int method, String uri, Map<String, String> header, Map<String, String> params,
            Object body, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
		CustomStringRequest request = new CustomStringRequest(method, uri, successListener, errorListener);
		request.setHeader(header);
		request.setTag(uri);
		request.setParams(params);
		request.setBody(body);
    	LogUtils.e("request information : " + request.getUrl() + " "
				+ request.getMethod());
    	LogUtils.e("\nparams : " + request.getParams()
    			+ "\nbody : " + body);
		// The tag is the resolved URI, so cancelAll(RequestManager.class) does not reach string
		// requests.
		addRequest(request, uri);
    }

    /**
     * Cancels all queued requests with the given tag.
     *
     * @param tag
     */
    public static void cancelAll(Object tag) {
        // Volley compares tags with ==, so a string request is only cancelled by passing the very
        // String object used as its tag.
        mRequestQueue.cancelAll(tag);
    }

}
