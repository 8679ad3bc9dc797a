/*
 * Detail screen for one metric of a client's report. parseIntent reads the type and calendar
 * title, and initFragment puts the matching fragment into R.id.fragment and records its graph
 * action. Date changes on the calendar bar then fetch data for that fragment. The graph link
 * closes this screen and opens GraphChartActivity with the recorded action.
 */
package com.milavik.medifast.ui.coach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseNutritionDailyAverage;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.DashboardDailyAverage;
import com.milavik.medifast.service.DashboardService;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.ui.myplan.GraphChartActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.widget.CalendarAndRangePickerBar;
import com.milavik.medifast.widget.LogTitleBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

/**
 * Hosts one detail fragment chosen by BUNDLE_KEY_FRAGMENT_TYPE. The calendar bar here loads the
 * aggregate nutrition for the nutrition fragment and the daily averages for the others.
 */
public class CoachDetailsActivity extends BaseActivity {

	public final static String BUNDLE_KEY_CLIENT_NAME = "BUNDLE_KEY_CLIENT_NAME";
	public final static String BUNDLE_KEY_FRAGMENT_TYPE = "BUNDLE_KEY_FRAGMENT_TYPE";
	public final static String BUNDLE_CAL_CURRENT_TITLE = "BUNDLE_CAL_CURRENT_TITLE";
	/**
	 * Type codes shared with CoachConsoleClientFragment's click handlers; 0, the default when the
	 * extra is missing, matches none of them.
	 */
	public final static int TYPE_NURTIONTION = 1;
	public final static int TYPE_WATER = 2;
	public final static int TYPE_EXERCISE = 3;
	public final static int TYPE_WEIGHT = 4;
	public final static int TYPE_MEASUREMENTS = 5;
	public final static int TYPE_WELLBEING = 6;
	public final static int TYPE_SLEEP = 7;

	@ViewInject(R.id.graph_tv)
	private TextView graphTV;
	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;

	@ViewInject(R.id.calendar_bar)
	private CalendarAndRangePickerBar calendarSelectBar;

	@ViewInject(R.id.type_name_tv)
	private TextView typeAndNameTV;

