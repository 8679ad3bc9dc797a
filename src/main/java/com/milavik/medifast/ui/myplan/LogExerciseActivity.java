/*
 * Walks the user from a category to one of its exercises and a duration, then posts a LogExercise
 * for the picked day to Urls.LOG_EXERCISE through RequestManager. The picks live in
 * selectedCategory and selectedExercise. The exercise drop-down can only be filled for a chosen
 * category, and a new category clears the exercise. Both drop-downs are fetched again on each tap.
 * The history list below is loaded through ExerciseService for the picker's day, and again after
 * each date change or successful post, once the day's cache entry has been dropped.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.pojo.Exercise;
import com.milavik.medifast.pojo.ExerciseCategory;
import com.milavik.medifast.pojo.LogExercise;
import com.milavik.medifast.service.ExerciseService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Logs an exercise for the picked day: a category, then one of its exercises, and the duration in
 * minutes. The day's logged exercises are listed below.
 */
public class LogExerciseActivity extends CommonLogActivity {

	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;

	@ViewInject(R.id.date_picker_widget)
	private DatePickerWidget datePickerWidget;

	@ViewInject(R.id.category_tv)
	private TextView categoryTV;

	@ViewInject(R.id.exercise_tv)
	private TextView exerciseTV;

	@ViewInject(R.id.duration_et)
	private EditText durationET;

	@ViewInject(R.id.listview)
	private ListView historyLV;

	/**
	 * Created once in initView. Each tap refills it with the fetched list before it is shown.
	 */
	private DownListWindow<ExerciseCategory> categoryWindow;

	private DownListWindow<Exercise> exerciseWindow;

	/**
	 * Set only from categoryWindow and never reset to null. Its id keys the exercise fetch and is
	 * also the category id of the posted log.
	 */
	private ExerciseCategory selectedCategory;

	/**
	 * Null until an exercise is picked, and null again whenever the category changes, so the add
	 * button asks for an exercise anew.
	 */
	private Exercise selectedExercise;

