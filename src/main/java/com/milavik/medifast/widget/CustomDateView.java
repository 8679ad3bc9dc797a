/*
 * A date box whose calendar icon and rounded background come from MedifastConfig rather than the
 * layout, so both follow the drawable ids that config returns.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomDateView extends RelativeLayout {
    
    @ViewInject(R.id.calendar_icon_iv)
    private ImageView calendarIconIV;
    @ViewInject(R.id.layout_conent_view_rl)
    private RelativeLayout contentViewRL;
    

    public CustomDateView(Context context) {
        this(context, null);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_date_view, this, true);
        
        // inflate with attachToRoot returns this view, so inject fills the two fields. adjustApps
        // must run after this.
        ViewUtils.inject(v);
        
        adjustApps();
    }
    
    private void adjustApps() {
        // Both calls take drawable resource ids from the config.
        calendarIconIV.setBackgroundResource(MedifastConfig.getDashboarCalendarIcon());
        contentViewRL.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
    }
    
    

}
