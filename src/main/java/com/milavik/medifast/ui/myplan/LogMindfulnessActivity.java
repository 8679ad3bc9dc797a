/*
 * Shows and saves one day's mindfulness journal, which holds three hour:minute durations and four
 * selector ratings. On creation the layout is injected. The date picker's listener and the initial
 * load both go through getJournalByDate, which clears every field and then fills them from the
 * returned LogJournal. The save button builds a fresh LogJournal from the current widget values
 * and sends it through JournalService. A LogJournal reply shows a toast and leaves the screen,
 * while a RequestError shows its message.
 */
package com.milavik.medifast.ui.myplan;

import android.os.Bundle;
import android.view.View;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.LogJournal;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.service.JournalService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.HourMinuteEditText;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.MindfulnessSelecter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class LogMindfulnessActivity extends CommonLogActivity {

    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;

    @ViewInject(R.id.date_picker_widget)
    private DatePickerWidget datePickerWidget;

    @ViewInject(R.id.recharging_hmet)
    private HourMinuteEditText rechargingHMET;

    @ViewInject(R.id.cultivating_hmet)
    private HourMinuteEditText cultivatingHMET;

    @ViewInject(R.id.stress_reduction_hmet)
    private HourMinuteEditText stressReductionHMET;

    @ViewInject(R.id.emotion_cs)
    private MindfulnessSelecter emotionCS;

    @ViewInject(R.id.emotion_regulate_cs)
    private MindfulnessSelecter emotionRegulateCS;

    @ViewInject(R.id.choices_satisfied_cs)
    private MindfulnessSelecter choicesSatisfiedCS;

    @ViewInject(R.id.mood_cs)
    private MindfulnessSelecter moodCS;

    @ViewInject(R.id.log_btn_group)
    private LogScreenButtonGroup btnGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_log_journal);
	// Injection must follow setContentView so the annotated fields resolve against the inflated
	// layout; init and everything after it rely on them being set.
	ViewUtils.inject(this);
	init();
    }

    private void init() {
	initView();
	adjustApps();
	initData();
    }

    private void initView() {
	initTitleBar(titleBar);
	btnGroup.setMode(0);
	btnGroup.hideSocialBtns();
	btnGroup.getSaveBtn().setText("Log");
    }

    private void adjustApps() {
    }

    private void updateView(LogJournal journal) {

	// Each duration is expected as "H:M" text: index 0 of the split is the hour and index 1 the
	// minute. For example, "01:30" gives "01" and "30", and "--:--" gives "--" for both.
	rechargingHMET.setHour(journal.getRecharging().split(":")[0]);
	rechargingHMET.setMinute(journal.getRecharging().split(":")[1]);

	cultivatingHMET.setHour(journal.getCultivating().split(":")[0]);
	cultivatingHMET.setMinute(journal.getCultivating().split(":")[1]);

	stressReductionHMET.setHour(journal.getStressReduction().split(":")[0]);
	stressReductionHMET.setMinute(journal.getStressReduction().split(":")[1]);

	// A selector value that is not an integer aborts the rest of this block, so later selectors
	// keep the index resetView gave them.
	try {
	    emotionCS.setSelectedIndex(Integer.parseInt(journal.getEmotion()));
	    emotionRegulateCS.setSelectedIndex(Integer.parseInt(journal.getEmotionRegulate()));

	    choicesSatisfiedCS.setSelectedIndex(Integer.parseInt(journal.getChoicesSatisfied()));
	    moodCS.setSelectedIndex(Integer.parseInt(journal.getMood()));
	} catch (Exception e) {

	}
    }

    private void resetView() {
	rechargingHMET.reset();
	cultivatingHMET.reset();
	stressReductionHMET.reset();

	emotionCS.reset();
	emotionRegulateCS.reset();

	choicesSatisfiedCS.reset();
	moodCS.reset();
    }

    private void initData() {
	datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() {
	    @Override
	    public void onChanged(Date date) {
		LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
		getJournalByDate(date);
	    }
	});

	initDatePickerWidget(datePickerWidget);

	// Loads the date the picker was initialised with; later dates arrive through the listener
	// registered above.
	getJournalByDate(datePickerWidget.getSelectedDate());
    }

    private void getJournalByDate(Date date) {

	// The progress dialog opened here is dismissed in both the success and the error callback.
	DialogUtils.with(this).showProgressDialog(null, null);

	JournalService.getJournal(date, new CommonListener() {

	    @Override
	    public void success(Object data) {
		DialogUtils.dismiss();
		// Cleared first, so no value of the previous day stays for a day without a journal or
		// with a rating that does not parse.
		resetView();
		if (data instanceof LogJournal) {
		    LogJournal journal = (LogJournal) data;
		    updateView(journal);

		    // A "--:--" duration has just put "--" into both halves through updateView, so that
		    // field is reset to its empty state again.
		    if ("--:--".equals(journal.getCultivating())) {
			cultivatingHMET.reset();
		    }

		    if ("--:--".equals(journal.getRecharging())) {
			rechargingHMET.reset();
		    }

		    if ("--:--".equals(journal.getStressReduction())) {
			stressReductionHMET.reset();
		    }

		}

	    }

	    @Override
	    public void error(Object error) {
		DialogUtils.dismiss();
		// On failure the form is left blank rather than showing the previously loaded day.
		resetView();
	    }
	});

    }

    /**
     * Ratings are stored as the string form of the selected index, so index 3 becomes "3", which
     * is the form updateView parses back. The log date uses the yyyyMMdd format.
     */
    private LogJournal buildJournal() {
	LogJournal journal = new LogJournal();
	journal.setLogDate(DateUtils.formatyyyyMMdd(datePickerWidget.getSelectedDate()));
	journal.setRecharging(rechargingHMET.getHourMinute());
	journal.setCultivating(cultivatingHMET.getHourMinute());
	journal.setStressReduction(stressReductionHMET.getHourMinute());
	journal.setChoicesSatisfied("" + choicesSatisfiedCS.getSelectedIndex());
	journal.setEmotion("" + emotionCS.getSelectedIndex());
	journal.setEmotionRegulate("" + emotionRegulateCS.getSelectedIndex());
	journal.setMood("" + moodCS.getSelectedIndex());
	return journal;
    }

    @OnClick(R.id.log_screen_save_btn)
    public void clickSaveBtn(View view) {
	logJournal(buildJournal());
    }

    private void logJournal(LogJournal journal) {
	DialogUtils.with(this).showProgressDialog(null, null);
	JournalService.logJournal(buildJournal(), new CommonListener() {

	    @Override
	    public void success(Object data) {
		DialogUtils.dismiss();
		if (data instanceof LogJournal) {
		    ToastUtils.with(LogMindfulnessActivity.this).showLong("You have successfully updated your mindfulness.");
		    // Closes the screen only after the server answers with a LogJournal.
		    onBackPressed();
		}
	    }

	    @Override
	    public void error(Object error) {
		DialogUtils.dismiss();
		if (error instanceof RequestError) {
		    ToastUtils.with(LogMindfulnessActivity.this).showLong(((RequestError) error).getMessage());
		}
	    }
	});
    }
}
