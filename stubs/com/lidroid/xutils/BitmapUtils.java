/*
 * Stand-in for the xUtils 2 library (not served by any registry): only the members this app uses.
 * display() fetches the image over HTTP on a background thread and sets it on the view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private final Context context;
    private int connectTimeout = 15000;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * All three cache settings ignore their arguments. This stub keeps no memory or disk cache and
     * downloads again on every display call, unlike the library.
     */
    public BitmapUtils configDefaultCacheExpiry(long expiry) {
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public void display(final View view, final String url) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageBitmap(bitmap);
                                } else {
                                    view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    android.util.Log.e("BitmapUtils", "display " + url, e);
                }
            }
        }).start();
    }
}
