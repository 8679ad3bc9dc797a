/*
 * Screen for logging a weight reading with a date and time, and for editing or deleting an
 * existing reading. On create, views and click handlers are injected, the history for the
 * inherited viewDate is fetched through WeightService and shown in a list paged five rows at a
 * time, and an intent with action EDIT_WEIGHT_FROM_REPORT opens the screen straight in edit mode
 * with a record built from its extras. Tapping a history row whose source is not 1 also enters
 * edit mode, storing the row in selectedWeight, which save and delete later read for its id.
 * btnGroup mode 0 is add and mode 1 is edit, and that mode decides both what save sends and what
 * back does.
 */
package com.milavik.medifast.ui.myplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavik.medifast.AppData;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.LogWeight;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.service.WeightService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.TimePickerWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogWeightActivity extends CommonLogActivity
{
	/**
	 * Intent action that opens the screen directly in edit mode; while it is the action, back
	 * leaves the screen instead of returning to add mode.
	 */
	public static final String						EDIT_WEIGHT_FROM_REPORT			= "EDIT_WEIGHT_FROM_REPORT";

	@ViewInject(R.id.sv)
	private ScrollView								sv;

	@ViewInject(R.id.title_bar)
	private LogTitleBar								titleBar;

	@ViewInject(R.id.date_picker_widget)
	private DatePickerWidget						datePickerWidget;

	@ViewInject(R.id.time_picker_widget)
	private TimePickerWidget						timePickerWidget;
	@ViewInject(R.id.weight_value_et)
	private EditText								weightValueET;
	@ViewInject(R.id.log_bottom_delete_btn)
	private Button									deleteBtn;
	@ViewInject(R.id.log_bottom_add_btn)
	private Button									addBtn;
	@ViewInject(R.id.log_btn_group)
	private LogScreenButtonGroup					btnGroup;

	@ViewInject(R.id.listview)
	private ListView								historyLV;
	@ViewInject(R.id.history_title_tv)
	private TextView								historyTitleTV;

	@ViewInject(R.id.history_pre_btn)
	private ImageButton								preBtn;
	@ViewInject(R.id.history_next_btn)
	private ImageButton								nextBtn;

	/**
	 * Rows per history page, used for the page count and as the scroll step of the page buttons.
	 */
	private static final int						HISTORY_PAGE_SIZE				= 5;
	/**
	 * One-based page index; the page buttons keep it between 1 and historyPageCount.
	 */
	private int										historyCurrentPage				= 1;
	private int										historyPageCount				= 0;

	private List<LogWeight>							logWeights;
	private String									action							= null;
	private String									logId							= null;
	/**
	 * Record being edited, set by changeToEditMode and null until then; clickSave in edit mode and
	 * the delete confirmation read only its id.
	 */
	private LogWeight								selectedWeight;
	private LogWeightHistoryAdapter					adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_weight);
		// Must run before init, because init uses the injected fields and the annotated click and
		// focus methods are bound here.
		ViewUtils.inject(this);
		init();
	}

	private void init()
	{
		initView();
		adjustApps();
		initData();
	}

	private void initView()
	{
		initDatePickerWidget(datePickerWidget);
		// The right title button shows the report icon and opens the graph screen.
		ImageView imageView = (ImageView) findViewById(R.id.titlebar_rightbutton);
		imageView.setImageResource(R.drawable.reprot);
		titleBar.setFocusableInTouchMode(true);
		titleBar.requestFocus();
		titleBar.setTitleBarOnclickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.titlebar_left_rl:
						onBackPressed();
						break;
					case R.id.titlebar_right_rl:
						// Opens the weight graph for the inherited viewDate, then leaves this
						// screen through onBackPressed.
						Intent intent = new Intent(LogWeightActivity.this, GraphChartActivity.class);
						intent.putExtra("action", "ACTION_WEIGHT");
						intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
						startActivity(intent);
						onBackPressed();
						break;

					default:
						break;
				}
			}
		});
		historyLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectedWeight = (LogWeight) adapter.getItem(position);
				// Rows with source 1 cannot be edited; tapping one only logs it.
				if (selectedWeight.getSource() != 1)
				{
					changeToEditMode(selectedWeight);
				}
				LogUtils.e(selectedWeight.toString());
			}
		});
		btnGroup.setSaveBtn(addBtn);
		btnGroup.setDeleteBtn(deleteBtn);
		// The screen starts in add mode.
		btnGroup.setMode(0);
	}

	@Override
	public void onBackPressed()
	{
		// Edit mode entered from the history list falls back to add mode; edit mode opened from
		// the report leaves the screen.
		if (btnGroup.isEditMode() && !EDIT_WEIGHT_FROM_REPORT.equals(action))
		{
			resetView();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Lets the update and delete callbacks leave the screen while btnGroup is still in edit mode,
	 * skipping the reset that onBackPressed would do.
	 */
	public void superOnBackPressed()
	{
		super.onBackPressed();
	}

	private void adjustApps()
	{
		AppsAdjustUtils.adjustColor(this, historyTitleTV);
	}

	private void initData()
	{
		adapter = new LogWeightHistoryAdapter(this);

		historyLV.setAdapter(adapter);
		// Drag scrolling is blocked; the list is paged with the history buttons
		historyLV.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Consuming only ACTION_MOVE stops drags, while down and up events still reach the
				// list so row taps keep working.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		// Fetches asynchronously; the report intent below is handled without waiting for the
		// history.
		getHistory(viewDate);

		final Intent intent = getIntent();
		if (intent != null)
		{
			action = intent.getAction();
			Bundle bdl = intent.getExtras();
			if (EDIT_WEIGHT_FROM_REPORT.equals(action) && bdl != null)
			{
				titleBar.setRightRLVisible(View.INVISIBLE);
				LogWeight weightRE = new LogWeight();
				weightRE.setId(bdl.getString("id"));
				weightRE.setSource(0);
				// The float value is rounded to a whole number and turned into a string, e.g.
				// 182.6 becomes "183"; a missing value gives "0".
				weightRE.setWeight(Math.round(bdl.getFloat("value", 0)) + "");
				// The extra holds seconds and Date needs milliseconds, so 1000 seconds becomes
				// 1000000 ms; a missing time gives the epoch.
				Date date = new Date(bdl.getLong("time", 0) * 1000);
				// Date and time are stored in the formats changeToEditMode parses back with
				// parseyyyyMMdd and parseHHmmss.
				weightRE.setLogDate(DateUtils.formatyyyyMMdd(date));
				weightRE.setLogTime(DateUtils.format(date, "HH:mm:ss"));

				changeToEditMode(weightRE);
			}
		}
	}

	@OnClick(R.id.log_bottom_add_btn)
	public void clickSave(View v)
	{
		LogWeight logWeight = new LogWeight();
		// The trimmed text is sent as typed, with no check here; the server's RequestError message
		// is what the user sees on bad input.
		logWeight.setWeight(weightValueET.getText().toString().trim());
		logWeight.setLogDate(DateUtils.formatyyyyMMdd(datePickerWidget.getSelectedDate()));
		logWeight.setLogTime(DateUtils.formatHHmm(timePickerWidget.getTime()));
		// In edit mode the new values carry selectedWeight's id so the existing record is updated;
		// otherwise a new entry is logged.
		if (btnGroup.isEditMode())
		{
			logWeight.setId(selectedWeight.getId());
			updateWeight(logWeight);
		}
		else
		{
			logWeight(logWeight);
		}
	}

	@OnClick(R.id.log_bottom_delete_btn)
	public void clickDeleteBtn(View v)
	{
		final AlertDialog ad = new AlertDialog.Builder(this).setTitle("Please confirm")
				.setMessage("Are you sure you want to delete?")
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						LogWeight logWeight = new LogWeight();
						// Only the id is needed for the delete request.
						logWeight.setId(selectedWeight.getId());
						deleteWeight(logWeight);
					}
				}).create();
		ad.show();
	}

	@OnClick(R.id.social_share_twitter)
	public void onTwitterClick(View view)
	{
		// A global flag blocks both share buttons with the same hint.
		if (AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
		}
		else
		{
			String value = weightValueET.getText().toString();
			// The share text is filled with the field's raw text and an empty second argument.
			String text = String.format(getString(R.string.post_text_weight), value, "");
			twitterPostText(text, null);

		}
	}

	@OnClick(R.id.social_share_facebook)
	public void onFacebookClick(View view)
	{
		if (AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
		}
		else
		{
			String value = weightValueET.getText().toString();
			String text = String.format(getString(R.string.post_text_weight), value, "");
			facebookPostText(text, null);

		}
	}

	private void changeToEditMode(LogWeight logWeight)
	{
		// Scrolls to the top so the form being edited is in view.
		sv.scrollTo(0, 0);
		selectedWeight = logWeight;
		titleBar.setTitle("Edit Weight");
		titleBar.getLeftIV().setImageResource(R.drawable.back);
		titleBar.getRightIV().setVisibility(View.GONE);
		btnGroup.setMode(1);
		// Drops every ".00", so "180.00" shows as "180" while "180.50" is unchanged.
		weightValueET.setText(logWeight.getWeight().replace(".00", ""));
		try
		{
			// A parse failure only prints the trace, leaving the picker showing its previous date;
			// the time below behaves the same.
			datePickerWidget.updateDateTV(DateUtils.formatMMMddyyyy(DateUtils.parseyyyyMMdd(logWeight.getLogDate())));
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			timePickerWidget.updateTimeTV(DateUtils.parseHHmmss(logWeight.getLogTime()));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	private void getHistory(Date date)
	{
		// A null date falls back to today.
		if (null == date)
			date = new Date();
		WeightService.getWeight(date, new CommonListener()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void success(Object obj)
			{
				if (obj instanceof List)
				{
					logWeights = (List<LogWeight>) obj;
					// Ceiling division: 12 entries give 12 / 5 = 2 plus 1 for the remainder, 3
					// pages; 10 give 2; none give 0.
					historyPageCount = logWeights.size() / HISTORY_PAGE_SIZE;
					if (logWeights.size() % HISTORY_PAGE_SIZE != 0)
					{
						historyPageCount += 1;
					}
					// historyCurrentPage is not reset here, so button state uses the current page
					// against the new count.
					updateHistoryBtnStatus();
					adapter.setItems(logWeights);
					adapter.notifyDataSetChanged();
				}
				// Only the success path dismisses a progress dialog; the error callback leaves
				// everything unchanged.
				DialogUtils.dismiss();
			}

			@Override
			public void error(Object obj)
			{

			}
		});
	}

	@OnFocusChange(R.id.weight_value_et)
	public void changeFocus(View v, boolean hasFocus)
	{
		// Focus clears the field so a new value is typed from empty; clickWeightET does the same
		// on a tap.
		if (hasFocus)
		{
			weightValueET.setText("");
		}
	}

	@OnClick(R.id.weight_value_et)
	public void clickWeightET(View v)
	{
		weightValueET.setText("");
	}

	private void logWeight(LogWeight logWeight)
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		WeightService.logWeight(datePickerWidget.getSelectedDate(), logWeight, new CommonListener()
		{

			@Override
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				ToastUtils.with(LogWeightActivity.this).showLong(
						"You have successfully updated your weight.");
				// btnGroup is in add mode here, so onBackPressed leaves the screen rather than
				// resetting it.
				onBackPressed();
			}

			@Override
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				// Only a RequestError produces a message; any other error object just closes the
				// progress dialog.
				if (obj instanceof RequestError)
				{
					RequestError requestError = (RequestError) obj;
					ToastUtils.with(LogWeightActivity.this).showLong(requestError.getMessage());
				}
			}

		});
	}

	private void resetView()
	{
		// Returns the form to add mode, with the field at "0" and the pickers reset, but keeps the
		// history list and selectedWeight as they were.
		titleBar.setTitle("Log Weight");
		titleBar.getLeftIV().setImageResource(R.drawable.dashboard);
		titleBar.getRightIV().setVisibility(View.VISIBLE);
		btnGroup.setMode(0);
		weightValueET.setText("0");
		datePickerWidget.resetDate();
		timePickerWidget.resetTime();
	}

	private void updateWeight(LogWeight logWeight)
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		WeightService.updateWeight(logWeight, new CommonListener()
		{
			@Override
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				ToastUtils.with(LogWeightActivity.this).showLong(
						"You have successfully updated your weight.");
				// RESULT_OK tells the calling screen that a record changed; delete does the same
				// below.
				setResult(RESULT_OK);
				superOnBackPressed();
			}
			@Override
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				if (obj instanceof RequestError)
				{
					RequestError requestError = (RequestError) obj;
					ToastUtils.with(LogWeightActivity.this).showLong(requestError.getMessage());
				}
			}
		});
	}

	private void deleteWeight(LogWeight logWeight)
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		WeightService.deleteWeight(logWeight, new CommonListener()
		{

			@Override
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				ToastUtils.with(LogWeightActivity.this).showLong(
						"You have successfully deleted the weight entry.");
				setResult(RESULT_OK);
				superOnBackPressed();
			}

			@Override
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				if (obj instanceof RequestError)
				{
					RequestError requestError = (RequestError) obj;
					ToastUtils.with(LogWeightActivity.this).showLong(requestError.getMessage());
				}
			}
		});
	}

	private void updateHistoryBtnStatus()
	{
		// Each arrow turns gray at its bound; with 0 pages both are gray, since 1 <= 1 and 1 >= 0.
		if (historyCurrentPage <= 1)
		{
			preBtn.setImageResource(R.drawable.arrow_up_gray);
		}
		else
		{
			preBtn.setImageResource(AppData.getMedifastCache().getArrowUpResource());
		}
		if (historyCurrentPage >= historyPageCount)
		{
			nextBtn.setImageResource(R.drawable.arrow_down_gray);
		}
		else
		{
			nextBtn.setImageResource(AppData.getMedifastCache().getArrowDownResource());
		}
	}

	@OnClick(R.id.history_pre_btn)
	public void clickHistoryPre(View v)
	{
		if (historyCurrentPage > 1)
		{
			--historyCurrentPage;

			// Scrolling up stops once the target row shows at the top, so one page back from the
			// first visible row lands on the previous page.
			historyLV.smoothScrollToPosition(historyLV.getFirstVisiblePosition() - HISTORY_PAGE_SIZE);
			updateHistoryBtnStatus();
		}
	}

	@OnClick(R.id.history_next_btn)
	public void clickHistoryNext(View v)
	{
		if (historyCurrentPage < historyPageCount)
		{
			++historyCurrentPage;
			// Scrolling down stops once the target row shows at the bottom, so the target is two
			// pages ahead; from first visible row 0 it is row 10.
			historyLV.smoothScrollToPosition(historyLV.getFirstVisiblePosition() + HISTORY_PAGE_SIZE * 2);
			updateHistoryBtnStatus();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////// InnerClass LogWeightHistoryAdapter//////////////////////////////////////
	public class LogWeightHistoryAdapter extends BaseAdapter
	{
		/**
		 * Two view types alternate by row parity, though getView inflates the same layout for
		 * both.
		 */
		private static final int VIEW_TYPE_1 = 0;
		private static final int VIEW_TYPE_2 = 1;
		private static final int VIEW_TYPE_COUNT = 2;

		private LayoutInflater inflater;
		private Context context;
		private List<LogWeight> items = new ArrayList<LogWeight>();

		public LogWeightHistoryAdapter(Context context)
		{
			super();
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Keeps the given list itself, not a copy; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setItems(List<LogWeight> items)
		{
			this.items = items;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Even rows are type 0 and odd rows type 1, e.g. row 3 is type 1.
			return position % 2 == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;
		}

		@Override
		public int getViewTypeCount()
		{
			return VIEW_TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, and convertView is never reused.
			View view = inflater.inflate(R.layout.layout_weight_history_item, null);
			TextView valueTV = (TextView) view.findViewById(R.id.value_tv);
			TextView dateTV = (TextView) view.findViewById(R.id.date_tv);
			ImageView iconIV = (ImageView) view.findViewById(R.id.icon_iv);
			LogWeight item = (LogWeight) getItem(position);
			// Shown the same way as in the edit field, so "180.00" reads "180".
			valueTV.setText(item.getWeight().replace(".00", ""));
			dateTV.setText(item.getFormattedLogDate());
			// Source 1 rows get their own icon, matching the rows that the item click handler will
			// not edit.
			if (item.getSource() == 1)
			{
				iconIV.setBackgroundResource(R.drawable.icon_fitbit_small);
			}
			else
			{
				iconIV.setBackgroundResource(R.drawable.icon_edit);
			}
			return view;
		}
	}
}