	private SlidingMenu sm;
	private int fragmentType;
	private CoachNutritionFragment coachNutritionFragment;
	/**
	 * Graph action for the current type, set in initFragment and sent by clickGraphTV; it stays
	 * null when no type matched.
	 */
	private String action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Listeners are registered before parseIntent sets fragmentType; the date listener reads
		// the field each time it fires, so it follows the type set there.
		initListeners();
		parseIntent();
		initView();
		initData();
	}

	private void initListeners() {
		calendarSelectBar
				.setOnDateChangedListener(new CalendarAndRangePickerBar.OnDateChangedListener() {

					@Override
					public void onChanged(Date startDate, Date endDate) {
						// The nutrition fragment gets the aggregate nutrition, any other the daily
						// averages.
						if (fragmentType == TYPE_NURTIONTION) {
							getAggregateNutrition(startDate, endDate);
						} else {
							getDailyAverage(startDate, endDate);
						}
					}
				});

	}

	private void initData() {
		titleBar.setTitle("Nutrition Report");
		// Enables the single-day option on the calendar bar.
		calendarSelectBar.setNeedDayView(true);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			fragmentType = intent.getIntExtra(BUNDLE_KEY_FRAGMENT_TYPE, 0);
			String calCurrentTitle = intent.getStringExtra(BUNDLE_CAL_CURRENT_TITLE);
			// Restores the calendar selection named by the caller's title; a missing extra passes
			// null.
			calendarSelectBar.updateView(calCurrentTitle);
		}

	}

	private void initView() {
		titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The left area goes back; the right area is hidden right after this listener is
				// set, in initView.
				switch (view.getId()) {
				case R.id.titlebar_left_rl:
					onBackPressed();
					break;
				case R.id.titlebar_right_rl:
					sm.toggle();
					break;

				}
			}
		});
		initFragment();
		titleBar.setRightRLVisible(View.GONE);
	}

	private void getAggregateNutrition(Date startDate, Date endDate) {
		// Fills the {startDate} and {endDate} placeholders of the URL template with the dates
		// formatted by DateUtils.formatyyyyMMdd.
		String url = Urls.GET_AGGREGATE_NUTRITION.replace("{startDate}",
				DateUtils.formatyyyyMMdd(startDate)).replace("{endDate}",
				DateUtils.formatyyyyMMdd(endDate));
		RequestManager.performRequest(url, Request.Method.GET, null,
				ResponseNutritionDailyAverage.class,
				new Response.Listener<ResponseNutritionDailyAverage>() {
					@Override
					public void onResponse(ResponseNutritionDailyAverage msg) {
						LogUtils.e(msg.toString());
						// Only a response without an error reaches the view; error responses and
						// network failures are ignored, so the fragment keeps its previous data.
						// The getter returns the same instance that initFragment added, so the
						// update lands on the fragment on screen.
						if (msg.getError() == null) {
							getCoachNutritionFragment().updateViewData(
									msg.getData());

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * The daily averages of the client in the intent (of the signed-in user without one), shown by
	 * the fragment on screen.
	 */
	private void getDailyAverage(Date startDate, Date endDate) {
		Client client = (Client) getIntent().getSerializableExtra(GraphChartActivity.BUNDLE_KEY_CLIENT);
		DashboardService.getDailyAverage(startDate, endDate, client == null ? null : client.getUser_id() + "", new CommonListener() {
			// The fragment in R.id.fragment must implement DailyAverageView and the result must be
			// a DashboardDailyAverage; otherwise the casts throw ClassCastException.
			@Override
			public void success(Object obj) {
				((DailyAverageView) getSupportFragmentManager().findFragmentById(R.id.fragment)).updateViewData((DashboardDailyAverage) obj);
			}

			@Override
			public void error(Object obj) {
			}
		});
	}

	/** A detail fragment that shows daily averages. */
	public interface DailyAverageView {
		void updateViewData(DashboardDailyAverage dailyAverage);
	}

	private void initFragment() {
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		// Each type maps to one fragment and one graph action. Nutrition reuses the cached
		// fragment so later network results reach it. An unmatched type commits an empty
		// transaction and leaves action null.
		switch (fragmentType) {
		case TYPE_NURTIONTION:
			action = "ACTION_MEAL";
			t.replace(R.id.fragment,getCoachNutritionFragment());	
			break;
		case TYPE_EXERCISE:
			action = "ACTION_EXERCISE";
			t.replace(R.id.fragment, new CoachExerciseFragment());
			break;
		case TYPE_MEASUREMENTS:
			action = "ACTION_MEASURE";
			t.replace(R.id.fragment, new CoachMeasureFragment());
			break;
		case TYPE_SLEEP:
			action = "ACTION_SLEEP";
			t.replace(R.id.fragment, new CoachSleepFragment());
			break;
		case TYPE_WATER:
			action = "ACTION_WATER";
			t.replace(R.id.fragment, new CoachWaterFragment());
			break;
		case TYPE_WEIGHT:
			action = "ACTION_WEIGHT";
			t.replace(R.id.fragment, new CoachWeightFragment());
			break;
		case TYPE_WELLBEING:
			action = "ACTION_WELL_BEING";
			t.replace(R.id.fragment, new CoachWellBeingFragment());
			break;
		default:
			break;
		}
		t.commit();
	}

	/* click events */
	@OnClick(R.id.graph_tv)
	public void clickGraphTV(View v) {
		// finish() only marks the activity to close, so the graph screen below is still started
		// and takes this screen's place.
		finish();
		Intent intent = new Intent(this, GraphChartActivity.class);
		intent.putExtra("BUNDLE_KEY_CAL_SELECT_TITLE", calendarSelectBar.getCurrentItemTitle());
		intent.putExtra("action", action);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	private CoachNutritionFragment getCoachNutritionFragment(){
		// Created lazily, once per activity instance.
		if(coachNutritionFragment == null){
			coachNutritionFragment  =  new CoachNutritionFragment();
		}
		return coachNutritionFragment;
	}
}
