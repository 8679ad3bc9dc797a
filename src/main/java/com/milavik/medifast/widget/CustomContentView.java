/*
 * A row with a content label and an arrow label, styled from the ContentView XML attributes: text,
 * arrow visibility, bold and both colors. Other code reads or changes the label through
 * getTextView.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomContentView extends RelativeLayout {
    
    @ViewInject(R.id.layout_conent_view_content_tv)
    private TextView contentTV;
    @ViewInject(R.id.layout_conent_view_arrow_tv)
    private TextView arrowTV;
    
    
    
    public CustomContentView(Context context) {
        this(context, null);
    }

    public CustomContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
       // With attachToRoot true, inflate returns this view itself, so inject(v) fills this
       // object's annotated fields.
       View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_content_view, this, true);
       
       ViewUtils.inject(v);
       
       TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContentView);
       
       CharSequence content = array.getText(R.styleable.ContentView_contentText);
       
       // The arrow shows unless the attribute says false, and bold is off unless it is set.
       boolean arrow = array.getBoolean(R.styleable.ContentView_contentArrow, true);
       boolean bold = array.getBoolean(R.styleable.ContentView_contentBold, false);
       
       // The attribute holds a color resource id, not a color value, and it is resolved through
       // getColor. tv_font is used when it is unset.
       int textColor = array.getResourceId(R.styleable.ContentView_contentTextColor, R.color.tv_font);
       contentTV.setTextColor(getResources().getColor(textColor));
       
       int arrowColor = array.getResourceId(R.styleable.ContentView_contentArrowColor, R.color.blue_medifast_font);
       arrowTV.setTextColor(getResources().getColor(arrowColor));
       
       
       if(null != content) {
           contentTV.setText(content);
       }
       
       // GONE rather than INVISIBLE, so the hidden arrow takes no space.
       if(arrow) {
           arrowTV.setVisibility(View.VISIBLE);
       } else {
           arrowTV.setVisibility(View.GONE);
       }
       
       if(bold) {
           // Fake bold thickens the strokes of the current typeface instead of switching to a bold
           // font.
           contentTV.getPaint().setFakeBoldText(true);
       } else {
           contentTV.getPaint().setFakeBoldText(false);
       }
       
       
       // Recycled only after every attribute has been read.
       array.recycle();
       
    }
    
    public TextView getTextView() {
        
        return contentTV;
    }

}
