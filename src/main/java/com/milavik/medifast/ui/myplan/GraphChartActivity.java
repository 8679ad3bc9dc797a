/*
 * Shows one tracked metric as a line chart plus a paged value list for a date range chosen in a
 * picker bar, for the user, one client, or all of a coach's clients. onCreate reads the intent
 * extras, initView sets labels, buttons and drop-down items according to the action, and
 * getGraphReportData fetches the report and hands it to drawChartBaseData, which builds the
 * adapter, axis ranges and labels. The label text in graphText is shared state: resetUrl
 * lowercases it and looks it up in list to get the report number, so the label must be set before
 * any fetch. Data is fetched again when the date range changes, a drop-down item is picked, or an
 * edit screen returns RESULT_OK.
 */
package com.milavik.medifast.ui.myplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.GraphReport;
import com.milavik.medifast.pojo.Record;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.ui.coach.CoachDetailsActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.widget.CalendarAndRangePickerBar;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.GraphEntry;
import com.milavik.medifast.widget.LocalGraphChart;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Screen holding one report chart; the drop-down, toggle buttons, paging arrows and share buttons
 * all act on the chart and list filled by drawChartBaseData.
 */
@SuppressLint("DefaultLocale")
public class GraphChartActivity extends BaseActivity {

	public static final String BUNDLE_KEY_CLIENT = "BUNDLE_KEY_CLIENT";
	public static final String ACTION_GRAPH = "graph";
	/**
	 * Values of the "action" extra; initView, jumpToLogPage and toCoachDetailActivity branch on
	 * them with equals, so the exact strings matter.
	 */
	public static final String ACTION_ALL = "ACTION_ALL";
	public static final String ACTION_MEAL = "ACTION_MEAL";
	public static final String ACTION_WATER = "ACTION_WATER";
	public static final String ACTION_EXERCISE = "ACTION_EXERCISE";
	public static final String ACTION_WEIGHT = "ACTION_WEIGHT";
	public static final String ACTION_MEASURE = "ACTION_MEASURE";
	public static final String ACTION_SLEEP = "ACTION_SLEEP";
	public static final String ACTION_WELL_BEING = "ACTION_WELL_BEING";

	/**
	 * Extra key whose string initView passes to calendarSelectBar.updateView.
	 */
	public static final String BUNDLE_KEY_CAL_SELECT_TITLE = "BUNDLE_KEY_CAL_SELECT_TITLE";

	@ViewInject(R.id.graph_chart)
	private LocalGraphChart graph;

	@ViewInject(R.id.graph_text)
	private TextView graphText;
	@ViewInject(R.id.value_title_tv)
	private TextView valueTitleTV;

	@ViewInject(R.id.unit_text)
	private TextView unitText;
	@ViewInject(R.id.graph_value)
	private TextView graphValue;
	@ViewInject(R.id.fragment_arrow_down)
	private ImageView arrow;
	private Date mDate = new Date();
	/**
	 * Lowercase report names in report-number order; list.indexOf of the lowercased label gives
	 * the number put into URLs, or -1 when the label is not in the array.
	 */
	private List<String> list;

	@ViewInject(R.id.calendar_select_bar)
	private CalendarAndRangePickerBar calendarSelectBar;
	@ViewInject(R.id.graph_report_list)
	private ListView valuList;
	/**
	 * Backing list of the drop-down; initView fills it per action and leaves it empty for water,
	 * weight, sleep and coach aggregate exercise, where the arrow is also hidden.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;
	@ViewInject(R.id.source_title)
	private TextView source_title;
	private Client client;
	@ViewInject(R.id.scroll)
	private ScrollView scroll;
	@ViewInject(R.id.coach_graph_bar)
	private RelativeLayout coachGraphBar;
	@ViewInject(R.id.coach_detail_btn)
	private TextView coachDetailsBtn;
	@ViewInject(R.id.type_and_name_tv)
	private TextView typeAndNameTV;
	/**
	 * Position in the drop-down items used for the first label, read only in the ACTION_ALL and
	 * ACTION_MEAL branches of initView.
	 */
	private int index = 0;

