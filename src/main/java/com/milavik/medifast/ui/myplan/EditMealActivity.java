/*
 * Lets the user change the quantity, unit and time of one logged food entry, delete it, or toggle
 * the food's favorite status. The entry arrives as JSON under the "data" extra; initData parses it
 * and builds the unit drop-down, and only then does initView fill the fields, because initView
 * reads both. Per-unit nutrition for the chosen unit group is fetched into the nutrition field,
 * and freshNutrition multiplies it by the typed quantity each time the text or the nutrition
 * changes. A save is sent as a PUT and a delete as a DELETE, and each sets result 11 and goes back
 * on success; favorite changes set result 12.
 */
package com.milavik.medifast.ui.myplan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.Food;
import com.milavik.medifast.pojo.FoodNutrition;
import com.milavik.medifast.pojo.LogFood;
import com.milavik.medifast.pojo.Unit;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DecimalUtil;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.TimePickerWidget;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EditMealActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;

	@ViewInject(R.id.food_quantity_editor)
	private EditText foodQuan;

	@ViewInject(R.id.units_selector)
	private RelativeLayout unitsSelectorRL;

	@ViewInject(R.id.unit_name)
	private TextView unitName;

	@ViewInject(R.id.detail_title_tv)
	private TextView detailTitleTV;

	@ViewInject(R.id.time_picker_widget)
	private TimePickerWidget timePickerWidget;

	@ViewInject(R.id.food_name)
	private TextView foodName;

	@ViewInject(R.id.fragment_arrow_down)
	private ImageView arrowDownIV;

	@ViewInject(R.id.formated_food_name)
	private TextView formatedFoodName;

	@ViewInject(R.id.food_quantity_ll)
	private LinearLayout foodQuantityLL;

	@ViewInject(R.id.favorite_btn)
	private TableRow favoriteBtn;

	/**
	 * Built in initData and filled in initView with the food's units. Picking an item replaces
	 * selectedUnit and fetches nutrition for that unit's group.
	 */
	private DownListWindow<Unit> unitDownListWindow;

	/**
	 * Its group id is sent as foodUnitGroupId on save. It starts as the food's own unit and stays
	 * null when the entry has no food.
	 */
	private Unit selectedUnit;

	/**
	 * Null when the intent has no extras or the JSON fails to parse; the fields then stay empty
	 * and save and delete do nothing. After a successful save it is replaced by the server's copy.
	 */
	private LogFood logFood;

	/**
	 * Favorite clicks are acted on only while this is true, and it starts true.
	 */
	private boolean isOperationFinished = true;

	private Food selectedFood;

	@ViewInject(R.id.food_image)
	private ImageView foodImage;

	/**
	 * Per-unit values from the last nutrition reply; until one arrives, freshNutrition leaves the
	 * values as they are.
	 */
	private FoodNutrition nutrition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_meal);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The order matters: initView reads logFood and unitDownListWindow, and with a null
		// logFood it would skip filling every field.
		initData();
		initView();
		adjustApps();
	}

	private void adjustApps() {
		AppsAdjustUtils.adjustColor(this, detailTitleTV);
		AppsAdjustUtils.adjustColor(this, foodName);
		AppsAdjustUtils.adjustColor(this, unitName);
		foodQuantityLL.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
		unitsSelectorRL.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
		arrowDownIV.setImageResource(MedifastConfig.getArrowDownRes());
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			findViewById(R.id.save_btn).setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
		} else {
			findViewById(R.id.save_btn).setBackgroundResource(R.drawable.frame_four_coner_brown);
		}
	}

	private void initView() {
		titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// Each edit recomputes the shown totals from the cached per-unit values without a new
		// request.
		foodQuan.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				freshNutrition();
			}
		});

		if (logFood != null) {

			selectedFood = logFood.getFood();
			if (selectedFood != null) {
				foodName.setText(selectedFood.getFoodName());
				formatedFoodName.setText("of " + selectedFood.getFoodName());
				unitName.setText(selectedFood.getUnit().getName().toUpperCase());
				unitDownListWindow.setItems(selectedFood.getUnits());
				selectedUnit = selectedFood.getUnit();

				// The heart comes from the local favorites cache, not from the entry itself.
				if (AppData.getMedifastCache().isFoodFavorite(selectedFood.getId())) {
					((ImageView) favoriteBtn.getChildAt(0)).setImageResource(R.drawable.love_red);
				}
				loadImage(selectedFood.getImg());
			}
			// This fires the text watcher, but nutrition is still null at this point, so values
			// appear only when the first nutrition reply arrives.
			foodQuan.setText(logFood.getQuantity());
			// The time is expected as hour and minute split by a colon; for example "08:30" sets
			// hour 8 and minute 30 on a Calendar that keeps today's date. A part that does not
			// parse, or a missing minute, throws inside the try and leaves the picker unchanged.
			String[] time = logFood.getLogTime().split(":");
			if (time != null) {
				try {
					Calendar cl = Calendar.getInstance();
					cl.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
					cl.set(Calendar.MINUTE, Integer.parseInt(time[1]));
					timePickerWidget.updateTimeTV(cl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The first nutrition request uses the food's own unit group, matching the unit shown
			// in unitName; an entry without a food has none.
			if (selectedFood != null) {
				getFoodNutrition(logFood.getFood().getUnit().getGid());
			}
		}

	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			try {
				logFood = new Gson().fromJson(intent.getExtras().getString("data"), LogFood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		unitDownListWindow = new DownListWindow<Unit>(this);
		// The typed quantity is not converted: the same number is multiplied by the new unit's
		// values once they arrive.
		unitDownListWindow.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				selectedUnit = unitDownListWindow.getItems(position);
				unitName.setText(selectedUnit.getName().toUpperCase());
				unitDownListWindow.dismiss();
				getFoodNutrition(selectedUnit.getGid());
			}
		});

	}

	@OnClick(R.id.favorite_btn)
	public void onFavoriteClick(View v) {
		// Nothing happens when the entry has no food, since there is no id to send.
		if (isOperationFinished) {
			if (selectedFood != null) {
				if (AppData.getMedifastCache().isFoodFavorite(selectedFood.getId())) {
					removeFavoriteFood(selectedFood.getId());
				} else {
					addFavoriteFood(selectedFood.getId());
				}
			}
		}

	}

	@OnClick(R.id.units_selector)
	public void onUnitsSelectorClick(View v) {
		// The popup is sized to the width of the selector row it drops from.
		unitDownListWindow.setWidth(v.getWidth());
		unitDownListWindow.showAsDropDown(v);
	}

	@OnClick(R.id.save_btn)
	public void onSaveClick(View v) {
		saveLogMeal();
	}

	@OnClick(R.id.delete_btn)
	public void onDeleteClick(View v) {
		// Deletion runs only after the user confirms with Yes.
		new AlertDialog.Builder(this).setTitle("Please confirm").setMessage("Are you sure you want to delete?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteLogMeal();
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Hides the image for a null or empty url. Otherwise a new BitmapUtils with disk and memory
	 * caching and a 30 second connect timeout loads the picture into foodImage.
	 */
	private void loadImage(String url) {
		if (url != null && url.length() != 0) {
			foodImage.setVisibility(View.VISIBLE);
			LogUtils.e("image url : " + url);
			BitmapUtils btUtil = new BitmapUtils(this);
			btUtil.configDefaultCacheExpiry(1024 * 1024);
			btUtil.configDiskCacheEnabled(true);
			btUtil.configMemoryCacheEnabled(true);
			btUtil.configDefaultConnectTimeout(30 * 1000);
			btUtil.display(foodImage, url);
		} else {
			foodImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the group id into the GET URL pattern. The reply's "data" object replaces nutrition
	 * and the totals are redrawn at once with the current quantity.
	 */
	private void getFoodNutrition(String gid) {
		LogUtils.e("gid is " + gid);
		RequestManager.addStringRequest(Method.GET, String.format(Urls.GET_FOOD_NUTRITION, gid), null,
				null, new StringSuccessListener(EditMealActivity.this) {

					@Override
					public void onStringResponse(String response) {
						nutrition = GsonUtil.fromJsonToObject(response, "data", FoodNutrition.class);
						freshNutrition();
					}
				});
	}

	/**
	 * Shows a progress dialog and POSTs the id in both the URL and the body. On success it marks
	 * the food as favorite, adds it to the cache, turns the heart red and sets result 12 so the
	 * caller can tell favorites changed.
	 */
	private void addFavoriteFood(final String foodId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("foodId", foodId);
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.POST, String.format(Urls.FOOD_FAVORITE, foodId), null,
				params, new StringSuccessListener(EditMealActivity.this) {

					@Override
					public void onStringResponse(String response) {
						selectedFood.setFavorite(true);
						setResult(12);
						AppData.getMedifastCache().addFoodToFavor(selectedFood);
						((ImageView) findViewById(R.id.love_icon)).setImageResource(R.drawable.love_red);
						DialogUtils.dismiss();
					}
				});
	}

	/**
	 * Mirrors addFavoriteFood with a DELETE on the same URL: on success it clears the flag,
	 * removes the food from the cache, grays the heart and sets result 12.
	 */
	private void removeFavoriteFood(final String foodId) {
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.DELETE, String.format(Urls.FOOD_FAVORITE, foodId), null,
				null, new StringSuccessListener(EditMealActivity.this) {

					@Override
					public void onStringResponse(String response) {
						selectedFood.setFavorite(false);
						setResult(12);
						AppData.getMedifastCache().removeFoodFromFavor(selectedFood.getId());
						((ImageView) findViewById(R.id.love_icon)).setImageResource(R.drawable.love_gray);
						DialogUtils.dismiss();
					}
				});
	}

	/**
	 * Runs only when there is an entry and isInputLegal passes. The quantity is sent as the typed
	 * text, not as the parsed number. If the reply's "data" does not parse, the progress dialog
	 * closes but the screen stays open.
	 */
	private void saveLogMeal() {
		if (logFood != null && isInputLegal()) {
			DialogUtils.with(this).showProgressDialog(null, null);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("foodUnitGroupId", selectedUnit.getGid());
			param.put("id", logFood.getId());
			// logDate is the entry's own date, and logTime comes from the picker.
			param.put("logDate", logFood.getLogDate());
			param.put("logTime", timePickerWidget.getFormatTime());
			param.put("quantity", foodQuan.getText().toString());
			// The entry is addressed by its id appended to the log-food path.
			RequestManager.addStringRequest(Method.PUT, Urls.LOG_FOOD + "/" + logFood.getId(), null, param, new StringSuccessListener(
					EditMealActivity.this) {

				@Override
				public void onStringResponse(String response) {
					LogUtils.e("save food : " + response);
					LogFood log = GsonUtil.fromJsonToObject(response, "data", LogFood.class);
					DialogUtils.dismiss();
					if (log != null) {
						logFood = log;
						setResult(11);
						onBackPressed();
						showToast("You have successfully updated the food item.");
					}
				}
			});
		}
	}

	/**
	 * Uses the same path as the save, and any non-null response counts as success.
	 */
	private void deleteLogMeal() {
		if (logFood != null) {
			DialogUtils.with(this).showProgressDialog(null, null);
			RequestManager.addStringRequest(Method.DELETE, Urls.LOG_FOOD + "/" + logFood.getId(), null,
					null, new StringSuccessListener(EditMealActivity.this) {

						@Override
						public void onStringResponse(String response) {
							DialogUtils.dismiss();
							if (response != null) {
								setResult(11);
								onBackPressed();
								showToast("You have successfully deleted the food item");
							}
						}
					});
		}
	}

	/**
	 * An empty quantity is rejected, and so is a value of 0 or less or text that does not parse as
	 * a float, such as a lone decimal point.
	 */
	private boolean isInputLegal() {
		String quan = foodQuan.getText().toString();
		boolean result = true;
		if (quan.length() == 0) {
			result = false;
			showToast("You must enter a quantity.");
		} else {
			try {
				// For example "0.5" passes, "0" and "-2" get the greater-than-0 message, and "abc"
				// lands in the catch.
				if (Float.parseFloat(quan) <= 0) {
					result = false;
					showToast("Quantity must be greater than 0.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				showToast("You must enter a quantity.");
			}
		}
		return result;
	}

	/**
	 * Each shown value is quantity times the per-unit value, both parsed with DecimalUtil, then
	 * formatted with its unit suffix. For example, quantity "1.5" and protein "14" give 21 before
	 * formatting. If any step throws, the fields already written keep their new values and the
	 * rest keep their old ones.
	 */
	private void freshNutrition() {
		if (nutrition != null) {
			try {
				double quan = DecimalUtil.parseToDoubleDefautZero(foodQuan.getText().toString());
				double value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getCalories());
				((TextView) findViewById(R.id.nutritin_val1)).setText(DecimalUtil.formatDecimal(value));

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getDietaryFiber());
				((TextView) findViewById(R.id.nutritin_val2)).setText(DecimalUtil.formatDecimal(value) + " g");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getCaloriesFromFat());
				((TextView) findViewById(R.id.nutritin_val3)).setText(DecimalUtil.formatDecimal(value));

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getSugars());
				((TextView) findViewById(R.id.nutritin_val4)).setText(DecimalUtil.formatDecimal(value) + " g");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getTotalFat());
				((TextView) findViewById(R.id.nutritin_val5)).setText(DecimalUtil.formatDecimal(value) + " g");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getProtein());
				((TextView) findViewById(R.id.nutritin_val6)).setText(DecimalUtil.formatDecimal(value) + " g");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getSaturatedFat());
				((TextView) findViewById(R.id.nutritin_val7)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getVitaminA());
				((TextView) findViewById(R.id.nutritin_val8)).setText(DecimalUtil.formatDecimal(value) + " IU");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getCholesterol());
				((TextView) findViewById(R.id.nutritin_val9)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getVitaminC());
				((TextView) findViewById(R.id.nutritin_val10)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getSodium());
				((TextView) findViewById(R.id.nutritin_val11)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getCalcium());
				((TextView) findViewById(R.id.nutritin_val12)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getCarbohydrate());
				((TextView) findViewById(R.id.nutritin_val13)).setText(DecimalUtil.formatDecimal(value) + " mg");

				value = quan * DecimalUtil.parseToDoubleDefautZero(nutrition.getIron());
				((TextView) findViewById(R.id.nutritin_val14)).setText(DecimalUtil.formatDecimal(value) + " mg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
