/*
 * An EditText that applies the typeface named by the CustomTextView fontName attribute, looked up
 * through TypefaceCache.
 */
package com.milavik.medifast.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.milavik.medifast.TypefaceCache;
import com.milavik.medifast.direct.R;

public class CustomEditText extends EditText {

    /**
     * Only an attribute-set constructor exists, so this field is built through layout inflation.
     * If the font name is absent or the cache returns null, the default typeface stays.
     */
    @SuppressLint("Recycle")
    public CustomEditText(Context context, AttributeSet attrs) {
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
