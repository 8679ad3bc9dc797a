/*
 * Base for the log screens: it sets the shared log layout, wires the title-bar back button, and
 * seeds a date picker from the date the caller put in the launching intent. A subclass calls one
 * initDatePickerWidget overload, after which viewDate holds that date or null.
 */
package com.milavik.medifast.ui;

import android.os.Bundle;
import android.view.View;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.WellBeingDatePickerWidget;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

public class CommonLogActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;

    protected Date viewDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set after super.onCreate, so BaseActivity's no-title request has already been
        // made.
        setContentView(R.layout.activity_base_log);
    }

    @Override
    protected void initTitleBar(LogTitleBar titleBar) {
        titleBar.setTitleBarOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.titlebar_left_rl:
                    case R.id.titlebar_log_left_rl:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * viewDate is overwritten on each call. When the intent has no date it becomes null and the
     * picker keeps whatever date it already shows.
     */
    protected void initDatePickerWidget(DatePickerWidget datePickerWidget) {
        viewDate = (Date) getIntent().getSerializableExtra("BUNDLE_KEY_CAL_CURRENT_DATE");
        if (viewDate != null) {
            datePickerWidget.resetDate(viewDate);
        }
    }

    /**
     * The same date seeding, for the well-being picker type.
     */
    protected void initDatePickerWidget(WellBeingDatePickerWidget datePickerWidget) {
        viewDate = (Date) getIntent().getSerializableExtra("BUNDLE_KEY_CAL_CURRENT_DATE");
        if (viewDate != null) {
            datePickerWidget.resetDate(viewDate);
        }
    }
}
