/*
 * Drives a food-logging screen: the user searches for a food or picks one from the Recent, My
 * Foods or Favorite lists, picks a unit and quantity, and adds the entry to the day's log or edits
 * an existing one. Typing in the name field starts a debounced search whose results fill a
 * dropdown list. Choosing a food stores its unit group id in gid, which keys the nutrition lookup
 * and is sent to the server when saving. The nutrition panel, the tab lists and the day's history
 * are each filled from separate asynchronous requests, and each callback replaces its list's
 * adapter. A log/edit mode flag decides whether the save button posts a new entry or updates the
 * selected history record.
 */
package com.milavik.medifast.ui.myplan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.Food;
import com.milavik.medifast.pojo.FoodNutrition;
import com.milavik.medifast.pojo.LogFood;
import com.milavik.medifast.pojo.LogFoodDaily;
import com.milavik.medifast.pojo.LogFoodRecord;
import com.milavik.medifast.pojo.Unit;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DecimalUtil;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.FavoriteButton;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.TimePickerWidget;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state lives in the fields below and is shared by the list callbacks, the request callbacks
 * and the button handlers, so any of them may overwrite what another has set.
 */
public class LogFoodActivity extends CommonLogActivity
{
	@ViewInject(R.id.title_bar)
	private LogTitleBar	titleBar;
	@ViewInject(R.id.date_picker_widget)
	private DatePickerWidget	datePickerWidget;
	@ViewInject(R.id.time_picker_widget)
	private TimePickerWidget	timePickerWidget;	
	@ViewInject(R.id.food_name_editor)
	private EditText foodNameEditor;
	@ViewInject(R.id.food_quantity_editor)
	private EditText food_quantity;
	@ViewInject(R.id.log_food_new_area)
	private View	newArea;
	@ViewInject(R.id.log_food_recent_area)
	private View	recentArea;
    @ViewInject(R.id.food_new_tab)
    private TextView	newTab;
    @ViewInject(R.id.food_recent_tab)
    private TextView	recentTab;
    @ViewInject(R.id.food_mine_tab)
    private TextView	mineTab;
    @ViewInject(R.id.food_favorite_tab)
    private TextView	favorTab;
    @ViewInject(R.id.log_btn_group)
	private LogScreenButtonGroup screenBtn;
    @ViewInject(R.id.recent_list_title)
    private TextView recentTitle;
    @ViewInject(R.id.log_food_nutrition_list)
    private ListView foodNutritionList;
    @ViewInject(R.id.log_food_recent_list)
    private ListView food_recent_list;
    @ViewInject(R.id.log_exercise_history_list)
    private ListView food_history_list;
    @ViewInject(R.id.scroll_area)
    private ScrollView scroll;
    @ViewInject(R.id.favor_btn)
    private FavoriteButton favorButton;
    @ViewInject(R.id.units_selector)
	private RelativeLayout unitRL;
    @ViewInject(R.id.unit_name)
    private TextView unitName;
    @ViewInject(R.id.food_list)
    private ListView foodList;
    @ViewInject(R.id.history_title_tv)
    private TextView historyTitleTV;
    @ViewInject(R.id.log_bottom_add_btn)
    private Button addBtn;
    @ViewInject(R.id.link_icon)
    private ImageView linkIcon;
    @ViewInject(R.id.link_text)
    private TextView linkText;
    @ViewInject(R.id.fragment_arrow_down)
    private ImageView arrowDownIV;
    
