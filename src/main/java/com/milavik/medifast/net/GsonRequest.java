/*
 * Sends one HTTP call through Volley and turns the JSON reply into an object of the given class.
 * When sending, Volley asks this request for its headers, content type and body. It then calls
 * parseNetworkResponse on a worker thread with the raw bytes. A parsed object goes to
 * deliverResponse and on to the listener. Bytes that fail to decode or parse become a ParseError
 * for the error listener instead.
 */
package com.milavik.medifast.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that sends requestBody as a JSON body written by Gson, with the given headers,
 * and parses the JSON reply into clazz with Gson.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    /**
     * Shared by getBody and parseNetworkResponse, so the body and the reply go through the same
     * default Gson settings.
     */
    private final Gson gson = new Gson();
    private final Object requestBody;
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * A null requestBody sends no body; a null header map sends Volley's default headers.
     */
    public GsonRequest(String url, int method, Object requestBody, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // Always JSON, even when requestBody is null and getBody sends nothing.
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (requestBody == null) {
            // Null tells Volley there is no body to write, as for a call built with a null
            // requestBody.
            return null;
        }
        String json = gson.toJson(requestBody);
        LogUtils.e("request body : " + json);
        try {
            return json.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is unsupported; the bytes then use the platform's default
            // charset.
            return json.getBytes();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The server writes UTF-8 JSON; a charset in the headers wins.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            LogUtils.d("response : " + json);
            // clazz is a plain class, so generic data gets its type from the fields of the
            // Response subclasses. An empty reply body gives the listener a null object rather
            // than an error.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
