/*
 * A Volley request that uploads one file plus string fields as a multipart POST body and parses
 * the JSON reply into the caller's class with Gson. The constructor stores its arguments and
 * builds the multipart entity at once, so the parts are fixed before the request is queued.
 * getBodyContentType and getBody then read that same entity, whose content type carries the
 * boundary that separates the parts written by getBody. On a reply, parseNetworkResponse decodes
 * the body with the charset from the headers, and deliverResponse hands the parsed object to the
 * listener.
 */
package com.milavik.medifast.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

public class MultipartRequest<T> extends Request<T> {
    /**
     * Reply dates must be year-month-day, a literal T, then hours:minutes:seconds, with no zone
     * offset.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    private String FILE_PART_NAME = "file";

    /**
     * Filled once in the constructor; the header and the body both come from it, so their
     * boundaries match.
     */
    private MultipartEntity entity = new MultipartEntity();

    private File mFilePart;
    private Response.Listener<T> mListener;
    private Map<String, String> params;

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    // Always sent as POST; the method argument is not used.
    public MultipartRequest(String url, int method,
                            Map<String, String> params,
                            String FILE_PART_NAME,
                            final File file,
                            Class<T> clazz,
                            Response.ErrorListener errorListener,
                            Response.Listener<T> listener) {
        super(Method.POST, url, errorListener);

        this.mListener = listener;
        this.mFilePart = file;
        this.params = params;
        this.FILE_PART_NAME = FILE_PART_NAME;
        this.clazz = clazz;
        this.listener = listener;
        buildMultipartEntity();
        // Allows 60 seconds for the first attempt plus one retry; with multiplier 1, Volley adds
        // the current timeout again, so the retry waits up to 120 seconds.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1f));
    }

    private void buildMultipartEntity() {
        Log.e("debug", "builMultipartEntity:" + params);
        try {

            // The file part is added first under the caller's part name. If params is null, the
            // loop throws, the catch below takes it, and only the file part is sent.
            entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each field becomes a UTF-8 text part named by its map key.
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            // Any exception here is only logged, and the request still goes out with whatever
            // parts were added before it.
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            e.printStackTrace();

            VolleyLog.e("IOException writing to ByteArrayOutputStream:");
        }
        // If writing fails partway, the bytes written so far are still returned as the body.
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            Log.e("debug", response + "");
            // Uses the charset named in the Content-Type header, and Volley falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.d("debug", "response:" + json);

            // The cache entry comes from the reply headers, so Volley may cache the parsed result.
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));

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
