/*
 * Form that creates a custom food item and posts it to the food-custom endpoint. initView sets up
 * a unit drop-down and fills it from the app cache or, when the cache is empty, from the server;
 * the server list gets an extra "User Defined" unit with id "0" before it is cached. Picking id
 * "0" shows a field for a free-text unit name. The add button runs isInputLegal, then sends the
 * entered text plus the private flag with a progress dialog showing. A non-null response shows a
 * toast that depends on the privacy choice, sets result code 10 and goes back.
 */
package com.milavik.medifast.ui.myplan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.Unit;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewFoodActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;
    @ViewInject(R.id.food_name)
    private EditText foodName;
    @ViewInject(R.id.food_brand)
    private EditText foodBrand;
    @ViewInject(R.id.unit_quantity)
    private EditText unitQuantity;
    @ViewInject(R.id.units_selector)
    private View unitSelector;
    @ViewInject(R.id.unit_name)
    private TextView unitName;
    @ViewInject(R.id.unit_arrow_down)
    private ImageView unitArrow;
    @ViewInject(R.id.custom_unit_name)
    private EditText customUnitName;
    @ViewInject(R.id.custom_unit_area)
    private View customUnitRow;
    @ViewInject(R.id.check_box)
    private ImageView checkBox;
    /**
     * Drop-down of units; its item clicks set selectedUnit and currentIndex.
     */
    private DownListWindow<Unit> unitDownListWindow;
    /**
     * Stays null until the user picks a unit, which isInputLegal checks before addNewFood reads
     * its id.
     */
    private Unit selectedUnit;
    /**
     * Position of the picked unit, used to highlight it when the drop-down opens again; -1 until a
     * pick is made.
     */
    private int currentIndex = -1;
    List<Unit> units;

    @ViewInject(R.id.calories)
    private EditText calories;
    @ViewInject(R.id.cal_from_fat)
    private EditText calFromFat;
    @ViewInject(R.id.cholestrol)
    private EditText cholestrol;
    @ViewInject(R.id.total_fat)
    private EditText totalFat;
    @ViewInject(R.id.saturated_fat)
    private EditText saturatedFat;
    @ViewInject(R.id.trans_fat)
    private EditText transFat;
    @ViewInject(R.id.sodium)
    private EditText sodium;
    @ViewInject(R.id.potassium)
    private EditText potassium;
    @ViewInject(R.id.total_carbohydrate)
    private EditText totalCarbohydrate;
    @ViewInject(R.id.dietary_fiber)
    private EditText dietaryFiber;
    @ViewInject(R.id.sugars)
    private EditText sugars;
    @ViewInject(R.id.protein)
    private EditText protein;
    @ViewInject(R.id.vitamin_a)
    private EditText vitaminA;
    @ViewInject(R.id.vitamin_c)
    private EditText vitatminC;
    @ViewInject(R.id.calcium)
    private EditText calcium;
    @ViewInject(R.id.iron)
    private EditText iron;

    /**
     * 1 means private (check box off) and 0 means public (check box on). The value is sent as the
     * "private" parameter and also chooses the success toast.
     */
    private int isPrivate = 1;
    private final float max_calories = 999.9f;
    String deciamlFormate = "^\\d+|\\d*.\\d$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_food);
        ViewUtils.inject(this);
        initView();
        adjustApps();
    }

    /**
     * The arrow icon comes from the app config, and the add button's background depends on whether
     * the current app is the DIRECT build.
     */
    private void adjustApps() {
        unitArrow.setImageResource(MedifastConfig.getArrowDownRes());
        AppsAdjustUtils.adjustColor(this, unitName);

        if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
            findViewById(R.id.log_bottom_add_btn).setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
        } else {
            findViewById(R.id.log_bottom_add_btn).setBackgroundResource(R.drawable.frame_four_coner_brown);
        }

    }

    private void initView() {
        titleBar.getLeftIV().setImageResource(R.drawable.back);
        unitDownListWindow = new DownListWindow<Unit>(this);
        unitDownListWindow.setIsUpperCase(false);
        unitDownListWindow.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                selectedUnit = unitDownListWindow.getItems(index);
                currentIndex = index;
                unitName.setText(selectedUnit.getName());
                // Id "0" is the "User Defined" entry added in getFoodUnits. Picking it clears any
                // earlier custom name and shows the row where the user types one.
                if ("0".equals(selectedUnit.getId())) {
                    customUnitName.setText("");
                    customUnitRow.setVisibility(View.VISIBLE);
                } else {
                    customUnitRow.setVisibility(View.GONE);
                }
                unitDownListWindow.dismiss();
            }

        });
        titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getFoodUnits();
    }

    @OnClick(R.id.units_selector)
    public void onUnitSelectorClick(View v) {
        // The popup is sized to the selector's width and highlights the last picked unit, or none
        // while currentIndex is -1.
        unitDownListWindow.setWidth(v.getWidth());
        unitDownListWindow.setItemSelected(currentIndex);
        unitDownListWindow.showAsDropDown(v);
    }

    @OnClick(R.id.check_box)
    public void onChecckBoxClick(View view) {
        // Each tap flips between private and public, and the check icon shows "on" for public.
        if (isPrivate == 0) {
            isPrivate = 1;
            checkBox.setImageResource(R.drawable.icon_check_off);
        } else {
            isPrivate = 0;
            checkBox.setImageResource(R.drawable.icon_check_on);
        }
    }

    @OnClick(R.id.log_bottom_add_btn)
    public void onAddClick(View view) {
        addNewFood();
    }

    /**
     * Sends the field values as raw text. Only name, brand, quantity, unit and calories are
     * checked first, so the other nutrient values may be empty strings. With "User Defined" picked
     * and "slice" typed, isCustomizeUnit is "1" and unit is "slice". With any other unit,
     * isCustomizeUnit is "0" and unit is that unit's id.
     */
    private void addNewFood() {
        if (isInputLegal()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name", foodName.getText().toString());
            params.put("brand", foodBrand.getText().toString());
            params.put("isCustomizeUnit", "0".equals(selectedUnit.getId()) ? "1" : "0");
            params.put("defaultQty", unitQuantity.getText().toString());
            params.put("unit", "0".equals(selectedUnit.getId()) ? customUnitName.getText().toString() : selectedUnit
                    .getId());
            params.put("calories", calories.getText().toString());
            params.put("caloriesFromFat", calFromFat.getText().toString());
            params.put("cholesterol", cholestrol.getText().toString());
            params.put("totalFat", totalFat.getText().toString());
            params.put("sodium", sodium.getText().toString());
            params.put("saturatedFat", saturatedFat.getText().toString());
            params.put("potassium", potassium.getText().toString());
            params.put("transFat", transFat.getText().toString());
            params.put("carbohydrate", totalCarbohydrate.getText().toString());
            params.put("vitaminA", vitaminA.getText().toString());
            params.put("dietaryFiber", dietaryFiber.getText().toString());
            params.put("vitaminC", vitatminC.getText().toString());
            params.put("sugars", sugars.getText().toString());
            params.put("calcium", calcium.getText().toString());
            params.put("protein", protein.getText().toString());
            params.put("iron", iron.getText().toString());
            params.put("private", isPrivate);

            // The progress dialog is dismissed when the response arrives.
            DialogUtils.with(this).showProgressDialog(null, null);

            RequestManager.addStringRequest(Method.POST, Urls.FOOD_CUSTOM, null, params, new StringSuccessListener(this) {

                @Override
                public void onStringResponse(String response) {
                    DialogUtils.dismiss();
                    // The toast, the result code and the return all happen only for a non-null
                    // response body.
                    if (response != null) {
                        if (isPrivate == 0) {
                            showToast("Your newly created public custom food item has been submitted to Medifast for review before "
                                    + "it can be used by other members of the community. You can immediately find and use "
                                    + "the custom food item from the My Foods tab of the Log Food window.");
                        } else {
                            showToast("Your newly created private custom food has been created."
                                    + "You can immediately find and use the custom food item from the My Food tab of the Log Food window.");
                        }

                        // Result code 10 is passed back to the activity that started this form.
                        setResult(10);
                        onBackPressed();
                    }
                }
            });
        }
    }

    private void getFoodUnits() {
        // A non-empty cache is used as is. It already ends with the "User Defined" entry, because
        // the list is cached only after that entry is appended.
        if (AppData.getMedifastCache().foodUnitCache.size() > 0) {
            units = AppData.getMedifastCache().foodUnitCache;
            unitDownListWindow.setItems(units);
        } else {
            RequestManager.addStringRequest(Method.GET, Urls.GET_FOOD_UNITS, null, null, new StringSuccessListener(this) {

                @Override
                public void onStringResponse(String response) {
                    LogUtils.e("units response is : " + response);
                    // A failed parse leaves units null. It is replaced with an empty list, so the
                    // drop-down always holds at least the "User Defined" entry.
                    units = GsonUtil.fromJsonToObjectList(response, "data", Unit.class);
                    if (units == null) {
                        units = new ArrayList<Unit>();
                    }
                    // user defined is 0
                    Unit unit = new Unit();
                    unit.setName("User Defined");
                    unit.setId("0");
                    units.add(unit);
                    // The cache stores this same list object, so later screens reuse the units,
                    // including the appended entry.
                    AppData.getMedifastCache().foodUnitCache = units;
                    unitDownListWindow.setItems(units);
                }
            });
        }

    }

    /**
     * Checks the required fields in a fixed order and shows a toast only for the first one that
     * fails. Blank or whitespace-only text counts as missing. A custom unit name is required only
     * when the "User Defined" unit (id "0") is picked. Numbers are not checked for format here.
     */
    private boolean isInputLegal() {
        boolean ret = false;
        if (foodName.getText().toString().trim().length() == 0) {
            showToast("You must enter a food name.");
        } else if (foodBrand.getText().toString().trim().length() == 0) {
            showToast("You must enter a food brand.");
        } else if (unitQuantity.getText().toString().trim().length() == 0) {
            showToast("You must enter a default quantity.");
        } else if (selectedUnit == null) {
            showToast("You must enter a unit of measure.");
        } else if ("0".equals(selectedUnit.getId()) && customUnitName.getText().toString().trim().length() == 0) {
            showToast("You must enter a unit of measure.");
        } else if (calories.getText().toString().trim().length() == 0) {
            showToast("You must enter a value for Calories.");
        } else {
            ret = true;
        }
        return ret;
    }
}
