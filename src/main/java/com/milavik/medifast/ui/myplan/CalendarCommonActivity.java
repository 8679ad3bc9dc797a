/*
 * Base for calendar screens. It injects annotated views after super.onCreate, and initTitleBar
 * wires a title bar so a click on either left-side id (the button or its container) goes back
 * while every other id is ignored.
 */
package com.milavik.medifast.ui.myplan;

import android.os.Bundle;
import android.view.View;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;

public class CalendarCommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.titlebar_leftbutton:
                case R.id.titlebar_left_rl:
                    onBackPressed();
                    break;
                default:
                    break;
                }
            }
        });
    }
}
