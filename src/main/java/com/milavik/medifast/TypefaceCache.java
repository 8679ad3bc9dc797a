/*
 * Lazily created singleton that loads fonts from the app's assets and keeps them in an LruCache
 * keyed by font name, so repeated requests for one name return the same Typeface without reading
 * the asset again.
 */
package com.milavik.medifast;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

public class TypefaceCache{  
	  
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the cache at 1048576 fonts,
     * not bytes.
     */
    private static final int MAX_SIZE = 1024 * 1024;    
    private static TypefaceCache typefaceCache = null;  
  
    private LruCache<String,Typeface> cache;  
    private final String PATH = "fonts/fileName.ttf";  
  
    private TypefaceCache(int maxSize){  
        cache = new LruCache<String,Typeface>(maxSize);  
    }  
  
    public static TypefaceCache getInstance(){  
        if(typefaceCache == null)  
            typefaceCache = new TypefaceCache(MAX_SIZE);  
        return typefaceCache;  
    }  
  
    /**
     * Synchronized so that the lookup and the later put run as one step on this instance. A null
     * name returns null before the cache is touched.
     */
    public synchronized Typeface getTypefaceByName(Context context,String typeFaceName){  
        if(typeFaceName == null)  
            return null;  
        Typeface typeface = cache.get(typeFaceName);
        if(typeface == null){  
            // The name replaces the placeholder in PATH, so "Bold" loads "fonts/Bold.ttf".
            typeface = Typeface.createFromAsset(context.getAssets(), PATH.replace("fileName",typeFaceName));  
            if(typeface != null)
            	cache.put(typeFaceName, typeface);  
        }  
        return typeface;  
    }  
}
