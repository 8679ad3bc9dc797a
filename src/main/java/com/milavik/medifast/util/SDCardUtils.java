package com.milavik.medifast.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.milavik.medifast.AppData;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtils {
    private static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the bitmap as PNG into the app's cache folder on the SD card (internal cache when no
     * card is mounted), replacing a file of the same name. Returns the file, or null on failure.
     */
    public static File saveBitmap(String fileName, Bitmap bitmap) {
        File dir = null;
        if (isSDCardMounted()) {
            // May be null even when storage reports mounted; the check below then falls back to
            // internal cache.
            dir = AppData.getContext().getExternalCacheDir();
        }
        if (dir == null) {
            dir = AppData.getContext().getCacheDir();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            LogUtils.e("bitmap saved: " + file.getAbsolutePath());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally on success and failure alike. A failing close is
            // only logged, and the file is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
