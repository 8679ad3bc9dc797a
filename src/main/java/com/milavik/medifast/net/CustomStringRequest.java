package com.milavik.medifast.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that delivers the raw reply text. A body set with setBody goes out as JSON
 * written by Gson; without one, the params set with setParams go out form encoded as Volley does.
 */
public class CustomStringRequest extends Request<String> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Response.Listener<String> listener;
    private Map<String, String> header;
    private Map<String, String> params;
    private Object body;

    public CustomStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map set with setHeader replaces Volley's default headers entirely; it is not merged
        // with them.
        return header != null ? header : super.getHeaders();
    }

    /**
     * The params as set, null when none were.
     */
    @Override
    public Map<String, String> getParams() {
        // Returning null makes Volley's default getBody send no form body. An empty map has the
        // same effect.
        return params;
    }

    @Override
    public String getBodyContentType() {
        // The JSON type applies only when setBody was called, so it always matches what getBody
        // writes.
        return body != null ? PROTOCOL_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body == null) {
            // With no body, Volley form-encodes the params, or sends nothing when there are none.
            return super.getBody();
        }
        // The object is written when Volley asks for the body, so changes made to it after setBody
        // are sent.
        String json = new Gson().toJson(body);
        try {
            return json.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return json.getBytes();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The server writes UTF-8; a charset in the headers wins.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
        } catch (UnsupportedEncodingException e) {
            // This falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // The cache headers let Volley's cache keep the reply as long as its headers allow.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
