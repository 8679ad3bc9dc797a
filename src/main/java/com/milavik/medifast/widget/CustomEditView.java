/*
 * An edit box inside a framed layout. Its text color and hint come from the CustomEditView XML
 * attributes, its frame background comes from MedifastConfig, and callers reach the field through
 * getEditText.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomEditView extends RelativeLayout {
    
    @ViewInject(R.id.layout_edit_view_et)
    private EditText valueET;
    @ViewInject(R.id.layout_edit_view_rl)
    private RelativeLayout editViewRL;
    
    

    public CustomEditView(Context context) {
        this(context, null);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_edit_view, this, true);
        
        // inflate with attachToRoot returns this view, so inject fills valueET and editViewRL
        // before they are used below.
        ViewUtils.inject(v);
        
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomEditView);
        // A color resource id resolved through getColor, with tv_font used when it is unset.
        int textColor = array.getResourceId(R.styleable.CustomEditView_editTextColorRes, R.color.tv_font);
        valueET.setTextColor(getResources().getColor(textColor));
        
        CharSequence hint = array.getText(R.styleable.CustomEditView_editHint);
        
        // A null or empty hint leaves whatever hint the layout sets.
        if(null != hint && hint.length() > 0 ) {
            valueET.setHint(hint);
        }
        
        array.recycle();
        
        adjustApps();
    }
    
    /**
     * Hands out the inner EditText so callers can read or change its text directly.
     */
    public EditText getEditText(){
        return valueET;
    }
    
    private void adjustApps() {
        editViewRL.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
    }

}