	private LogExerciseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_exercise);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * initView must run first, because initData's first load writes into the adapter that initView
	 * creates.
	 */
	private void init() {
		initView();
		initData();
	}

	private void initView() {
		initTitleBar(titleBar);
		titleBar.setTitle("Log Exercise");

		categoryWindow = new DownListWindow<ExerciseCategory>(this);
		categoryWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				categoryWindow.dismiss();
				ExerciseCategory category = categoryWindow.getItems(position);
				// A new category clears the exercise picked from the previous one.
				if (category != selectedCategory) {
					selectedCategory = category;
					selectedExercise = null;
					categoryTV.setText(category.getCategoryName());
					exerciseTV.setText("");
				}
			}
		});

		exerciseWindow = new DownListWindow<Exercise>(this);
		exerciseWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				exerciseWindow.dismiss();
				// getItems(position) gives the entry of the tapped row, so the label and the
				// posted exercise id come from the same object.
				selectedExercise = exerciseWindow.getItems(position);
				exerciseTV.setText(selectedExercise.getName());
			}
		});

		adapter = new LogExerciseAdapter(this);
		historyLV.setAdapter(adapter);
	}

	private void initData() {
		// Each date change reloads that day's history.
		datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() {
			@Override
			public void onChanged(Date date) {
				LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
				getLogedExercise(date);
			}
		});

		initDatePickerWidget(datePickerWidget);
		// An explicit first load for the date the picker holds at start.
		getLogedExercise(datePickerWidget.getSelectedDate());
	}

	/**
	 * Loads the exercises logged on the given day into the list.
	 */
	private void getLogedExercise(Date date) {
		ExerciseService.getLogedExercise(date, new CommonListener() {
			@Override
			public void success(Object obj) {
				// The result is cast to a list of LogExercise. A null result shows zero rows,
				// because getCount treats null as empty.
				adapter.setItems((List<LogExercise>) obj);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void error(Object obj) {
			}
		});
	}

	@OnClick(R.id.category_tv)
	public void clickCategory(final View v) {
		// Categories are fetched on every tap. The window takes the tapped view's width and drops
		// below it only once the list has arrived, so a failed fetch shows nothing.
		ExerciseService.getExerciseCategory(new CommonListener() {
			@Override
			public void success(Object obj) {
				categoryWindow.setItems((List<ExerciseCategory>) obj);
				categoryWindow.setWidth(v.getWidth());
				categoryWindow.showAsDropDown(v);
			}

			@Override
			public void error(Object obj) {
			}
		});
	}

	@OnClick(R.id.exercise_tv)
	public void clickExercise(final View v) {
		// Exercises are fetched by category id, so without a category there is nothing to ask for.
		if (selectedCategory == null) {
			ToastUtils.with(this).showLong("Please choose a category first.");
			return;
		}
		ExerciseService.getExercisesById(selectedCategory.getId(), new CommonListener() {
			@Override
			public void success(Object obj) {
				exerciseWindow.setItems((List<Exercise>) obj);
				exerciseWindow.setWidth(v.getWidth());
				exerciseWindow.showAsDropDown(v);
			}

			@Override
			public void error(Object obj) {
			}
		});
	}

	@OnClick(R.id.log_add_btn)
	public void clickAddBtn(View v) {
		// Checking the exercise is enough. One can only be picked after the category check, and
		// the category is never cleared, so selectedCategory is set when this passes.
		if (selectedExercise == null) {
			ToastUtils.with(this).showLong("Please choose an exercise.");
			return;
		}
		final Date date = datePickerWidget.getSelectedDate();
		// The same string is the posted log date and the key of the day's entry removed from
		// exerciseListCache after a successful post.
		final String dateStr = DateUtils.formatyyyyMMdd(date);
		LogExercise logExercise = new LogExercise();
		logExercise.setLogDate(dateStr);
		logExercise.setExerciseCategoryId(selectedCategory.getId());
		logExercise.setExerciseId(selectedExercise.getId());
		// The duration is sent as trimmed text, e.g. " 30 " goes as "30".
		logExercise.setDuration(durationET.getText().toString().trim());

		// Both the response listener and the error listener dismiss this dialog.
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.performRequest(Urls.LOG_EXERCISE, Method.POST, logExercise, ResponseMessage.class,
				new Response.Listener<ResponseMessage>() {
					@Override
					public void onResponse(ResponseMessage msg) {
						LogUtils.e(msg.toString());
						DialogUtils.dismiss();
						// A response with no error object counts as success. Otherwise its message
						// is shown as it came.
						if (msg.getError() == null) {
							ToastUtils.with(LogExerciseActivity.this).showLong(
									"You have successfully logged your exercise.");
							// The day's cached list is stale now; drop it and load it again.
							AppData.getMedifastCache().exerciseListCache.remove(dateStr);
							// Only the duration is cleared. Category and exercise stay picked, so
							// the same exercise can be logged again at once.
							durationET.setText("");
							getLogedExercise(date);
						} else {
							ToastUtils.with(LogExerciseActivity.this).showLong(msg.getError().getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only logs and closes the dialog, and the form keeps
						// its values for another try.
						LogUtils.e(error.toString());
						DialogUtils.dismiss();
					}
				});
	}

	/**
	 * Rows of the day's logged exercises: the exercise name and its duration.
	 */
	public class LogExerciseAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Starts empty. setItems then swaps in the service's list as it is, which may be null.
		 */
		private List<LogExercise> items = new ArrayList<LogExercise>();

		public LogExerciseAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(List<LogExercise> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows the duration followed by " min", e.g. "30 min".
			View v = inflater.inflate(R.layout.log_exercise_history_item, null);
			LogExercise logExercise = items.get(position);
			((TextView) v.findViewById(R.id.name_tv)).setText(logExercise.getExerciseName());
			((TextView) v.findViewById(R.id.duration_tv)).setText(logExercise.getDuration() + " min");
			return v;
		}
	}
}
