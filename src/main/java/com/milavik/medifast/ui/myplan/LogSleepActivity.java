/*
 * Shows and logs one day's sleep minutes, together with a daily average and a paged history list.
 * initView wires the title bar and the date picker, and each date change reloads that day through
 * SleepService.getSleep into updateView. initData attaches the history adapter and fetches the
 * history through RequestManager. The previous and next buttons move historyCurrentPage by one
 * page of HISTORY_PAGE_SIZE rows, scroll the list to match and recolour the arrows. The save
 * button and both social buttons read the total minutes from the hour-minute field.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseSleepHistory;
import com.milavik.medifast.pojo.LogSleep;
import com.milavik.medifast.pojo.LogSleepAndDaily;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.pojo.Sleep;
import com.milavik.medifast.service.SleepService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.DecimalUtil;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.HourMinuteEditText;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogSleepActivity extends CommonLogActivity {


    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;

    @ViewInject(R.id.date_picker_widget)
    private DatePickerWidget datePickerWidget;

    @ViewInject(R.id.asleep_minutes_hmet)
    private HourMinuteEditText asleepMinutesHMET;

    @ViewInject(R.id.daily_avg_tv)
    private TextView dailyAvgTV;

    @ViewInject(R.id.history_title_tv)
    private TextView historyTitleTV;

    @ViewInject(R.id.listview)
    private ListView historyLV;

    @ViewInject(R.id.history_pre_btn)
    private ImageButton preBtn;

    @ViewInject(R.id.history_next_btn)
    private ImageButton nextBtn;

    @ViewInject(R.id.log_btn_group)
    private LogScreenButtonGroup btnGroup;

    private static final int HISTORY_PAGE_SIZE = 5;

    private int historyCurrentPage = 1;

    private int historyPageCount = 0;

    private Calendar minDate = Calendar.getInstance();

    private AsleepHistoryAdapter adapter;

    private int itemHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_log_sleep);
	// Converts 23dp to pixels, rounding to the nearest pixel: at density 1.5 this is 34.5 + 0.5,
	// which gives 35.
	itemHeight = (int) (23 * getResources().getDisplayMetrics().density + 0.5);
	LogUtils.e("item height is : " + itemHeight);
	ViewUtils.inject(this);
	init();
    }

    private void init() {
	initView();
	adjustApps();
	initData();
    }

    private void initView() {
	((ImageView) findViewById(R.id.titlebar_rightbutton)).setImageResource(R.drawable.reprot);
	titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_rl:
		    Intent intent = new Intent(LogSleepActivity.this, GraphChartActivity.class);
		    intent.putExtra("action", "ACTION_SLEEP");
		    intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
		    startActivity(intent);
		    break;

		}
		// Runs after every title bar click, so the screen also closes right after the report
		// screen is started.
		LogSleepActivity.this.onBackPressed();
	    }
	});

	datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() {
	    @Override
	    public void onChanged(Date date) {
		LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
		getSleepByDate(date);
	    }
	});
	initDatePickerWidget(datePickerWidget);
	getSleepByDate(datePickerWidget.getSelectedDate());
	btnGroup.setMode(0);
	btnGroup.hideSocialBtns();
    }

    private void adjustApps() {
	AppsAdjustUtils.adjustColor(this, this.historyTitleTV);
    }

    private void initData() {
	adapter = new AsleepHistoryAdapter(this);
	historyLV.setAdapter(adapter);
	// Consuming ACTION_MOVE stops the user from dragging the history list; it moves only through
	// the previous and next buttons.
	historyLV.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
		    return true;
		}
		return false;
	    }
	});
	// A null date falls back to today inside getSleepHistory.
	getSleepHistory(viewDate);
    }

    private void getSleepByDate(Date date) {
	SleepService.getSleep(date, new CommonListener() {
	    @Override
	    public void success(Object data) {
		DialogUtils.dismiss();
		if (data instanceof LogSleepAndDaily) {
		    LogSleepAndDaily sleep = (LogSleepAndDaily) data;
		    updateView(sleep);
		}
	    }

	    @Override
	    public void error(Object error) {
		// Only a RequestError dismisses the dialog and shows a message.
		if (error instanceof RequestError) {
		    DialogUtils.dismiss();
		    ToastUtils.with(LogSleepActivity.this).showLong(((RequestError) error).getMessage());
		}
	    }
	});
    }

    private void updateView(LogSleepAndDaily sleep) {
	try {

	    // When both manual and Fitbit minutes are present they are summed; otherwise the one
	    // present is used. For example, "300" and "95" give 395 minutes, which shows as 06:35.
	    if (sleep.getFitbit() == null && sleep.getAsleep() == null) {
		asleepMinutesHMET.setHour("");
		asleepMinutesHMET.setMinute("");
	    } else {
		int minutes = 0;
		if (sleep.getAsleep() != null && sleep.getFitbit() != null) {
		    minutes = Integer.parseInt(sleep.getAsleep()) + Integer.parseInt(sleep.getFitbit().getAsleep());
		} else if (sleep.getFitbit() == null) {
		    minutes = Integer.parseInt(sleep.getAsleep());
		} else {
		    minutes = Integer.parseInt(sleep.getFitbit().getAsleep());
		}
		int hours = minutes / 60;
		minutes = minutes % 60;

		// Prefixing "0" and keeping the last two characters pads to two digits: 6 becomes "06" and
		// 12 stays "12". A value above 99 keeps only its last two digits.
		asleepMinutesHMET.setHour(("0" + hours).substring(("0" + hours).length() - 2));
		asleepMinutesHMET.setMinute(("0" + minutes).substring(("0" + minutes).length() - 2));
	    }
	} catch (NumberFormatException e) {
	    asleepMinutesHMET.setHour("");
	    asleepMinutesHMET.setMinute("");
	}

	int minutes = 0;
	try {
	    // A missing or non-numeric average makes parseInt throw, and the average then shows as
	    // 00:00.
	    minutes = Integer.parseInt(sleep.getDailyAverage());
	} catch (NumberFormatException e) {
	    minutes = 0;
	}

	int hours = minutes / 60;
	minutes = minutes % 60;

	dailyAvgTV.setText(new StringBuilder(("0" + hours).substring(("0" + hours).length() - 2)).append(":").append(("0" + minutes).substring(("0" + minutes).length() - 2))
		.toString());
    }

    @OnClick(R.id.log_screen_twitter_btn)
    public void onTwitterClick(View view) {
	if (AppData.isSocialShareForbiden) {
	    showToast(getString(R.string.share_forbidden_hint));
	} else {
	    int h = 0;
	    int i = 0;
	    try {
		// The field's total minutes are split for the post text. For example, 95 gives "1 hrs 35
		// mins", 60 gives "1 hrs ", and 0 or unparsable input gives an empty time.
		i = Integer.parseInt(asleepMinutesHMET.getTotalMinutes());
		h = i / 60;
		i = i % 60;
	    } catch (Exception e) {
		h = 0;
		i = 0;
	    }
	    String time = "";
	    if (h > 0) {
		time += h + " hrs ";
	    }
	    if (i > 0) {
		time += i + " mins";
	    }

	    String log = String.format(getString(R.string.post_text_sleep), time, "");
	    twitterPostText(log, null);
	}
    }

    @OnClick(R.id.log_screen_facebook_btn)
    public void onFacebookClick(View view) {
	if (AppData.isSocialShareForbiden) {
	    showToast(getString(R.string.share_forbidden_hint));
	} else {
	    int h = 0;
	    int i = 0;
	    try {
		// Same text building as the Twitter handler; only the posting call differs.
		i = Integer.parseInt(asleepMinutesHMET.getTotalMinutes());
		h = i / 60;
		i = i % 60;
	    } catch (Exception e) {
		h = 0;
		i = 0;
	    }
	    String time = "";
	    if (h > 0) {
		time += h + " hrs ";
	    }
	    if (i > 0) {
		time += i + " mins";
	    }
	    String log = String.format(getString(R.string.post_text_sleep), time, "");

	    facebookPostText(log, null);
	}
    }

    @OnClick(R.id.log_screen_save_btn)
    public void clickAddBtn(View view) {
	LogSleep sleep = new LogSleep();
	sleep.setLogDate(DateUtils.formatyyyyMMdd(datePickerWidget.getSelectedDate()));
	// The field's total minutes are sent as text, and the same selected date is also passed as a
	// Date to the service.
	sleep.setAsleep(asleepMinutesHMET.getTotalMinutes());

	DialogUtils.with(this).showProgressDialog(null, null);
	SleepService.logSleep(datePickerWidget.getSelectedDate(), sleep, new CommonListener() {

	    @Override
	    public void success(Object data) {
		DialogUtils.dismiss();
		if (data instanceof LogSleep) {
		    ToastUtils.with(LogSleepActivity.this).showLong("You have successfully updated your sleep.");
		    onBackPressed();
		}
	    }

	    @Override
	    public void error(Object error) {
		DialogUtils.dismiss();
		if (error instanceof RequestError) {
		    ToastUtils.with(LogSleepActivity.this).showLong(((RequestError) error).getMessage());
		}
	    }
	});
    }

    /***************************************** history *****************************************************************/

    private void getSleepHistory(Date date) {
	if (date == null) {
	    date = new Date();
	}
	// The {date} placeholder is filled with the yyyyMMdd form of the date.
	String url = Urls.GET_SLEEP_HISTORY.replace("{date}", DateUtils.formatyyyyMMdd(date));
	RequestManager.performRequest(url, Method.GET, null, ResponseSleepHistory.class, new Response.Listener<ResponseSleepHistory>() {

	    @Override
	    public void onResponse(ResponseSleepHistory msg) {
		LogUtils.e("" + msg);

		// Replies carrying an error, and network failures, whose listener is empty, leave the list
		// and page count as they were.
		if (msg.getError() == null) {
		    // Rounds up to whole pages: 12 rows with a page size of 5 give (12 + 4) / 5 = 3 pages,
		    // and 0 rows give 0 pages. historyCurrentPage is not reset here.
		    historyPageCount = (msg.getData().size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE;
		    updateHistoryBtnStatus();
		    adapter.setItems(msg.getData());
		    adapter.notifyDataSetChanged();
		}
	    }
	}, new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    }
	});
    }

    private void updateHistoryBtnStatus() {
	// Gray arrows mark the first and last page; the others use the arrow resources from the app
	// cache. With 0 pages both arrows are gray, because page 1 is already at or beyond the count.
	if (historyCurrentPage <= 1) {
	    preBtn.setImageResource(R.drawable.arrow_up_gray);
	} else {
	    preBtn.setImageResource(AppData.getMedifastCache().getArrowUpResource());
	}

	if (historyCurrentPage >= historyPageCount) {
	    nextBtn.setImageResource(R.drawable.arrow_down_gray);
	} else {
	    nextBtn.setImageResource(AppData.getMedifastCache().getArrowDownResource());
	}
    }

    @OnClick(R.id.history_pre_btn)
    public void clickHistoryPre(View view) {

	if (historyCurrentPage > 1) {
	    historyCurrentPage--;
	    // Targets the row one page above the first visible row, clamped to 0. After 200 ms,
	    // smoothScrollBy(0, 0) is issued and setSelection snaps the list to that row.
	    tempos = historyLV.getFirstVisiblePosition() - HISTORY_PAGE_SIZE;
	    if (tempos < 0) {
		tempos = 0;
	    }
	    historyLV.smoothScrollToPosition(tempos);
	    historyLV.postDelayed(new Runnable() {
		@Override
		public void run() {
		    historyLV.smoothScrollBy(0, 0);
		    historyLV.setSelection(tempos);
		}
	    }, 200);

	    updateHistoryBtnStatus();
	}
    }

    /**
     * Shared between the click handlers and their delayed runnables; a second click within 200 ms
     * overwrites it before the first runnable reads it.
     */
    private int tempos;

    @OnClick(R.id.history_next_btn)
    public void clickHistoryNext(View view) {
	if (historyCurrentPage < historyPageCount) {
	    historyCurrentPage++;
	    tempos = historyLV.getFirstVisiblePosition() + HISTORY_PAGE_SIZE;

	    // Scrolls toward five rows past the last visible row so the next page comes into view,
	    // then snaps to five rows past the first visible row; from first row 0, row 5 becomes the
	    // top.
	    historyLV.smoothScrollToPosition(historyLV.getLastVisiblePosition() + HISTORY_PAGE_SIZE);
	    historyLV.postDelayed(new Runnable() {
		@Override
		public void run() {
		    historyLV.smoothScrollBy(0, 0);
		    historyLV.setSelection(tempos);
		}
	    }, 200);
	    updateHistoryBtnStatus();
	}
    }

    /**
     * Binds the sleep history rows: each row shows the minutes as HH:MM, the date as MM/dd/yy, and
     * an icon chosen by source.
     */
    public class AsleepHistoryAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_COUNT = 2;
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;
	private Context context;

	private LayoutInflater inflater;

	private List<Sleep> items = new ArrayList<Sleep>();

	public AsleepHistoryAdapter(Context context) {
	    this.context = context;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public Object getItem(int position) {
	    return items.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	public void setItems(List<Sleep> items) {
	    // Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
	    // getSleepHistory does.
	    this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
	    // Even positions get type 0 and odd positions type 1, matching VIEW_TYPE_COUNT of 2; both
	    // types inflate the same layout.
	    return position % 2 == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
	    return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new row is inflated on every call; convertView is not used.
	    View view = inflater.inflate(R.layout.layout_weight_history_item, null);

	    TextView valueTV = (TextView) view.findViewById(R.id.value_tv);
	    TextView dateTV = (TextView) view.findViewById(R.id.date_tv);
	    ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);

	    Sleep sleep = (Sleep) getItem(position);
	    // A missing or non-numeric asleep value shows as 00:00.
	    int minutes = (int) DecimalUtil.parseToDoubleDefautZero(sleep.getAsleep());
	    int hours = minutes / 60;
	    minutes = minutes % 60;

	    valueTV.setText(new StringBuilder(("0" + hours).substring(("0" + hours).length() - 2)).append(":").append(("0" + minutes).substring(("0" + minutes).length() - 2))
		    .toString());
	    try {
		// The yyyyMMdd log date is reformatted as MM/dd/yy; if it fails to parse, the date text
		// keeps the layout's default.
		dateTV.setText(DateUtils.format(DateUtils.parseyyyyMMdd(sleep.getLogDate()), "MM/dd/yy"));
	    } catch (ParseException e) {
		e.printStackTrace();
	    }

	    // source 1 marks an entry recorded by Fitbit
	    if (sleep.getSource() == 1) {
		icon.setBackgroundResource(R.drawable.icon_fitbit_small);
	    } else {
		icon.setBackgroundResource(R.drawable.icon_edit);
		// INVISIBLE keeps the icon's space, so value and date stay aligned with the Fitbit rows.
		icon.setVisibility(View.INVISIBLE);
	    }
	    return view;
	}
    }

}
