/*
 * Lets the user log how many cups of water they drank on a chosen date, and lists past readings in
 * pages of five rows. Startup injects the views, then loads the cup count for the picker's
 * selected date and requests a report for the 30 days ending at the inherited viewDate. Changing
 * the cups rewrites the ounce label, which both share buttons read, and changing the date reloads
 * the cup count. The log button sends the cups for the selected date and leaves the screen on
 * success. The history arrows and updateHistoryBtnStatus share historyCurrentPage and
 * historyPageCount, which the report response sets.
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
import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.GraphReport;
import com.milavik.medifast.pojo.LogWater;
import com.milavik.medifast.pojo.Record;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.service.WaterService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.WaterCupsWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogWaterActivity extends CommonLogActivity {

	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;

	@ViewInject(R.id.water_cups_widget)
	private WaterCupsWidget waterCupsWidget;

	@ViewInject(R.id.log_btn_group)
	private LogScreenButtonGroup btnGroup;

	@ViewInject(R.id.date_picker_widget)
	private DatePickerWidget datePickerWidget;

	@ViewInject(R.id.oz_value_tv)
	private TextView ozValueTV;

	@ViewInject(R.id.history_title_tv)
	private TextView historyTitleTV;

	@ViewInject(R.id.history_pre_btn)
	private ImageButton preBtn;

	@ViewInject(R.id.history_next_btn)
	private ImageButton nextBtn;

	@ViewInject(R.id.listview)
	private ListView historyLV;

	private WaterHistoryAdapter adapter;

	/**
	 * One-based page shown by the history list; only the arrow handlers change it.
	 */
	private int historyCurrentPage = 1;

	/**
	 * Filled by the history response; it stays 0 until a report arrives, so the next arrow does
	 * nothing before then.
	 */
	private int historyPageCount = 0;

	/**
	 * Rows per history page; used both for counting pages and as the scroll step of the arrows.
	 */
	private static final int HISTORY_PAGE_SIZE = 5;

	/**
	 * Kept as a field because the delayed runnables of the arrow handlers read it 200 ms later, so
	 * a second quick click replaces the target of the first.
	 */
	private int tempos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_water);
		// Injection must run before init, since every @ViewInject field is null until then.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initView();
		adjustApps();
		initData();
	}

	private void initView() {
		ImageView rightView = (ImageView) findViewById(R.id.titlebar_rightbutton);
		rightView.setImageResource(R.drawable.reprot);


		// Every click ends in onBackPressed, so the right button opens the water chart for
		// viewDate and also leaves this screen, while any other control only goes back.
		titleBar.setTitleBarOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titlebar_right_rl:
					Intent intent = new Intent(LogWaterActivity.this,
							GraphChartActivity.class);
					intent.putExtra("action", "ACTION_WATER");
					intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
					startActivity(intent);

					break;
				}
				onBackPressed();
			}
		});

		btnGroup.setMode(0);
		btnGroup.hideSocialBtns();
	}

	private void adjustApps() {
		AppsAdjustUtils.adjustColor(this, historyTitleTV);
	}

	/**
	 * update oz
	 * 
	 */
	private void updateOZ(String value) {
		// Cups become ounces at 8 per cup: "3" shows "24". Empty or non-numeric text clears the
		// label instead of throwing.
		try {
			int lValue = Integer.parseInt(value);
			ozValueTV.setText(String.valueOf(lValue * 8));
		} catch (NumberFormatException e) {
			ozValueTV.setText("");
		}
	}

	/**
	 * init data
	 */
	private void initData() {
		adapter = new WaterHistoryAdapter(LogWaterActivity.this);
		historyLV.setAdapter(adapter);
		// Swallowing ACTION_MOVE stops finger scrolling, so the list moves only through the page
		// arrows.
		historyLV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		
		waterCupsWidget
				.addOnChangedListener(new WaterCupsWidget.OnValueChangedListener() {
					@Override
					public void onChanged(String value) {
						updateOZ(value);
					}
				});

		datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() {

			@Override
			public void onChanged(Date date) {
				LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
				LogUtils.e("" + date);
				getWaterByDate(date);
			}
		});

		// The picker is set up before its selected date is read on the next line.
		initDatePickerWidget(datePickerWidget);
		getWaterByDate(datePickerWidget.getSelectedDate());
		// History is requested only once, here; later date changes reload just the cup count.
		getWaterHistory(viewDate);
	}

	/**
	 * get water data by date
	 * 
	 * @param date
	 */
	private void getWaterByDate(Date date) {
		WaterService.getWater(date, new CommonListener() {
			
			@Override
			public void success(Object result) {
				// Any other result leaves the widget unchanged, and the dialog is dismissed on
				// both paths.
				if (result instanceof LogWater) {
					LogWater logWater = (LogWater) result;
					try {
						int lValue = Integer.parseInt(logWater.getQuantity());
						waterCupsWidget.setCups(lValue);
					} catch (NumberFormatException e) {
						// A quantity that does not parse as an integer, such as "2.5", clears the
						// widget through its String overload.
						waterCupsWidget.setCups("");
					}
				}
				DialogUtils.dismiss();
			}
			
			@Override
			public void error(Object error) {
				DialogUtils.dismiss();
			}

		});
	}
	
	
	/**
	 * click twitter button
	 * 
	 * @param v
	 */
	@OnClick(R.id.shre_twitter_btn)
	public void onTwitterClick(View v) {
		if (AppData.isSocialShareForbiden) {
			showToast(getString(R.string.share_forbidden_hint));
		} else {
			String OZValue = ozValueTV.getText().toString();
			String postText = String.format(
					getString(R.string.post_text_water), OZValue, "");
			twitterPostText(postText, null);
		}
	}

	/**
	 * click facebook button
	 * 
	 * @param v
	 */
	@OnClick(R.id.share_facebook_btn)
	public void onFacebookClick(View v) {
		if (AppData.isSocialShareForbiden) {
			showToast(getString(R.string.share_forbidden_hint));
		} else {
			String OZValue = ozValueTV.getText().toString();
			String postText = String.format(
					getString(R.string.post_text_water), OZValue, "");
			facebookPostText(postText, null);
		}
	}

	/**
	 * click log button
	 * 
	 * @param v
	 */
	@OnClick(R.id.log_btn)
	public void clickAddBtn(View v) {
		// The progress dialog shown here is dismissed in both callbacks, before the toast or
		// before leaving the screen.
		DialogUtils.with(this).showProgressDialog(null, null);

		LogWater logWater = new LogWater();
		logWater.setLogDate(DateUtils.formatyyyyMMdd(datePickerWidget.getSelectedDate()));
		logWater.setQuantity(waterCupsWidget.getCups());
		
		WaterService.logWater(datePickerWidget.getSelectedDate(), logWater,
				new CommonListener() {

					@Override
					public void success(Object result) {
						ToastUtils.with(LogWaterActivity.this).showLong(
								"You have successfully updated your water.");
						DialogUtils.dismiss();
						onBackPressed();
					}

					@Override
					public void error(Object error) {
						DialogUtils.dismiss();
						// Errors that are not RequestError close the dialog without any message.
						if (error instanceof RequestError) {
							RequestError requestError = (RequestError) error;
							ToastUtils.with(LogWaterActivity.this).showLong(
									requestError.getMessage());
						}
					}
				});
	}

	/**
	 * get water history
	 * 
	 * @param date
	 */
	private void getWaterHistory(Date date) {
		// A null date makes the range end today.
		if (date == null) {
			date = new Date();
		}
		
		String url = Urls.GRAPH_REPORT;
		url = url.replace("{index}", "8");
		
		Calendar end = Calendar.getInstance();
		end.setTime(date);
		
		Calendar begin = Calendar.getInstance();
		begin.setTime(date);
		// Calendar is lenient, so a day below 1 rolls into the previous month: on March 10 of a
		// non-leap year, day -20 becomes February 8, thirty days earlier.
		begin.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH)-30);
		// The two format slots get the begin date, then the end date.
		url = String.format(url, DateUtils.formatyyyyMMdd(begin.getTime()), DateUtils.formatyyyyMMdd(end.getTime()));
		RequestManager.addStringRequest(Method.GET, url, null, null, new StringSuccessListener(LogWaterActivity.this) {
			
			@Override
			public void onStringResponse(String result) {
				LogUtils.e("resport data :" + result);
				GraphReport report = GsonUtil.fromJsonToObject(result, "data", GraphReport.class);
				if (report != null) {
					
					// Rounds up: 12 records give (12 + 4) / 5 = 3 pages, and 0 records give 0
					// pages.
					historyPageCount = (report.getRecords().size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE;
					updateHistoryBtnStatus();
					adapter.setItems(report.getRecords());
					adapter.notifyDataSetChanged();
				}
				DialogUtils.dismiss();
			}
		});
	}

	/**
	 * update history button status
	 */
	private void updateHistoryBtnStatus() {
		// Each arrow turns gray at its edge; with 0 pages the current page 1 is at least the
		// count, so the down arrow is gray too.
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

	/**
	 * previous page
	 * 
	 * @param v
	 */
	@OnClick(R.id.history_pre_btn)
	public void clickHistoryPre(View v) {
		if (historyCurrentPage > 1) {
			historyCurrentPage--;
			// Goes back one page of rows from the first visible row, clamped at row 0.
			tempos = historyLV.getFirstVisiblePosition()
					- HISTORY_PAGE_SIZE;
			if (tempos < 0) {
				tempos = 0;
			}
			historyLV.smoothScrollToPosition(tempos);
			historyLV.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Scrolling by zero halts the smooth scroll still running, then setSelection
					// jumps to the exact row, so the list always ends on tempos.
					historyLV.smoothScrollBy(0, 0);
					historyLV.setSelection(tempos);
				}
			}, 200);
			updateHistoryBtnStatus();
		}
	}

	/**
	 * next page
	 * 
	 * @param v
	 */
	@OnClick(R.id.history_next_btn)
	public void clickHistoryNext(View v) {
		if (historyCurrentPage < historyPageCount) {
			historyCurrentPage++;
			tempos = historyLV.getFirstVisiblePosition()
					+ HISTORY_PAGE_SIZE;
			// The smooth scroll aims past the last visible row, but the delayed setSelection lands
			// on the first visible row plus 5: with row 0 on top, the list ends with row 5 at the
			// top.
			historyLV.smoothScrollToPosition(historyLV.getLastVisiblePosition()
					+ HISTORY_PAGE_SIZE);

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
	 * Fills the history list with one row per record, newest list order as given, alternating two
	 * view types by row parity.
	 */
	public class WaterHistoryAdapter extends BaseAdapter {
		private Context context;

		private LayoutInflater inflater;

		private List<Record> items = new ArrayList<Record>();
		
		private static final int VIEW_TYPE_1 = 0;
	    private static final int VIEW_TYPE_2 = 1;
	    private static final int VIEW_TYPE_COUNT = 2;

		public WaterHistoryAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		/**
		 * Keeps the caller's list itself rather than a copy; the caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void setItems(List<Record> items) {
			this.items = items;
		}

		@Override
		public int getItemViewType(int position) {
			// Even rows get type 0 and odd rows type 1, matching the count of 2 declared below.
			return (position % 2 == 0) ? VIEW_TYPE_1 : VIEW_TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused, so the view
			// type has no effect on what is built.
			View v = inflater.inflate(
					R.layout.layout_weight_history_item, null);

			TextView valueTV = (TextView) v.findViewById(R.id.value_tv);
			TextView dateTV = (TextView) v.findViewById(R.id.date_tv);
			ImageView iconIV = (ImageView) v.findViewById(R.id.icon_iv);

			Record record = (Record) getItem(position);

			// Whole amounts drop their decimals: "8.0" shows "8". Other text, such as "8.05", is
			// shown as it is.
			valueTV.setText(String.valueOf(record.getValue())
					.replaceAll("\\.00?$", ""));
			// Record times are seconds since the epoch, so they are scaled by 1000 to milliseconds
			// before formatting.
			dateTV.setText(DateUtils
					.format(new Date(record.getTime() * 1000L), "MM/dd/yy"));
			// Source 1 shows the small device icon; any other source keeps an edit background but
			// hides it, and INVISIBLE still holds its space so rows stay aligned.
			if (record.getSource() == 1) {
				iconIV.setBackgroundResource(R.drawable.icon_fitbit_small);
			} else {
				iconIV.setBackgroundResource(R.drawable.icon_edit);
				iconIV.setVisibility(View.INVISIBLE);
			}

			return v;
		}
	}
}