	private String action;
	/**
	 * A value of 1 shows the coach bar and hides sharing and the log entry area; combined with a
	 * null client it switches to the aggregate report URL.
	 */
	private int type = 0;
	/**
	 * Days covered on the X axis, 7 or 30; resetUrl sets it from the picker range and both
	 * drawChartBaseData and getXLabels scale by it.
	 */
	private int dayNum = 7;
	private String uri;
	/**
	 * Pattern "0" renders Y labels as whole numbers.
	 */
	private DecimalFormat decFormat = new DecimalFormat("0");
	private DownListWindow<String> dropList;
	/**
	 * One-based page of five list rows, moved by the arrow buttons.
	 */
	private int page = 1;
	/**
	 * Row the delayed runnable snaps to once the smooth scroll has been stopped.
	 */
	private int tempos;
	/**
	 * Date received from the caller and handed on to the log page.
	 */
	private Date viewDate;
	private String calCurrentTitle;
	/**
	 * Drop-down position to highlight when the list is reopened.
	 */
	private int selectIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph_report_2);
		ViewUtils.inject(this);

		// Any change of the range fetches the report again, which rebuilds the URL from the new
		// dates.
		calendarSelectBar.setOnDateChangedListener(new CalendarAndRangePickerBar.OnDateChangedListener() {
			@Override
			public void onChanged(Date newStartDate, Date newEndDate) {
				getGraphReportData();
			}
		});

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// All extras are optional; without a bundle, action stays null.
			index = intent.getExtras().getInt("index", 0);
			action = intent.getExtras().getString("action");
			type = intent.getExtras().getInt("type", 0);
			client = (Client) intent.getSerializableExtra(BUNDLE_KEY_CLIENT);
			viewDate = (Date) intent.getSerializableExtra("BUNDLE_KEY_CAL_CURRENT_DATE");
			calCurrentTitle = intent.getStringExtra(BUNDLE_KEY_CAL_SELECT_TITLE);
		}

		// Must be loaded before initView, whose resetUrl call looks the label up in this list.
		list = Arrays.asList(this.getResources().getStringArray(R.array.total_report_item));
		// initView sets the label and range that resetUrl reads, so it has to run before initData
		// starts the first request.
		initView();
		adjustApps();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any screen started for a result that returns RESULT_OK,
		// such as the weight edit launched from the list, reloads the report.
		if (resultCode == RESULT_OK) {
			getGraphReportData();
		}
	}

	private void initData() {
		getGraphReportData();
	}

	private void adjustApps() {
		AppsAdjustUtils.adjustColor(this, valueTitleTV);
		AppsAdjustUtils.adjustColor(this, graphText);
		AppsAdjustUtils.adjustColor(this, unitText);
		arrow.setImageResource(MedifastConfig.getArrowDownRes());
	}

	@OnClick(R.id.fragment_graph_tv)
	public void onDropListClick(View parent) {
		// The pop-up is made as wide as the tapped label and opens with the last chosen item
		// marked.
		dropList.setWidth(parent.getWidth());
		dropList.setItemSelected(selectIndex);
		dropList.showAsDropDown(parent);
	}

	@OnClick(R.id.goal_btn)
	public void onGoalClick(View btn) {
		// A selected goal button means the goal line is hidden; each tap flips both the state and
		// the line, then redraws.
		if (btn.isSelected()) {
			btn.setSelected(false);
			graph.setGoalLineShow(true);
		} else {
			btn.setSelected(true);
			graph.setGoalLineShow(false);
		}
		graph.invalidate();
	}

	@OnClick(R.id.dashboard_btn)
	public void onDashboardClick(View btn) {
		// Entry 1 is the dashboard series, the second one drawChartBaseData adds.
		GraphEntry entry = graph.getEntry(1);
		// Selected means the series is drawn; getGraphReportData marks this button selected on
		// each load.
		if (btn.isSelected()) {
			btn.setSelected(false);
			if (entry != null) {
				entry.setVisiable(false);
			}
		} else {
			btn.setSelected(true);
			if (entry != null) {
				entry.setVisiable(true);
			}
		}
		graph.invalidate();
	}

	@OnClick(R.id.device_btn)
	public void onDeviceClick(View btn) {
		// Entry 0 is the device series, the first one drawChartBaseData adds.
		GraphEntry entry = graph.getEntry(0);
		// Same toggle as the dashboard button, applied to the device series at entry 0.
		if (btn.isSelected()) {
			btn.setSelected(false);
			if (entry != null) {
				entry.setVisiable(false);
			}
		} else {
			btn.setSelected(true);
			if (entry != null) {
				entry.setVisiable(true);
			}
		}
		graph.invalidate();
	}

	@OnClick(R.id.twitter_btn)
	public void onTwitterClick(View btn) {
		// When sharing is forbidden, only a hint is shown and no request is made.
		if (AppData.isSocialShareForbiden) {
			showToast(getString(R.string.share_forbidden_hint));
		} else {
			DialogUtils.with(this).showProgressDialog(null, null);
			// The server renders the chart as an image for the report number and the picker's
			// start and end dates; the "url" field of its answer is posted along with a text built
			// from the graph label and the domain.
			String url = String.format("/report/png/%1$d/%2$s/%3$s", list.indexOf(graphText.getText().toString().toLowerCase()),
					DateUtils.formatyyyyMMdd(calendarSelectBar.getStartDate()),
					DateUtils.formatyyyyMMdd(calendarSelectBar.getEndDate()));
			RequestManager.addStringRequest(Method.GET, url, null, null, new StringSuccessListener(this) {
				@Override
				public void onStringResponse(String response) {
					LogUtils.e("image response : " + response);
					String imgUrl = GsonUtil.fromJsonToObject(response, "url", String.class);
					String type = graphText.getText().toString();
					String post_txt = String.format(getString(R.string.post_text_graph), type, Urls.getDOMAIN());
					twitterPostText(post_txt, imgUrl);
				}

			});

		}

	}

	@OnClick(R.id.facebook_btn)
	public void onFacebookClick(View btn) {
		if (AppData.isSocialShareForbiden) {
			showToast(getString(R.string.share_forbidden_hint));
		} else {
			DialogUtils.with(this).showProgressDialog(null, null);
			// Same image request as the Twitter share; only the posting call differs.
			String url = String.format("/report/png/%1$d/%2$s/%3$s", list.indexOf(graphText.getText().toString().toLowerCase()),
					DateUtils.formatyyyyMMdd(calendarSelectBar.getStartDate()),
					DateUtils.formatyyyyMMdd(calendarSelectBar.getEndDate()));
			RequestManager.addStringRequest(Method.GET, url, null, null, new StringSuccessListener(this) {
				@Override
				public void onStringResponse(String response) {
					String imgUrl = GsonUtil.fromJsonToObject(response, "url", String.class);
					String type = graphText.getText().toString();
					String post_txt = String.format(getString(R.string.post_text_graph), type, Urls.getDOMAIN());
					facebookPostText(post_txt, imgUrl);
				}
			});

		}
	}

	@SuppressLint("DefaultLocale")
	private void initView() {
		valuList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the list from being dragged, so rows change only
				// through the paging arrows, which keep page in step with the list.
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				return false;
			}
		});

		// In coach mode the coach bar replaces the share bar and the right side of the title bar.
		if (type == 1) {
			coachGraphBar.setVisibility(View.VISIBLE);
			titleBar.setRightRLVisible(View.GONE);
			this.findViewById(R.id.share_bar).setVisibility(View.GONE);
		} else {
			coachGraphBar.setVisibility(View.GONE);
			titleBar.setRightRLVisible(View.VISIBLE);
			this.findViewById(R.id.share_bar).setVisibility(View.VISIBLE);
		}
		// Without a client the report covers all clients; in coach mode the graph button group and
		// source title are hidden too, and the detail button shows only for meals.
		if (client == null) {
			typeAndNameTV.setText("AGGREGATE REPORT OF MY CLIENTS");
			if (type == 1) {
				if (ACTION_MEAL.equals(action)) {
					coachDetailsBtn.setVisibility(View.VISIBLE);
				}
				this.findViewById(R.id.graph_btn_group).setVisibility(View.GONE);
				source_title.setVisibility(View.GONE);
			}
		} else {
			typeAndNameTV.setText("Report of " + client.getUsername());
		}
		dropList = new DownListWindow<String>(GraphChartActivity.this);
		dropList.setItems(items);
		dropList.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label is kept in upper case, while resetUrl lowercases it again for the list
				// lookup.
				String graphTxt = dropList.getItems(position).toUpperCase();
				selectIndex = position;
				// Only weight offers a goal line, and it starts visible except in the coach
				// aggregate report.
				if (graphTxt.equals("WEIGHT")) {
					findViewById(R.id.goal_btn).setVisibility(View.VISIBLE);
					if (type == 1 && client == null) {
						graph.setGoalLineShow(false);
					} else {
						graph.setGoalLineShow(true);
					}
				} else {
					findViewById(R.id.goal_btn).setVisibility(View.GONE);
					graph.setGoalLineShow(false);
				}
				graphText.setText(graphTxt);
				dropList.dismiss();
				valueTitleTV.setText(graphTxt + " DATA");
				// Runs after the label is set so the new request uses the new report number.
				getGraphReportData();
			}
		});
		graph.setColorAxisX(getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
		graph.setColorAxisY(getResources().getColor(MedifastConfig.getCurrentAppColorRes()));

		// Each action sets the first label and the drop-down items; measurements start on "ARMS"
		// and well-being on "SUCCESS", and those labels must appear in list for the URL lookup to
		// find them.
		if (action.equals(ACTION_ALL)) {
			items.clear();
			items.addAll(Arrays.asList(this.getResources().getStringArray(R.array.desktop_report_item)));
			findViewById(R.id.goal_btn).setVisibility(View.VISIBLE);
			graph.setGoalLineShow(true);
			graphText.setText(items.get(index).toUpperCase());
			valueTitleTV.setText(items.get(index).toUpperCase() + " DATA");
		} else if (action.equals(ACTION_MEAL)) {
			items.clear();
			items.addAll(Arrays.asList(this.getResources().getStringArray(R.array.meal_report_item)));

			graphText.setText(items.get(index).toUpperCase());
			valueTitleTV.setText(items.get(index).toUpperCase() + " DATA");
		} else if (action.equals(ACTION_WATER)) {
			arrow.setVisibility(View.GONE);
			graphText.setText("WATER INTAKE");
			valueTitleTV.setText("WATER INTAKE DATA");
			items.clear();

		} else if (action.equals(ACTION_EXERCISE)) {
			items.clear();
			graphText.setText("EXERCISE");
			if (type == 1 && client == null) {
				arrow.setVisibility(View.GONE);
			} else {
				items.addAll(Arrays.asList(this.getResources().getStringArray(R.array.exercise_report_item)));
			}
			valueTitleTV.setText("EXERCISE DATA");
		} else if (action.equals(ACTION_WEIGHT)) {
			findViewById(R.id.goal_btn).setVisibility(View.VISIBLE);
			if (type == 1 && client == null) {
				graph.setGoalLineShow(false);
			} else {
				graph.setGoalLineShow(true);
			}
			arrow.setVisibility(View.GONE);
			graphText.setText("WEIGHT");
			valueTitleTV.setText("WEIGHT DATA");
			items.clear();

		} else if (action.equals(ACTION_MEASURE)) {
			graphText.setText("ARMS");
			valueTitleTV.setText("ARMS DATA");
			items.clear();
			items.addAll(Arrays.asList(this.getResources().getStringArray(R.array.measurment_report_item)));
		} else if (action.equals(ACTION_SLEEP)) {
			arrow.setVisibility(View.GONE);
			items.clear();
			graphText.setText("SLEEP");
			valueTitleTV.setText("SLEEP DATA");
		} else if (action.equals(ACTION_WELL_BEING)) {
			graphText.setText("SUCCESS");
			valueTitleTV.setText("SUCCESS DATA");
			items.clear();
			items.addAll(Arrays.asList(this.getResources().getStringArray(R.array.well_being_report_item)));
		}

		// Builds the URL once the label is known; getGraphReportData builds it again before each
		// request.
		resetUrl();

		// ACTION_ALL gets a back icon and an invisible right icon.
		if (ACTION_ALL.equals(action)) {
			titleBar.getLeftIV().setImageResource(R.drawable.back);
			titleBar.getRightIV().setVisibility(View.INVISIBLE);
			// All reports have no single log page, so the area that opens one is hidden too.
			titleBar.setRightRLVisible(View.INVISIBLE);
		}

		titleBar.setTitleBarOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titlebar_left_rl:
					onBackPressed();
					break;
				case R.id.titlebar_right_rl:// 进入录入页面
					jumpToLogPage();
					break;
				default:
					break;
				}
			}
		});

		calendarSelectBar.setNeedDayView(false);
		// calCurrentTitle is null when the caller did not pass BUNDLE_KEY_CAL_SELECT_TITLE.
		calendarSelectBar.updateView(calCurrentTitle);
	}

	private void toCoachDetailActivity() {
		// Maps the action to a fragment type for the coach detail screen: water 2, exercise 3,
		// weight 4, measure 5, well-being 6, sleep 7, and 0 for meal or anything else; client must
		// be set, since its username is read.
		int type = 0;
		if (ACTION_EXERCISE.equals(action)) {
			type = 3;
		} else if (ACTION_MEASURE.equals(action)) {
			type = 5;
		} else if (ACTION_SLEEP.equals(action)) {
			type = 7;
		} else if (ACTION_WATER.equals(action)) {
			type = 2;
		} else if (ACTION_WEIGHT.equals(action)) {
			type = 4;
		} else if (ACTION_WELL_BEING.equals(action)) {
			type = 6;
		}
		Intent intent = new Intent(this, CoachDetailsActivity.class);
		intent.putExtra("BUNDLE_KEY_FRAGMENT_TYPE", type);
		intent.putExtra("BUNDLE_KEY_CLIENT_NAME", client.getUsername());
		startActivity(intent);
	}

	private void getGraphReportData() {
		resetUrl();
		if (uri != null) {
			// The URL this request was made for is kept, so the answer can be compared with the
			// URL that is current when it arrives.
			final String asked = uri;
			DialogUtils.with(this).showProgressDialog(null, null);
			RequestManager.addStringRequest(Method.GET, uri, null, null, new StringSuccessListener(this) {
				@Override
				public void onStringResponse(String response) {
					LogUtils.e("response" + response);
					// An answer for a metric or range other than the one now chosen came late:
					// it is dropped, so it cannot replace the chosen one's figures.
					if (!asked.equals(uri)) {
						return;
					}
					GraphReport graphReport = GsonUtil.fromJsonToObject(response, "data", GraphReport.class);
					// Only weight reports carry a goal used by the chart; clearing the goal
					// button's selection shows the line again after each load.
					if ("WEIGHT".equals(graphText.getText().toString().toUpperCase())) {
						goal = graphReport.getGoal();
						graph.setGoal(goal);
						findViewById(R.id.goal_btn).setSelected(false);
					}
					// Both series are drawn after a load, so both toggles are shown as selected.
					findViewById(R.id.dashboard_btn).setSelected(true);
					findViewById(R.id.device_btn).setSelected(true);

					drawChartBaseData(graphReport, mDate);
					DialogUtils.dismiss();
				}
			});
		}

	}

	// The list is paged in blocks of five rows
	private void resetRecentBtns() {
		if (page <= 1) {
			((ImageView) findViewById(R.id.pre_btn)).setImageResource(R.drawable.arrow_up_gray);
		} else {
			if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
				((ImageView) findViewById(R.id.pre_btn)).setImageResource(R.drawable.arrow_up_orange);
			} else {
				((ImageView) findViewById(R.id.pre_btn)).setImageResource(R.drawable.arrow_up_brown);
			}
		}
		// The page count is the row count divided by five, rounded up: 12 rows give (12 + 4) / 5 =
		// 3 pages, so the down arrow turns gray on page 3; with no rows it is 0 and the arrow is
		// gray at once.
		if (page >= (valuList.getCount() + 4) / 5) {
			((ImageView) findViewById(R.id.next_btn)).setImageResource(R.drawable.arrow_down_gray);
		} else {
			if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
				((ImageView) findViewById(R.id.next_btn)).setImageResource(R.drawable.arrow_down_orange);
			} else {
				((ImageView) findViewById(R.id.next_btn)).setImageResource(R.drawable.arrow_down_brown);
			}
		}
	}

	@OnClick(R.id.pre_btn)
	public void onPreClick(View btn) {
		if (page > 1) {
			page--;
			// Moves back one block of five rows, clamped at the first row.
			tempos = valuList.getFirstVisiblePosition() - 5;
			if (tempos < 0) {
				tempos = 0;
			}
			valuList.smoothScrollToPosition(tempos);
			valuList.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Stopping the running smooth scroll first lets setSelection land exactly on
					// the target row after 200 ms.
					valuList.smoothScrollBy(0, 0);
					valuList.setSelection(tempos);
				}
			}, 200);
			resetRecentBtns();
		}
	}

	@OnClick(R.id.next_btn)
	public void onNextClick(View btn) {
		if (page < (valuList.getCount() + 4) / 5) {
			page++;
			tempos = valuList.getFirstVisiblePosition() + 5;
			// The smooth scroll aims five rows past the last visible one so it moves fully into
			// the next block, and the runnable then snaps to the first visible row plus five.
			valuList.smoothScrollToPosition(valuList.getLastVisiblePosition() + 5);
			valuList.postDelayed(new Runnable() {

				@Override
				public void run() {
					valuList.smoothScrollBy(0, 0);
					valuList.setSelection(tempos);
				}
			}, 200);
			resetRecentBtns();
		}
	}

	/**
	 * Goal weight, 120 until a weight report supplies one; it also stretches the Y range of the
	 * weight chart.
	 */
	float goal = 120;

	@OnClick(R.id.coach_detail_btn)
	public void clickDetailBtn(View btn) {

		// This screen is closed before the coach detail screen is opened with fragment type 1 and
		// the picker's current title.
		finish(); // 关闭自己
		Intent intent = new Intent(this, CoachDetailsActivity.class);
		intent.putExtra("BUNDLE_CAL_CURRENT_TITLE", "");
		intent.putExtra("BUNDLE_KEY_FRAGMENT_TYPE", 1);
		intent.putExtra("BUNDLE_CAL_CURRENT_TITLE", calendarSelectBar.getCurrentItemTitle());
		startActivity(intent);
	}


	@SuppressLint("DefaultLocale")
	private void drawChartBaseData(GraphReport graphReport, Date date) {

		// A null report, such as one the "data" field did not parse into, leaves the chart and
		// list as they were.
		if (graphReport != null) {
			List<Record> valueList = graphReport.getRecords();
			String unit = graphReport.getUnit();

			GraphReportAdapter mAdapter = new GraphReportAdapter(this, valueList, null);
			if ("WEIGHT".equals(graphText.getText().toString().toUpperCase()) && client == null) {
				// Only the user's own weight list, with no client shown, is editable.
				mAdapter.setEditable(true);
			}
			valuList.setAdapter(mAdapter);
			valuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GraphReportAdapter mAdapter = (GraphReportAdapter) valuList.getAdapter();
					if (mAdapter != null && mAdapter.isEditable()) {
						Record record = (Record) mAdapter.getItem(position);
						// Only rows with source 0, the dashboard series, open LogWeightActivity
						// for editing; the result comes back through onActivityResult.
						if (record != null && record.getSource() == 0) {
							Intent intent = new Intent(GraphChartActivity.this, LogWeightActivity.class);
							intent.putExtra("id", record.getId());
							intent.putExtra("time", record.getTime());
							intent.putExtra("value", record.getValue());
							intent.setAction("EDIT_WEIGHT_FROM_REPORT");
							LogUtils.e("logId is : " + record.getId());
							startActivityForResult(intent, 1);
						}
					}
				}
			});
			resetRecentBtns();
			// An empty or missing unit shows no unit text and the column header "VALUE".
			if (unit != null && unit.length() > 0) {
				unitText.setText("(" + unit + ")");
				graphValue.setText(unit.toUpperCase());
			} else {
				unitText.setText("");
				graphValue.setText("VALUE");
			}

			List<String> labelY = new ArrayList<String>();

			if (valueList != null) {
				List<float[]> dashBoards = new ArrayList<float[]>();
				List<float[]> devices = new ArrayList<float[]>();
				float max = 0;
				float min = 0;
				for (int i = 0; i < valueList.size(); i++) {
					Record data = valueList.get(i);
					// X is the day slot counted back from the range end: with dayNum 7, a record
					// for which countDayNumber returns 1 sits at x = 7 - 1 + 1 = 7, the right
					// edge.
					float x = dayNum - DateUtils.countDayNumber(date, new Date(data.getTime() * 1000L)) + 1;
					float y = data.getValue();
					if (i == 0) {
						max = y;
						min = y;
					} else {
						if (max < y) {
							max = y;
						}
						if (min > y) {
							min = y;
						}
					}
					// Source 0 goes to the dashboard series, every other source to the device
					// series.
					if (data.getSource() == 0) {
						dashBoards.add(new float[] { x, y });
					} else {
						devices.add(new float[] { x, y });
					}

				}
				graph.clearEntity();
				// Order matters: device points are entry 0 and dashboard points entry 1 (the last
				// argument is the series type), which the toggle buttons read by index.
				graph.addEntry(devices, "Device entry", 1);
				graph.addEntry(dashBoards, "Dashboard entry", 0);

				// For weight the range is widened to include the goal so its line stays on the
				// chart.
				if ("WEIGHT".equals(graphText.getText().toString().toUpperCase())) {
					if (goal > max) {
						max = goal;
					}
					if (goal < min) {
						min = goal;
					}
				}

				// Success and fulfillment scores use a fixed -10 to 10 range whatever the data
				// holds.
				if ("SUCCESS".equals(graphText.getText().toString().toUpperCase())
						|| "FULFILLMENT".equals(graphText.getText().toString().toUpperCase())) {
					max = 10;
					min = -10;
				}

				// A spread under 4 is widened upward; with no records max and min stay 0, so the
				// range becomes 0 to 4.
				if (max - min < 4) {
					max = min + 4;
				}
				// A quarter of the spread is added on each side, then the padded span is cut into
				// sixths: values 100 to 110 give 97.5 to 112.5 and labels 100, 102.5, 105, 107.5,
				// 110, shown as 100, 102, 105, 108, 110 under DecimalFormat's half-even rounding;
				// the empty case, 0 to 4, gives -1 to 5 and labels 0 to 4.
				float longY = (max - min) / 4;
				max = max + longY;
				min = min - longY;
				float longYY = (max - min) / 6;
				// The blank first label sits at the bottom edge, so only the five inner grid lines
				// carry numbers.
				labelY.add(" ");
				for (int i = 1; i < 6; i++) {
					labelY.add(decFormat.format(min + longYY * i));
				}
				graph.setLabelY(labelY);
				LogUtils.e("maxValue : " + max + " minValue : " + min);
				graph.setMaxY(max);
				graph.setMinY(min);
			}

			// Adds a sixth of the range as margin on each side: dayNum 7 gives 0 to 8, dayNum 30
			// gives about -3.83 to 34.83.
			graph.setMinX(1 - (dayNum - 1) / 6f);
			graph.setMaxX(dayNum + (dayNum - 1) / 6f);

			graph.setLabelXSize(8);
			graph.setLabelYSize(6);
			// mDate is the picker's end date once resetUrl has run with the picker visible,
			// otherwise the time this screen was created.
			graph.setLabelX(getXLabels(date));
			graph.invalidate();
			scroll.smoothScrollTo(0, 0);
		}

	}

	/**
	 * Returns a blank placeholder followed by seven "MMM dd" dates spread evenly from dayNum - 1
	 * days before endTime up to endTime.
	 */
	private List<String> getXLabels(Date endTime) {
		List<String> dateStrings = new ArrayList<String>();
		Date date = new Date();
		long tmp = endTime.getTime() - (dayNum - 1) * milli_second_of_day;
		dateStrings.add(0, " ");
		for (int i = 0; i < 7; i++) {
			// Each step is (dayNum - 1) / 6 days in long arithmetic: one day for dayNum 7, and 29
			// days times 86400000 / 6 = 417600000 ms, about 4.8 days, for dayNum 30.
			date.setTime(tmp + (dayNum - 1) * i * milli_second_of_day / 6);
			dateStrings.add(DateUtils.format(date, "MMM dd"));
		}
		return dateStrings;
	}

	/**
	 * Milliseconds in a day: 24 * 60 * 60 * 1000.
	 */
	private final long milli_second_of_day = 86400000;

	private void resetUrl() {
		// The "{index}" placeholder takes the label's position in list; the coach aggregate report
		// uses its own template with the same number.
		uri = Urls.GRAPH_REPORT.replace("{index}", Integer.toString(list.indexOf(graphText.getText().toString().toLowerCase())));
		if (type == 1 && client == null) {
			uri = Urls.COACH_GRAPH_REPORT.replace("{index}", Integer.toString(list.indexOf(graphText.getText().toString().toLowerCase())));
		}
		if (calendarSelectBar.getVisibility() == View.VISIBLE) {
			// A range longer than 7 days is charted as 30 days, any shorter one as 7.
			if (DateUtils.diff(calendarSelectBar.getEndDate(), calendarSelectBar.getStartDate()) > 7) {
				dayNum = 30;
			} else {
				dayNum = 7;
			}
			mDate = calendarSelectBar.getEndDate();
			// String.format fills the template's two format specifiers with the start and end
			// dates as yyyyMMdd, after which the client's id is appended as a query parameter when
			// a client is shown.
			uri = String.format(uri, DateUtils.formatyyyyMMdd(calendarSelectBar.getStartDate()),
					DateUtils.formatyyyyMMdd(calendarSelectBar.getEndDate()));
			if (client != null) {
				uri = uri + "?clientId=" + client.getUser_id();
			}
		}

	}

	private void jumpToLogPage() {
		Intent intent = null;
		// Picks the log screen for the current action.
		if (action.equals(ACTION_MEAL)) {// 进入录入食物活动中
			intent = new Intent(this, LogFoodActivity.class);
		} else if (action.equals(ACTION_WATER)) {
			intent = new Intent(this, LogWaterActivity.class);
		} else if (action.equals(ACTION_EXERCISE)) {
			intent = new Intent(this, LogExerciseActivity.class);
		} else if (action.equals(ACTION_WEIGHT)) {
			intent = new Intent(this, LogWeightActivity.class);
		} else if (action.equals(ACTION_MEASURE)) {
			intent = new Intent(this, LogMeasurementActivity.class);
		} else if (action.equals(ACTION_SLEEP)) {
			intent = new Intent(this, LogSleepActivity.class);
		} else if (action.equals(ACTION_WELL_BEING)) {
			intent = new Intent(this, LogContinuumActivity.class);
		}
		// The intent stays null for ACTION_ALL or any unlisted action; ACTION_ALL hides the title
		// bar area that leads here.
		intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
		startActivity(intent);
		// The report is closed after the log screen starts, so returning from logging does not
		// land on the stale chart.
		onBackPressed();
	}
}