    /**
     * Per-serving nutrition for the unit in gid, or null when no food is chosen; the nutrition
     * adapter scales it by the quantity field.
     */
    private FoodNutrition currNutrition;
    /**
     * Current rows of the search dropdown; replaced by initFood when a search returns nothing.
     */
    private List<Food> foods;
    private DownListWindow<Unit> unitDownListWindow;
    private final int MODE_LOG = 1;
    private final int MODE_EDIT = 2;
    /**
     * Mirrors the favorite button; set only from the favorites cache or after the server confirms
     * an add or remove.
     */
    private boolean isFavorit = false;
	/**
	 * While false, the name TextWatcher skips scheduling a search, so code that fills the name
	 * field does not start a new search.
	 */
	private boolean isEnterOperation = true;
	private boolean isRecent = true;
	/**
	 * One-based page counters for the nutrition, recent and history lists; the arrow buttons move
	 * them and the matching reset*Btns method greys the arrows at either end.
	 */
	private int nPage = 1;
	private int rPage = 1;
	private int hPage = 1;
	/**
	 * Debounce timer for the name search; each edit cancels the previous one.
	 */
	private Timer timer;
	/**
	 * Scroll target shared by the delayed runnables of all three paged lists, so it holds the
	 * target of the most recent arrow click.
	 */
	private int tempos;
	/**
	 * Which tab is showing: 0 New, 1 Recent, 2 My Foods, 3 Favorite. FoodRecentAdapter reads it to
	 * decide whether rows get a delete icon.
	 */
	private int shownIndex = 0;
	private int maxHeight = 0;
	/**
	 * MODE_LOG or MODE_EDIT; setLogMode keeps isEdit in step with it.
	 */
	private int mode = MODE_LOG;
	private View selectedView;
	private LogFoodRecord selectedRecord;
	private Food selectedFood;
	/**
	 * Index in the unit dropdown of the unit whose gid is current; used to highlight that row when
	 * the dropdown opens.
	 */
	private int unitIndex = 0;
	private boolean isMine = false;
	/**
	 * True until the first favorites response, which then only fills the favorites cache and
	 * leaves the tab list alone.
	 */
	private boolean isInitFavor = true;
	/**
	 * Unit group id of the chosen food unit. It is null until a food and unit are picked, and
	 * searchFood and clearCurrentFood set it back to null; isInputLegal refuses to save while it
	 * is null.
	 */
	private String gid;
	private boolean isEdit = false;
	/**
	 * Placeholder search result and unit list used when nothing matches or the form is cleared.
	 */
	private List<Food> initFood = new ArrayList<Food>();
	private ArrayList<Unit> initUnit = new ArrayList<Unit>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_food);
		// Injection fills the @ViewInject fields and binds the @OnClick handlers; it must run
		// before init, which uses those views.
		ViewUtils.inject(this);
		init();
	}
	
	private void init() 
	{
		// initView must come first: it creates unitDownListWindow and the list adapters that the
		// initial requests in initData use.
		initView();
		adjustApps();
		initData();
	}
	
	/**
	 * Applies brand-dependent backgrounds, icons and text colors supplied by MedifastConfig and
	 * AppsAdjustUtils.
	 */
	private void adjustApps() 
	{
		newTab.setBackgroundResource(MedifastConfig.getTabBkgResource());
		recentTab.setBackgroundResource(MedifastConfig.getTabBkgResource());
		mineTab.setBackgroundResource(MedifastConfig.getTabBkgResource());
		favorTab.setBackgroundResource(MedifastConfig.getTabBkgResource());
		arrowDownIV.setImageResource(MedifastConfig.getArrowDownRes());
		AppsAdjustUtils.adjustColor(this, historyTitleTV);	
		AppsAdjustUtils.adjustColor(this, unitName);
		AppsAdjustUtils.adjustColor(this, recentTitle);
		AppsAdjustUtils.adjustColor(this, linkText);
		linkIcon.setImageResource(MedifastConfig.getIconArrowRight());		
	}

	private void initData() 
	{
		// Placeholder row shown when a search finds nothing; its null id makes the dropdown click
		// handler ignore it.
		Food food = new Food();
		food.setFoodName("No matches found.");
		food.setId(null);
		food.setUnits(initUnit);
		initFood.add(food);

		Unit unit = new Unit();
		unit.setName("cups");
		initUnit.add(unit);
		
		// The first favorites call only primes the favorites cache (see isInitFavor), so the
		// Recent list loaded next is not replaced by it.
		getFoodFavorite();
		getFoodRecent();
		getFoodDaily(viewDate);
		// gid is still null here, so this sets up a nutrition list with names and empty values,
		// without a request.
		resetNutritionInfo(gid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 reloads the day's log for the date in the picker, whichever child
		// activity returned it.
		if(resultCode==11)
		{
			getFoodDaily(datePickerWidget.getSelectedDate());
		}
	}

	@Override
	public void onBackPressed() 
	{
		// In edit mode, Back leaves edit mode and clears the form instead of closing the screen.
		if(mode==this.MODE_EDIT)
		{
			setLogMode(this.MODE_LOG);
			clearCurrentFood();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@SuppressLint("DefaultLocale")
	private void initView()
	{
		initDatePickerWidget(datePickerWidget);		
		// Changing the date reloads the history list for that day.
		datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() 
		{
			@Override
			public void onChanged(Date date) 
			{	
				getFoodDaily(date);
			}
		});
		// Any touch on the outer scroll view hides the search dropdown; returning false lets the
		// scroll view still handle the gesture.
		scroll.setOnTouchListener(new View.OnTouchListener() 
		{		
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				foodList.setVisibility(View.GONE);
				return false;
			}
		});
		
		ImageView rightBtn = (ImageView) findViewById(R.id.titlebar_rightbutton);
		rightBtn.setImageResource(R.drawable.reprot);
		
		titleBar.setTitleBarOnclickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Only the right button opens the chart. After the switch every title-bar click
				// also runs onBackPressed, which leaves edit mode or closes the screen.
				switch(view.getId())
				{
				case R.id.titlebar_right_rl :
					Intent intent = new Intent(LogFoodActivity.this, GraphChartActivity.class);
					intent.putExtra("action", "ACTION_MEAL");
					intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
					startActivity(intent);
				}
				LogFoodActivity.this.onBackPressed();
			}
		});
		
		// Adapter for the search dropdown. It reads the foods field on each call, so replacing
		// foods and calling notifyDataSetChanged is enough to refresh it.
		foodList.setAdapter(new BaseAdapter() 
		{
			@Override
			public int getCount() {
				return foods!=null?foods.size():0;
			}
			@Override
			public Object getItem(int position) {
				return foods.get(position);
			}
			@Override
			public long getItemId(int id) {
				return id;
			}
			@Override
			public View getView(int position, View view, ViewGroup viewGroup) 
			{
				view = getLayoutInflater().inflate(R.layout.layout_downlist_item, null);
				((TextView)view.findViewById(R.id.list_item_title_tv)).setText(foods.get(position).getFoodName());
				return view;
			}
		});

		foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,long id) {
				Food item = (Food) foodList.getItemAtPosition(pos);
				// The "No matches found." row built in initData has a null id. Tapping it does
				// nothing: it does not become the selected food, and its placeholder unit list
				// never reaches the form.
				if (item.getId() != null) {
					selectedFood = item;
					isSelectedFoodFavorite();
					// Stops the name TextWatcher from starting a new search when setText below
					// fills in the chosen name.
					isEnterOperation = false;
					foodNameEditor.setText(item.getFoodName());
					unitDownListWindow.setItems(item.getUnits());
					unitIndex = 0;
					// The default quantity drops a trailing ".0": "2.0" parses to 2.0, gives "2.0"
					// and becomes "2", while "1.5" stays "1.5". If parsing throws, the quantity
					// stays "1".
					String defQan = "1";
					try {
						float fl = Float.parseFloat(item.getDefaultQty());
						defQan = ("" + fl).replaceAll("\\.0$", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The first unit becomes the selected one, and its gid drives both the
					// nutrition lookup and the saved entry.
					final Unit g = unitDownListWindow.getItems(0);
					gid = g.getGid();
					food_quantity.setText(defQan);
					resetNutritionInfo(gid);
					unitName.setText(g.getName().toUpperCase());
					foodList.setVisibility(View.GONE);
					isEnterOperation = true;
				}
			}
		});

		foodList.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Stops the enclosing ScrollView from taking over the gesture, so the dropdown
				// list can scroll its own rows.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		foodNameEditor.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{		

			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{	
				// Debounce: every edit cancels the pending timer and schedules a new one, so the
				// search runs only once typing has paused for 500 ms. The TimerTask runs on the
				// Timer's own thread, so it posts to handler rather than touching views.
				if(isEnterOperation)
				{
					if (timer != null) 
					{
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new TimerTask() 
					{
						@Override
						public void run() 
						{
							handler.sendMessage(new Message());
						}
					},
					500);
				}
			}
		});
			
		// The dropdown starts with the single placeholder unit "cups" until a food is chosen.
		unitDownListWindow = new DownListWindow<Unit>(this);

		unitDownListWindow.setItems(initUnit);
		unitIndex = 0;
		unitName.setText("CUPS");
				
		unitDownListWindow.setOnItemClick(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int index, long id) 
			{
				// Picking a unit switches gid to that unit's group and re-fetches nutrition for
				// it.
				unitIndex = index;
				Unit g = unitDownListWindow.getItems(index);
				gid = g.getGid();
				resetNutritionInfo(gid);
				unitName.setText(g.getName().toUpperCase());
				unitDownListWindow.dismiss();
			}
		});

		selectedView = findViewById(R.id.food_new_tab);
		selectedView.setSelected(true);		
		// Returning true for ACTION_MOVE consumes drag events, so the list does not scroll itself
		// and is paged with the arrow buttons instead.
		food_recent_list.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		food_recent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int index, long id) 
			{									
				try
				{
					// Choosing a recent, custom or favorite food switches back to the New tab view
					// so the filled form is visible.
					newArea.setVisibility(View.VISIBLE);
					recentArea.setVisibility(View.GONE);
					
					selectedView.setSelected(false);
					selectedView = findViewById(R.id.food_new_tab);
					selectedView.setSelected(true);
					shownIndex = 0;
					
					selectedFood = (Food)food_recent_list.getItemAtPosition(index);
					isSelectedFoodFavorite();
					isEnterOperation = false;					
					foodNameEditor.setText(selectedFood.getFoodName());
					unitDownListWindow.setItems(selectedFood.getUnits());
					unitIndex = 0;					
					Unit g = unitDownListWindow.getItems(0);
					// A default quantity that is missing or not positive falls back to "1";
					// otherwise DecimalUtil formats it.
					float fl = DecimalUtil.parseToDoubleDefautZero(selectedFood.getDefaultQty());
					String s = fl > 0 ? DecimalUtil.formatDecimal(fl) : "1";
					gid = g.getGid();
					food_quantity.setText(s);
					resetNutritionInfo(gid);
					unitName.setText(g.getName().toUpperCase());					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Reset outside the try, so searching is re-enabled even if filling the form
				// threw.
				isEnterOperation = true;
				scroll.scrollTo(0, 0);
			}
		});
		
		food_history_list.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		// A long press opens the logged meal in EditMealActivity; it reports 11 when it saved or deleted.
		food_history_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int index, long id)
			{
				Intent intent = new Intent(LogFoodActivity.this, EditMealActivity.class);
				intent.putExtra("data", new Gson().toJson(food_history_list.getItemAtPosition(index)));
				startActivityForResult(intent, 2);
				return true;
			}
		});

		food_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int index, long id) 
			{
				// Tapping a logged entry loads it into the form for editing: its food, its own
				// quantity, unit, date and time.
				selectedRecord = (LogFoodRecord) food_history_list.getItemAtPosition(index);
				try 
				{					
					selectedFood = selectedRecord.getFood();
					isSelectedFoodFavorite();
					isEnterOperation = false;

					foodNameEditor.setText(selectedFood.getFoodName());
					List<Unit> units = selectedFood.getUnits();
					unitDownListWindow.setItems(units);
					Unit us = selectedFood.getUnit();
					
					// Finds the record's unit in the food's unit list by id. If none matches,
					// unitIndex keeps its previous value.
					for(int i=0;i<units.size();i++)
					{
						if(us.getId().equals(units.get(i).getId()))
						{
							unitIndex = i;
						}
					}
					float fl = DecimalUtil.parseToDoubleDefautZero(selectedRecord.getQuantity());
					String s = fl > 0 ? DecimalUtil.formatDecimal(fl) : "1";
					gid = us.getGid();
					food_quantity.setText(s);
					resetNutritionInfo(gid);
					unitName.setText(us.getName().toUpperCase());
					datePickerWidget.resetDate(DateUtils.parseyyyyMMdd(selectedRecord.getLogDate()));
					timePickerWidget.updateTimeTV(DateUtils.parseHHmm(selectedRecord.getLogTime()));

					isEnterOperation = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even if filling the form threw, so the screen still enters edit mode with
				// whatever was loaded.
				setLogMode(MODE_EDIT);
				scroll.scrollTo(0, 0);
			}
		});
		
		// Each quantity change re-runs the nutrition lookup so values are rescaled. setText on
		// this field, as done when a food is picked, also fires it.
		food_quantity.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{			
				resetNutritionInfo(gid);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{		
			
			}
			@Override
			public void afterTextChanged(Editable s) 
			{		
			
			}
		});
		// The shared button group starts in log mode, where saving adds a new entry.
		screenBtn.getSaveBtn().setText("Add");
	}
    
	@OnClick(R.id.favor_btn)
	public void onFavorButtonClick(View view)
	{		
		// The local flag and cache change only in the request callbacks, so the button keeps its
		// state if the server call fails.
		if(selectedFood!=null)
		{
			if(this.isFavorit)
			{
				this.removeFavoriteFood(selectedFood.getId());
			}
			else
			{
				this.addFavoriteFood(selectedFood.getId());
			}
		}
	}
	
	@OnClick(R.id.twitter_btn)
	@SuppressLint("DefaultLocale")
	public void onTwitterClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
		}
		else
		{
			String qu = food_quantity.getText().toString();
			String unit = unitName.getText().toString();
			String s = selectedFood!=null?selectedFood.getFoodName():"";
			// The meal post text is filled with the quantity, the lowercased unit, the food name
			// and an empty fourth argument.
			String log = String.format(getString(R.string.post_text_meal),qu,unit.toLowerCase(),s,"");
			this.twitterPostText(log, null);
		}
	}
	
	@OnClick(R.id.facebook_btn)
	public void onFacebookClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
		}
		else
		{
			String qu = food_quantity.getText().toString();
			String unit = unitName.getText().toString();
			String s = selectedFood!=null?selectedFood.getFoodName():"";
			String log = String.format(getString(R.string.post_text_meal),qu,unit.toLowerCase(),s,"");
			this.facebookPostText(log, null);
		}
	}
	
	@OnClick(R.id.units_selector)
	public void onUnitSelectorClick(View view) 
	{	
		// The dropdown matches the selector's width and opens with the current unit highlighted.
		unitDownListWindow.setWidth(view.getWidth());
		unitDownListWindow.setItemSelected(unitIndex);
		unitDownListWindow.showAsDropDown(view);
	}	
	
	@OnClick(R.id.save_btn)
	public void onSaveBtnClick(View v)
	{
		// isEdit is set by setLogMode: edit mode updates the selected record with PUT, log mode
		// posts a new entry.
		if(isEdit)
		{
			updateLogMeal();
		}
		else
		{
			addFood();
		}
	}
	
	@OnClick(R.id.delete_btn)
	public void onDeleteBtnClick(View v)
	{
		// Only the Yes button deletes; deleteLogMeal does nothing when no history record is
		// selected.
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("Please confirm")
			.setMessage("Are you sure you want to delete?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					deleteLogMeal();
					dialog.dismiss();
				}

			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
		dlg.show();
	}
	
	@OnClick(R.id.log_food_new_link)
	public void onCreateNewwFoodLinkClick(View v)
	{
		Intent intent = new Intent(this, AddNewFoodActivity.class);
		// A result code of 11 from this activity reloads the day's log in onActivityResult.
		startActivityForResult(intent, 1);
		scroll.scrollTo(0, 0);
	}
	
	@OnClick(R.id.food_new_tab)
	public void onNewButtonClick(View view) 
	{
		// Each tab handler returns early when its tab is already showing, so a repeated tap does
		// not reload the list.
		if (shownIndex != 0) 
		{			
			newArea.setVisibility(View.VISIBLE);
			recentArea.setVisibility(View.GONE);
			shownIndex = 0;
			setViewSelected(view);
			scroll.scrollTo(0, 0);
		}
	}
	
	@OnClick(R.id.food_recent_tab)
	public void onRecentButtonClick(View view) 
	{
		if (shownIndex != 1)
		{		
			newArea.setVisibility(View.GONE);
			recentArea.setVisibility(View.VISIBLE);
			shownIndex = 1;
			setViewSelected(view);
			// The Recent, My Foods and Favorite tabs share one list view and area; only the title
			// and the data source change.
			recentTitle.setText("RECENT FOODS");
			getFoodRecent();
		}
	}
	
	@OnClick(R.id.food_mine_tab)
	public void onMineButtonClick(View view) 
	{
		if (shownIndex != 2)
		{		
			newArea.setVisibility(View.GONE);
			recentArea.setVisibility(View.VISIBLE);
			shownIndex = 2;
			recentTitle.setText("MY FOODS");
			setViewSelected(view);
			getFoodMine();
		}
	}
	
	@OnClick(R.id.food_favorite_tab)
	public void clickFavoriteButton(View view) 
	{	
		if (shownIndex != 3)
		{
			newArea.setVisibility(View.GONE);
			recentArea.setVisibility(View.VISIBLE);
			shownIndex = 3;
			recentTitle.setText("FAVORITE FOODS");
			// Only the favorites tab changes date_title's visibility.
			findViewById(R.id.date_title).setVisibility(View.INVISIBLE);
			setViewSelected(view);
			getFoodFavorite();
		}
	}
		
	private void resetNutritionBtns()
	{
		if(nPage<=1)
		{
			((ImageView)findViewById(R.id.nutrition_pre_btn)).setImageResource(R.drawable.arrow_up_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.nutrition_pre_btn)).setImageResource(AppData.getMedifastCache().getArrowUpResource());
		}
		// (count + 2) / 3 is the number of three-row pages, rounded up: 10 rows give 12 / 3 = 4
		// pages. With 0 rows it is 0, so the next arrow is grey.
		if(nPage>=(foodNutritionList.getCount()+2)/3)
		{
			((ImageView)findViewById(R.id.nutrition_next_btn)).setImageResource(R.drawable.arrow_down_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.nutrition_next_btn)).setImageResource(AppData.getMedifastCache().getArrowDownResource());
		}
	}
	
	@OnClick(R.id.nutrition_pre_btn)
	public void onNutritionPreClick(View view) 
	{
		 if(nPage>1)
		 {
			 nPage--;
			 // Targets the row three above the first visible one, clamped at 0. After 200 ms
			 // smoothScrollBy(0, 0) stops any running fling and setSelection snaps to the target.
			 tempos = foodNutritionList.getFirstVisiblePosition()-3;
			 if (tempos < 0) {
				 tempos = 0;
			 }
			 foodNutritionList.smoothScrollToPosition(tempos);
			 foodNutritionList.postDelayed(new Runnable() 
			 {
				 @Override
				 public void run() 
				 {	
					 foodNutritionList.smoothScrollBy(0, 0);
					 foodNutritionList.setSelection(tempos);
				 }
			 }, 200);         
			 resetNutritionBtns();
		 }
	}
	
	@OnClick(R.id.nutrition_next_btn)
	public void onNutritionNextClick(View view)
	{
		// Scrolls past the last visible row so the list moves a full page, then snaps so that the
		// first visible row plus three ends up on top.
		if(nPage<(foodNutritionList.getCount()+2)/3)
		{
			nPage++;
			tempos = foodNutritionList.getFirstVisiblePosition()+3;
			foodNutritionList.smoothScrollToPosition(foodNutritionList.getLastVisiblePosition()+3);
			foodNutritionList.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{	
					foodNutritionList.smoothScrollBy(0, 0);
					foodNutritionList.setSelection(tempos);
				}
			},200);			
			resetNutritionBtns();
		}					
	}
	
	private void resetRecentBtns() 
	{
		if(rPage<=1)
		{
			((ImageView)findViewById(R.id.recent_pre_btn)).setImageResource(R.drawable.arrow_up_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.recent_pre_btn)).setImageResource(AppData.getMedifastCache().getArrowUpResource());
		}
		// Recent lists page eight rows at a time: 17 foods give (17 + 7) / 8 = 3 pages.
		if(rPage>=(food_recent_list.getCount()+7)/8)
		{
			((ImageView)findViewById(R.id.recent_next_btn)).setImageResource(R.drawable.arrow_down_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.recent_next_btn)).setImageResource(AppData.getMedifastCache().getArrowDownResource());
		}
	}
	
	@OnClick(R.id.recent_pre_btn)
	public void onRecentPreClick(View view) 
	{
		 if(rPage>1)
		 {
			 rPage--;			 
			 // Same scroll-then-snap step as the nutrition list, with a page of 8 rows.
			 tempos = food_recent_list.getFirstVisiblePosition()-8;
			 if (tempos < 0) {
				 tempos = 0;
			 }
			 food_recent_list.smoothScrollToPosition(tempos);
			 food_recent_list.postDelayed(new Runnable() 
			 {
				 @Override
				 public void run() 
				 {	
					 food_recent_list.smoothScrollBy(0, 0);
					 food_recent_list.setSelection(tempos);	         
				 }
			 }, 200);
			 resetRecentBtns();
		 }
	}
	
	@OnClick(R.id.recent_next_btn)
	public void onRecentNextClick(View view)
	{
		if(rPage<(food_recent_list.getCount()+7)/8)
		{
			rPage++;
			tempos = food_recent_list.getFirstVisiblePosition()+8;
			food_recent_list.smoothScrollToPosition(food_recent_list.getLastVisiblePosition()+8);
			food_recent_list.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{	
					food_recent_list.smoothScrollBy(0, 0);
					food_recent_list.setSelection(tempos);	        				
				}
			}, 200);				
			resetRecentBtns();
		}
	}
		
	private void resetHistoryBtns() 
	{
		if(hPage<=1)
		{
			((ImageView)findViewById(R.id.history_pre_btn)).setImageResource(R.drawable.arrow_up_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.history_pre_btn)).setImageResource(AppData.getMedifastCache().getArrowUpResource());
		}
		// History pages hold five entries: 12 entries give (12 + 4) / 5 = 3 pages.
		if(hPage>=(food_history_list.getCount()+4)/5)
		{
			((ImageView)findViewById(R.id.history_next_btn)).setImageResource(R.drawable.arrow_down_gray);
		}
		else
		{
			((ImageView)findViewById(R.id.history_next_btn)).setImageResource(AppData.getMedifastCache().getArrowDownResource());
		}		
	}
	
	@OnClick(R.id.history_pre_btn)
	public void onHistoryPreClick(View view)
	{
		 if(hPage>1)
		 {
			 hPage--;
			 
			 // Same scroll-then-snap step as the nutrition list, with a page of 5 rows.
			 tempos = food_history_list.getFirstVisiblePosition()-5;
			 if (tempos < 0) {
				 tempos = 0;
			 }
			 food_history_list.smoothScrollToPosition(tempos);
			 food_history_list.postDelayed(new Runnable() 
			 {
				 @Override
				 public void run() 
				 {	
					 food_history_list.smoothScrollBy(0, 0);
					 food_history_list.setSelection(tempos);	         
				 }
			 }, 200);  
			 resetHistoryBtns();
		 }
	}
	
	@OnClick(R.id.history_next_btn)
	public void onHistoryNextClick(View view)
	{
		if(hPage<(food_history_list.getCount()+4)/5)
		{
			hPage++;
			tempos = food_history_list.getFirstVisiblePosition()+5;
			food_history_list.smoothScrollToPosition(food_history_list.getLastVisiblePosition()+5);
			food_history_list.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{	
					food_history_list.smoothScrollBy(0, 0);
					food_history_list.setSelection(tempos);	        				
				}
			}, 200); 
			resetHistoryBtns();
		}			
	}
	
	/**
	 * Moves the selected state from the previous tab to this one, so only one tab shows as
	 * selected.
	 */
	private void setViewSelected(View view) 
	{				
		if(selectedView != null) 
		{			
			selectedView.setSelected(false);
		}			
		selectedView = view;
		selectedView.setSelected(true);			
	}
	
	/**
	 * Reads favorite status from the local favorites cache, not from the server, so the cache must
	 * be current. It does nothing when no food is selected.
	 */
	private void isSelectedFoodFavorite() 
	{
		if(selectedFood!=null)
		{
			if(AppData.getMedifastCache().isFoodFavorite(selectedFood.getId()))
			{
				isFavorit = true;
				favorButton.setButtonChecked(isFavorit);
			}
			else
			{
				this.isFavorit = false;
				favorButton.setButtonChecked(isFavorit);
			}
		}
	}

	private void searchFood(String foodName) 
	{		
		// Any new search drops the previous choice, so saving is blocked until a result row is
		// picked.
		gid = null;
		if(foodName==null || foodName.trim().length()==0)
		{
			foodList.setVisibility(View.GONE);
			return;
		}		
		String urlName = foodName;		
		urlName = Uri.encode(urlName, "UTF-8");

		LogUtils.e("food name is : "+urlName);		
		RequestManager.addStringRequest(Method.GET, String.format(Urls.SEARCH_FOOD_BY_NAME, urlName), null, null, 
				new StringSuccessListener(this) {
					
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("search food : "+response);
						foods = GsonUtil.fromJsonToObjectList(response, "data", Food.class);
						LogUtils.e("food size : "+(foods != null ? foods.size() : 0));
						// With no results the dropdown shows the placeholder row and the unit
						// selector goes back to "cups".
						if (foods == null || foods.size()==0) 
						{
							unitName.setText("CUPS");
							unitDownListWindow.setItems(initUnit);
							unitIndex = 0;
							
							foods = initFood;
						}
						((BaseAdapter) foodList.getAdapter()).notifyDataSetChanged();
						// The dropdown is resized to its row count each time, capped at the space
						// below the name field.
						resetListViewHeight(foodList);
						
						if(foodList.getVisibility()!= View.VISIBLE)
						{
							foodList.setVisibility(View.VISIBLE);
						}
					}
				});
	}
		
	private void addFavoriteFood(String foodId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("foodId", foodId);
		RequestManager.addStringRequest(Method.POST, String.format(Urls.FOOD_FAVORITE,foodId), null, params, 
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						isFavorit = true;
						favorButton.setButtonChecked(isFavorit);
						// The cache is updated too, so isSelectedFoodFavorite gives the same
						// answer when the food is picked again.
						AppData.getMedifastCache().addFoodToFavor(selectedFood);
					}
				});
	}
	
	private void removeFavoriteFood(String foodId) 
	{
		RequestManager.addStringRequest(Method.DELETE, String.format(Urls.FOOD_FAVORITE,foodId), null, null, 
				new StringSuccessListener(this) 
				{
					@Override
					public void onStringResponse(String response)
					{
						isFavorit = false;
						favorButton.setButtonChecked(isFavorit);
						AppData.getMedifastCache().removeFoodFromFavor(selectedFood.getId());
					}
				});

	}

	private void deleteCustomFood(String foodId) 
	{
		// The form is cleared before the request if the deleted custom food is the one being
		// edited, even if the delete later fails.
		if (selectedFood != null && selectedFood.getId().equals(foodId)) 
		{			
			clearCurrentFood();
		}
		
		DialogUtils.with(this).showProgressDialog(null,null);
		
		RequestManager.addStringRequest(Method.DELETE, Urls.FOOD_CUSTOM + "/"
				+ foodId, null, null,
				new StringSuccessListener(this) 
		{					
			@Override
			public void onStringResponse(String response) 
			{
				DialogUtils.dismiss();
				// Reloads My Foods so the deleted row disappears.
				getFoodMine();
				LogFoodActivity.this.showToast("You have successfully deleted the food item.");
			}
		});
	}
	
	/**
	 * Resets the form to its starting state: no food, gid null, quantity "1", unit "cups", date
	 * and time reset, and the nutrition list showing names with empty values.
	 */
	private void clearCurrentFood() 
	{
		selectedFood = null;
		gid = null;
		isFavorit = false;		
		favorButton.setButtonChecked(isFavorit);
		foodNameEditor.setText("");
		datePickerWidget.resetDate();
		timePickerWidget.resetTime();
		food_quantity.setText("1");
		unitName.setText("CUPS");
		unitDownListWindow.setItems(initUnit);
		unitIndex = 0;
		resetNutritionInfo(gid);
		scroll.scrollTo(0, 0);
	}	
	
	private void addFood() 
	{
		if (!isInputLegal()) 
		{
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// The server identifies the food and unit through the unit group id alone; the food name
		// in the editor is not sent.
		params.put("foodUnitGroupId", gid);
		params.put("logDate", datePickerWidget.getFormatSelectedDate());
		params.put("logTime", timePickerWidget.getFormatTime());
		params.put("quantity", food_quantity.getText().toString());

		DialogUtils.with(this).showProgressDialog(null,null);
		RequestManager.addStringRequest(Method.POST, Urls.LOG_FOOD, null,
				params, new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						Food logFood = GsonUtil.fromJsonToObject(response,
								"data", Food.class);
						DialogUtils.dismiss();
						// If the response has no data, only the progress dialog closes and the
						// form keeps its values so the user can try again.
						if (logFood != null) 
						{
							LogFoodActivity.this.showToast("You have successfully added the food item to your Daily Plan.");
							clearCurrentFood();
							// Reloads viewDate's log, not the picker date.
							getFoodDaily(viewDate);
							setLogMode(MODE_LOG);
						}
					}
				});
	}
	
	private void updateLogMeal()
	{
		if(selectedRecord==null)
		{
			return;
		}
		
		if(!isInputLegal()) 
		{
			return;
		}
		else
		{
			// The progress dialog opens only after validation passes, so a rejected input leaves
			// no dialog to dismiss.
			DialogUtils.with(this).showProgressDialog(null, null);
		}
			
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("foodUnitGroupId", gid);
		param.put("id", selectedRecord.getId());
		// The update sends the picker's date as logDate, and the time from the picker.
		param.put("logDate", datePickerWidget.getFormatSelectedDate());
		param.put("logTime", timePickerWidget.getFormatTime());
		param.put("quantity", food_quantity.getText().toString());
		
		RequestManager.addStringRequest(Method.PUT, Urls.LOG_FOOD+"/"+selectedRecord.getId(), null, param, 
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("save food : "+response);
						LogFood log = GsonUtil.fromJsonToObject(response, "data", LogFood.class);
						if(log!=null)
						{
							LogFoodActivity.this.showToast("You have successfully updated the food item.");
						}
						// The form is cleared and the list reloaded on any response; the success
						// toast shows only when the data parses.
						clearCurrentFood();
						getFoodDaily(viewDate);
						setLogMode(MODE_LOG);
						DialogUtils.dismiss();
					}
				});
	}
	
	private void deleteLogMeal()
	{
		if(selectedRecord!=null)
		{
			DialogUtils.with(this).showProgressDialog(null, null);
			
			RequestManager.addStringRequest(Method.DELETE, Urls.LOG_FOOD+"/"+selectedRecord.getId(), 
					null, null, new StringSuccessListener(this) 
					{					
									@Override
									public void onStringResponse(String response) 
									{
										// After a delete the screen goes back to log mode with an
										// empty form and a reloaded day.
										clearCurrentFood();
										getFoodDaily(viewDate);
										setLogMode(MODE_LOG);
										
										DialogUtils.dismiss();
										if(response!=null)
										{	
											LogFoodActivity.this.showToast("You have successfully deleted the food item");
										}
									}
					});
		}
	}
	
	private void getFoodRecent()
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, Urls.GET_FOOD_RECENT, null, null, 
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("recent food : "+response);
						// These flags record which source filled the shared list; each list
						// callback sets them.
						isRecent = true;
						isMine = false;
						List<Food> recentFoodList = GsonUtil.fromJsonToObjectList(response, "data", Food.class);
						food_recent_list.setAdapter(new FoodRecentAdapter(recentFoodList));
						// A new list always starts on its first page.
						rPage = 1;
						resetRecentBtns();
						scroll.scrollTo(0, 0);
						DialogUtils.dismiss();
					}
				});
	}
	
	private void getFoodFrequent()
	{	
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, Urls.GET_FOOD_FREQUENT, null, null, 
				new StringSuccessListener(this) {					
					@Override
					public void onStringResponse(String response) {
						isRecent = false;
						isMine = false;
						List<Food> recentFoodList = GsonUtil.fromJsonToObjectList(response, "data", Food.class);								
						food_recent_list.setAdapter(new FoodRecentAdapter(recentFoodList));
						rPage = 1;
						resetRecentBtns();
						DialogUtils.dismiss();
					}
				});
	}
	
	private void getFoodMine()
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, Urls.FOOD_CUSTOM, null, null,
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("custom food : "+response);
						isRecent = false;
						isMine = true;
						List<Food> list = GsonUtil.fromJsonToObjectList(response, "data", Food.class);
						food_recent_list.setAdapter(new FoodRecentAdapter(list));
						rPage = 1;
						resetRecentBtns();
						scroll.scrollTo(0, 0);
						DialogUtils.dismiss();
					}
				});
	}
	
	private void getFoodFavorite()
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, Urls.GET_FOOD_FAVORITE, null, null, 
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("favorite food : "+response);
						isRecent = false;
						isMine = false;
						List<Food> favoriteFoodList = GsonUtil.fromJsonToObjectList(response, "data", Food.class);
						// The cache is refreshed on every call, including the first one from
						// initData, before isInitFavor decides whether to show the list.
						AppData.getMedifastCache().resetFavoriteFoodList(favoriteFoodList);
						if(!isInitFavor)
						{
							food_recent_list.setAdapter(new FoodRecentAdapter(favoriteFoodList));
							resetRecentBtns();
						}
						isInitFavor = false;
						
						scroll.scrollTo(0, 0);
						DialogUtils.dismiss();
					}
				});
	}
	
	private void getFoodDaily(Date date) 
	{
		// A null date means today.
		if(date==null)
		{
			date = new Date();
		}
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, 
				String.format(Urls.GET_DASHBOARD_MEAL, DateUtils.formatyyyyMMdd(date)), 
				null, null, new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("history is : " + response);
						LogFoodDaily histories = GsonUtil.fromJsonToObject(response, "data", LogFoodDaily.class);
						// If the response does not parse, the previous history list stays in
						// place.
						if(histories!=null)
						{
							food_history_list.setAdapter(new FoodHistoryAdapter(histories.getRecords()));
							resetHistoryBtns();
						}
						DialogUtils.dismiss();								
					}
				});
	}
	
	private void getFoodHistory(Date date)
	{
		if(date==null)
		{
			date = new Date();
		}
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET, String.format(Urls.GET_LOG_FOOD,DateUtils.formatyyyyMMdd(date)), null, null,
				new StringSuccessListener(this) 
				{					
					@Override
					public void onStringResponse(String response) 
					{
						LogUtils.e("history is : " + response);
						GsonUtil.fromJsonToObjectList(response, "data", LogFood.class);
						resetHistoryBtns();
						DialogUtils.dismiss();
					}
				});
	}	
	
	/**
	 * Checks run in order and only the first failure shows a toast: an empty name is reported even
	 * when gid is also null. Quantities such as "0" or "-1" fail the last check.
	 */
	private boolean isInputLegal()
	{
		boolean result = true;
		String quan = food_quantity.getText().toString();
		String foodName = foodNameEditor.getText().toString();
		
		if(foodName==null || foodName.length()==0)
		{
			result = false;
			showToast("You must enter a food name.");
		}
		else if(gid==null)
		{
			result = false;
			showToast("Invalid food.");
		}
		else if(quan.length()==0)
		{
			result = false;
			showToast("You must enter a quantity.");
		}
		else
		{
			try 
			{
				if(Float.parseFloat(quan)<=0)
				{
					result = false;
					showToast("Quantity must be greater than 0.");
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
		return result;
	}

	// Runs the delayed food search on the UI thread
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Reads the editor when the message arrives, so the search uses the text as it stands
			// 500 ms after the last edit.
			searchFood(foodNameEditor.getText().toString());
		}
	};
	
	@SuppressLint("NewApi")
	private void resetListViewHeight(ListView listView) 
	{
		if(listView!=null)
		{
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point); 
			Rect frame = new Rect();
			foodNameEditor.getGlobalVisibleRect(frame);
			// Space left below the name field: screen height minus the field's bottom edge in
			// window coordinates, less 5 px.
			maxHeight = point.y - frame.bottom - 5;
			
			final float scale = getResources().getDisplayMetrics().density;
			// Each row counts as 30 dp rounded to pixels: at density 2.0 that is 60 px, so 5
			// results ask for 300 px before the cap.
			int defaultHeight = (int) (30 * scale + 0.5);
			int itemHeight = defaultHeight * listView.getCount();
			if(itemHeight>maxHeight)
			{
				itemHeight = maxHeight;
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = itemHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}
	
	private void resetNutritionInfo(String gid) 
	{			
		LogUtils.e("gid is "+gid);
		// With no gid the list is rebuilt with a null nutrition object, which shows every name
		// with an empty value.
		if(gid==null)
		{
			currNutrition = null;
			foodNutritionList.setAdapter(new NutritionAdapter(currNutrition, DecimalUtil.parseToDoubleDefautZero(food_quantity.getText().toString())));
		}	
		else
		{
			RequestManager.addStringRequest(Method.GET, String.format(Urls.GET_FOOD_NUTRITION,gid), null, null, 
					new StringSuccessListener(this)
					{							
						@Override
						public void onStringResponse(String response)
						{
							LogUtils.e("currNutrition is : "+response);
							currNutrition = GsonUtil.fromJsonToObject(response, "data", FoodNutrition.class);
							// Quantity is read when the response arrives, so edits made while the
							// request was running are included.
							double qty = DecimalUtil.parseToDoubleDefautZero(food_quantity.getText().toString());
							foodNutritionList.setAdapter(new NutritionAdapter(currNutrition, qty));
						}
					});
		}
		
		// The page resets at once, before any response arrives; the nutrition row count comes from
		// the names array, so the arrow state does not depend on that response.
		nPage = 1;	
		resetNutritionBtns();
	}
	
	private void setLogMode(int type) 
	{
		mode = type;
		switch (type) 
		{
		// Log mode re-enables the tabs, marks the New tab selected and turns the save button back
		// into "Add".
		case MODE_LOG:
			titleBar.setTitle(getString(R.string.log_food));
			titleBar.getLeftIV().setImageResource(R.drawable.dashboard);		
			selectedView = findViewById(R.id.food_new_tab);
			selectedView.setSelected(true);		
			newTab.setClickable(true);
			recentTab.setClickable(true);
			mineTab.setClickable(true);
			favorTab.setClickable(true);
			screenBtn.setMode(0);
			screenBtn.getSaveBtn().setText("Add");
			isEdit = false;
			break;
		// Edit mode disables the tabs so the user cannot switch lists while a record is loaded,
		// and switches the button group to mode 1.
		case MODE_EDIT:
			titleBar.setTitle(getString(R.string.edit_food));
			titleBar.getLeftIV().setImageResource(R.drawable.back);
			selectedView.setSelected(false);	
			newTab.setClickable(false);
			recentTab.setClickable(false);
			mineTab.setClickable(false);
			favorTab.setClickable(false);
			screenBtn.setMode(1);
			isEdit = true;
			break;
		}
	}
	
	/**
	 * Shared adapter for the Recent, My Foods and Favorite lists; rows get a delete icon only
	 * while shownIndex is 2.
	 */
	class FoodRecentAdapter extends BaseAdapter 
	{
		List<Food> foodList;
		public FoodRecentAdapter(List<Food> foods)
		{
			this.foodList = foods;
		}
		@Override
		public int getCount() 
		{
			return foodList!=null?foodList.size():0;
		}
		@Override
		public Object getItem(int position) 
		{
			return foodList.get(position);
		}
		@Override
		public long getItemId(int id) 
		{
			return id;
		}
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) 
		{
			view = getLayoutInflater().inflate(R.layout.activity_log_exercise_recent_list_item, null);
			Food food = foodList.get(position);		
			switch (shownIndex) 
			{
			case 2:// my foods tab
				final ImageView btn = (ImageView) view.findViewById(R.id.source_icon);
				btn.setImageResource(R.drawable.cross_icon_gray);
				// The row position is stored on the icon so the click handler can find the food
				// through the list, and the delete is confirmed before deleteCustomFood runs.
				btn.setTag(position);
				btn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						int pos = (Integer) v.getTag();
						final Food f = (Food) food_recent_list.getItemAtPosition(pos);
						new AlertDialog.Builder(LogFoodActivity.this)
						.setTitle("Please confirm")
						.setMessage("Are you sure you want to delete?")
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								deleteCustomFood(f.getId());
								dialog.dismiss();
							}
						}).create().show();
					}
				});
				break;
			default:
				break;
			}
			((TextView) view.findViewById(R.id.name)).setText(food.getFoodName());
			return view;
		}

	}
	
	class FoodHistoryAdapter extends BaseAdapter 
	{
		List<LogFoodRecord> logList;
		private FoodHistoryAdapter(List<LogFoodRecord> list)
		{
			this.logList = list;
		}
		@Override
		public int getCount()
		{ 
			return logList!=null?logList.size():0;
		}
		@Override
		public Object getItem(int pos) 
		{
			return logList.get(pos);
		}
		@Override
		public long getItemId(int pos) 
		{
			return pos;
		}
		@Override
		public View getView(int index, View view, ViewGroup viewGroup)
		{
			view = getLayoutInflater().inflate(R.layout.activity_log_food_history_list_item, null);
			
			LogFoodRecord record = logList.get(index);
			Food f = record.getFood();
			
			((TextView) view.findViewById(R.id.cal)).setText(record!=null?record.getCalories():null);
			((TextView) view.findViewById(R.id.name)).setText(f!=null?f.getFoodName():null);
			// Spells out the meridiem marker: "8:30 AM" becomes "8:30 A.M.".
			String time = (record!=null?record.getFormattedLogTime():"").replace("AM", "A.M.");
			time = time.replace("PM", "P.M.");
			((TextView) view.findViewById(R.id.time)).setText(time);
			return view;
		}
	}
	
	/**
	 * Shows one row per name in the nutrition_item array. The value for each row comes from the
	 * public FoodNutrition field named at the same position in nutrition_field, so the two arrays
	 * must stay aligned and fields must be at least as long as names.
	 */
	class NutritionAdapter extends BaseAdapter
	{
		FoodNutrition nutrition;
		double qty = 0;
		String names[] = getResources().getStringArray(R.array.nutrition_item);
		String fields[] = getResources().getStringArray(R.array.nutrition_field);

		public NutritionAdapter(FoodNutrition nutri,double quanty) 
		{
			nutrition = nutri;
			qty = quanty;
		}

		@Override
		public int getCount()
		{
			return names!=null?names.length:0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_log_food_nutrition_list_item, null);
			((TextView) view.findViewById(R.id.name)).setText(names[position]);
			String value = "";
			String field_name = "";
			double temp = 0d;
			if(nutrition!=null)
			{
				try 
				{
					// getField finds only public fields. The field's string is parsed (unparseable
					// means 0), multiplied by the quantity and shown with two decimals: "2.5" with
					// quantity 1.5 gives "3.75".
					String decimal = (String)nutrition.getClass().getField(fields[position]).get(nutrition);
					temp =  DecimalUtil.parseToDoubleDefautZero(decimal) * qty;
					value = String.format("%.2f", temp);
					field_name = nutrition.getClass().getField(fields[position]).getName();	
				} 
				catch (IllegalAccessException e) {e.printStackTrace();} 
				catch (IllegalArgumentException e) {e.printStackTrace();}
				catch (NoSuchFieldException e) {e.printStackTrace();}
			}
			// Calorie rows are rounded to whole numbers: "110" with quantity 1.5 gives 165.0,
			// shown as "165". With no nutrition the name is empty and the value stays blank.
			if(field_name.trim().equals("calories")||field_name.trim().equals("caloriesFromFat"))
			{
				temp = Math.round(temp);
				value = ""+(int)temp;
			}
			((TextView) view.findViewById(R.id.value)).setText(value+"");
			return view;
		}
	}
}
