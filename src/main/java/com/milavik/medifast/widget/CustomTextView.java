/*
 * A TextView that applies the typeface named by its fontName attribute, looked up through
 * TypefaceCache.
 */
package com.milavik.medifast.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milavik.medifast.TypefaceCache;
import com.milavik.medifast.direct.R;

public class CustomTextView extends TextView {

    /**
     * Only an attribute-set constructor exists, so this view is built through layout inflation. If
     * the font name is absent or the cache returns null, the default typeface stays.
     */
    @SuppressLint("Recycle")
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        
        String font = types.getString(R.styleable.CustomTextView_fontName);
        
        if (null != font) {
            Typeface tf = TypefaceCache.getInstance().getTypefaceByName(context, font);
            if (null != tf) {
                setTypeface(tf);
            }
        }
    }
}
