/*
 * Drives the food log screen for the test_rb account: searching foods, logging meals on a day and
 * time, editing and deleting them, favouring foods, and creating new foods. The static helpers
 * build on one another: open() lands on today's log, search() types a lowercase name and waits for
 * the dropdown, and logMeal() picks the first result, sets quantity and time, saves, and waits.
 * addFood() goes through AddNewFoodActivity, openMeal() opens EditMealActivity, and back() hands
 * that screen's result to the log. day() joins three text columns of the day's list into one "time
 * name cal" string per row.
 */
package com.milavik.medifast.ui.myplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.widget.FavoriteButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogFoodTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Each test starts a fresh server and stops it in stop().
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The home screen's food entry opens the log screen on the dashboard's day (today). */
    static LogFoodActivity open() {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        Drive.click(home, R.id.dashboard_food_entry);
        LogFoodActivity log = Drive.next(home, LogFoodActivity.class);
        ListView day = log.findViewById(R.id.log_exercise_history_list);
        // The day's list gets its adapter once the first load is done.
        Drive.until(() -> day.getAdapter() != null);
        return log;
    }

    /** Types a name and waits for the debounced search's dropdown to list it. */
    static ListView search(Activity log, String name) {
        ListView found = log.findViewById(R.id.food_list);
        Drive.type(log, R.id.food_name_editor, name);
        Drive.until(() -> {
            List<String> titles = rows(log, R.id.food_list, R.id.list_item_title_tv);
            // The name is matched as given against the lowercased title, so callers pass lowercase
            // names; the no-match row also ends the wait.
            return found.getVisibility() == View.VISIBLE && !titles.isEmpty()
                    && (titles.get(0).toLowerCase().contains(name) || titles.get(0).equals("No matches found."));
        });
        return found;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The given text view of each row of a list. */
    static List<String> rows(Activity a, int listId, int id) {
        ListView list = a.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // The adapter is checked on every pass, so a list without one yields an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The day's list as "time name cal" rows. */
    static List<String> day(Activity log) {
        List<String> names = rows(log, R.id.log_exercise_history_list, R.id.name);
        List<String> times = rows(log, R.id.log_exercise_history_list, R.id.time);
        List<String> cals = rows(log, R.id.log_exercise_history_list, R.id.cal);
        for (int i = 0; i < names.size(); i++) {
            // The three columns come from the same rows, so index i lines up in each: for example
            // "07:30 A.M." + "Oatmeal, cooked" + "332".
            names.set(i, times.get(i) + " " + names.get(i) + " " + cals.get(i));
        }
        return names;
    }

    static void pickDay(Activity a, int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Relative to today, so 1 means yesterday.
        day.add(Calendar.DATE, -daysAgo);
        Drive.pickDate(a, R.id.date_rl, day);
    }

    static void pickTime(Activity a, int hour, int minute) {
        // The time row opens a TimePickerDialog, which is set and confirmed directly.
        a.findViewById(R.id.timer_rl).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the picked time reaches the screen before the next step.
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses OK on whatever alert was shown last, such as a delete confirmation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks and waits for the toast the click leads to. */
    static void clickFor(Activity a, int id, String toast) {
        // Clears earlier toasts so a repeated message can't satisfy the wait too early.
        ShadowToast.reset();
        Drive.click(a, id);
        Drive.toast(toast);
    }

    /** Logs the first food found by name, at the given quantity and time, on the picker's day. */
    static void logMeal(LogFoodActivity log, String name, String quantity, int hour, int minute) {
        // Takes the first search result.
        search(log, name).performItemClick(null, 0, 0);
        Drive.type(log, R.id.food_quantity_editor, quantity);
        pickTime(log, hour, minute);
        clickFor(log, R.id.save_btn, "You have successfully added the food item to your Daily Plan.");
        // Lets the reload after the save finish before the caller reads the list.
        Drive.settle();
    }

    /** Creates a food on AddNewFoodActivity; unit is a row of its unit list, customUnit for "User Defined". */
    static void addFood(LogFoodActivity log, String name, String quantity, int unit, String customUnit, String calories, boolean open) {
        Drive.click(log, R.id.log_food_new_link);
        AddNewFoodActivity add = Drive.next(log, AddNewFoodActivity.class);
        Drive.settle();
        Drive.type(add, R.id.food_name, name);
        Drive.type(add, R.id.food_brand, "Home");
        Drive.type(add, R.id.unit_quantity, quantity);
        Drive.pick(add, R.id.units_selector, unit);
        if (customUnit != null) {
            // A unit row meant as "User Defined" must reveal the custom unit field.
            assertEquals(View.VISIBLE, add.findViewById(R.id.custom_unit_area).getVisibility());
            Drive.type(add, R.id.custom_unit_name, customUnit);
        }
        Drive.type(add, R.id.calories, calories);
        Drive.type(add, R.id.protein, "12");
        // New foods start unticked, which makes them private; a click ticks the box and makes the
        // food public.
        assertEquals(R.drawable.icon_check_off, Drive.art(add.findViewById(R.id.check_box)));
        if (open) {
            Drive.click(add, R.id.check_box);
        }
        Drive.click(add, R.id.log_bottom_add_btn);
        Drive.until(add::isFinishing);
        // The screen finishes with result code 10, and the toast wording reflects the private or
        // public choice.
        assertEquals(10, shadowOf(add).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(open ? "Your newly created public" : "Your newly created private"));
    }

    /** Long-presses a row of the day's list, which opens EditMealActivity. */
    static EditMealActivity openMeal(LogFoodActivity log, int row) {
        ListView list = log.findViewById(R.id.log_exercise_history_list);
        // Calls the long-click listener directly with no row view, at the given position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        EditMealActivity edit = Drive.next(log, EditMealActivity.class);
        Drive.settle();
        return edit;
    }

    /** Hands the result of a closed screen back to the one that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Robolectric does not pass a finished screen's result back on its own, so it is handed
        // over here with the closing screen's intent, its result code and no data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
        Drive.settle();
    }

    @Test
    public void searchAndPickShowsUnitsAndNutrition() {
        LogFoodActivity log = open();
        ListView found = log.findViewById(R.id.food_list);
        // With two letters the dropdown stays hidden.
        Drive.type(log, R.id.food_name_editor, "ri");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, found.getVisibility());
        search(log, "rice");
        Drive.settle();
        // Both rice foods match, with white rice first.
        assertEquals(Arrays.asList("White rice, cooked", "Brown rice, cooked"), rows(log, R.id.food_list, R.id.list_item_title_tv));

        found.performItemClick(null, 0, 0);
        assertEquals("White rice, cooked", text(log, R.id.food_name_editor));
        assertEquals("CUP", text(log, R.id.unit_name));
        // One cup gives 205 at the top row; quantity 2 gives 410 (2 × 205), and row 11 shows 8.60.
        Drive.until(() -> rows(log, R.id.log_food_nutrition_list, R.id.value).get(0).equals("205"));
        Drive.type(log, R.id.food_quantity_editor, "2");
        Drive.until(() -> rows(log, R.id.log_food_nutrition_list, R.id.value).get(0).equals("410"));
        assertEquals("8.60", rows(log, R.id.log_food_nutrition_list, R.id.value).get(11));

        // Unit row 1 switches to grams, and the totals are worked out again for that unit.
        Drive.pick(log, R.id.units_selector, 1);
        assertEquals("G", text(log, R.id.unit_name));
        Drive.until(() -> rows(log, R.id.log_food_nutrition_list, R.id.value).get(0).equals("3"));
    }

    @Test
    public void savingWithoutAFoodPickedIsRefused() {
        LogFoodActivity log = open();
        clickFor(log, R.id.save_btn, "You must enter a food name.");
        search(log, "apple").performItemClick(null, 0, 0);
        // A quantity of 0 is refused with its own message.
        Drive.type(log, R.id.food_quantity_editor, "0");
        clickFor(log, R.id.save_btn, "Quantity must be greater than 0.");

        ListView found = search(log, "pizzaz");
        // The no-match row copies the typed text in as the name, and saving that is refused as an
        // invalid food.
        found.performItemClick(null, 0, 0);
        assertEquals("pizzaz", text(log, R.id.food_name_editor));
        clickFor(log, R.id.save_btn, "Invalid food.");
        Drive.settle();
        // No meal was logged by any of the refused saves.
        assertEquals(Arrays.asList(), day(log));
    }

    @Test
    public void logMealsForADateAndTime() {
        LogFoodActivity log = open();
        logMeal(log, "oatmeal", "2", 7, 30);
        // Two servings of oatmeal count as 332.
        assertEquals(Arrays.asList("07:30 A.M. Oatmeal, cooked 332"), day(log));
        logMeal(log, "apple", "1", 12, 5);
        List<String> today = Arrays.asList("07:30 A.M. Oatmeal, cooked 332", "12:05 P.M. Apple, raw 95");
        // Rows are ordered by time.
        assertEquals(today, day(log));

        pickDay(log, 1);
        Drive.settle();
        assertEquals(Arrays.asList(), day(log));
        logMeal(log, "banana", "2", 13, 15);
        // After a save the screen is back on today, so the banana only shows once yesterday is
        // picked again; two bananas count as 210.
        assertEquals(today, day(log));
        pickDay(log, 1);
        Drive.settle();
        assertEquals(Arrays.asList("01:15 P.M. Banana, raw 210"), day(log));
    }

    @Test
    public void editAPastMealKeepsItsDayAndDeleteOne() {
        LogFoodActivity log = open();
        // Each save sends the screen back to today, so yesterday is picked again before every
        // meal.
        pickDay(log, 1);
        logMeal(log, "banana", "2.5", 8, 0);
        pickDay(log, 1);
        logMeal(log, "apple", "1", 9, 0);
        pickDay(log, 1);
        Drive.settle();
        ListView list = log.findViewById(R.id.log_exercise_history_list);
        // Tapping a row loads the meal for editing and turns the button into Update.
        list.performItemClick(null, 0, 0);
        assertEquals("Update", text(log, R.id.save_btn));
        assertEquals("Banana, raw", text(log, R.id.food_name_editor));
        assertEquals("2.5", text(log, R.id.food_quantity_editor));
        Drive.type(log, R.id.food_quantity_editor, "");
        clickFor(log, R.id.save_btn, "You must enter a quantity.");
        Drive.type(log, R.id.food_quantity_editor, "3");
        pickTime(log, 10, 30);
        clickFor(log, R.id.save_btn, "You have successfully updated the food item.");
        Drive.settle();
        // After the update the screen returns to today with Add, which is empty.
        assertEquals("Add", text(log, R.id.save_btn));
        assertEquals(Arrays.asList(), day(log));
        pickDay(log, 1);
        Drive.settle();
        // The banana stays on yesterday with quantity 3 (315 = 3 × 105) and now sorts after the
        // apple because of its new time.
        assertEquals(Arrays.asList("09:00 A.M. Apple, raw 95", "10:30 A.M. Banana, raw 315"), day(log));

        // Row 0 is now the apple; deleting it leaves the banana.
        list.performItemClick(null, 0, 0);
        Drive.click(log, R.id.delete_btn);
        ShadowToast.reset();
        confirm();
        Drive.toast("You have successfully deleted the food item");
        pickDay(log, 1);
        Drive.settle();
        assertEquals(Arrays.asList("10:30 A.M. Banana, raw 315"), day(log));
    }

    @Test
    public void tabsListRecentMineAndFavouriteFoods() {
        LogFoodActivity log = open();
        FavoriteButton favourite = log.findViewById(R.id.favor_btn);
        Drive.click(log, R.id.favor_btn);
        // Favouring with no food picked leaves the button unchecked.
        assertFalse(favourite.isButtonChecked());
        logMeal(log, "apple", "1", 8, 0);
        logMeal(log, "banana", "1", 9, 0);
        // Unit row 5 and custom unit row 14 with "jar"; both foods are private.
        addFood(log, "Protein pancake", "2", 5, null, "300", false);
        addFood(log, "Green smoothie", "1", 14, "jar", "150", false);
        ListView list = log.findViewById(R.id.log_food_recent_list);

        Drive.click(log, R.id.food_recent_tab);
        Drive.settle();
        // The recent tab lists the latest logged food first.
        assertEquals(Arrays.asList("Banana, raw", "Apple, raw"), rows(log, R.id.log_food_recent_list, R.id.name));
        // Row 1 is the apple; favouring it checks the button.
        list.performItemClick(null, 1, 1);
        assertEquals("Apple, raw", text(log, R.id.food_name_editor));
        Drive.click(log, R.id.favor_btn);
        Drive.settle();
        assertTrue(favourite.isButtonChecked());
        search(log, "banana").performItemClick(null, 0, 0);
        Drive.click(log, R.id.favor_btn);
        Drive.settle();
        Drive.click(log, R.id.food_favorite_tab);
        Drive.settle();
        // Favourites are listed in the order they were favoured.
        assertEquals(Arrays.asList("Apple, raw", "Banana, raw"), rows(log, R.id.log_food_recent_list, R.id.name));
        list.performItemClick(null, 0, 0);
        assertTrue(favourite.isButtonChecked());
        // Unfavouring the apple leaves only the banana.
        Drive.click(log, R.id.favor_btn);
        Drive.settle();
        assertFalse(favourite.isButtonChecked());
        Drive.click(log, R.id.food_favorite_tab);
        Drive.settle();
        assertEquals(Arrays.asList("Banana, raw"), rows(log, R.id.log_food_recent_list, R.id.name));
        // the no-match row picks no food
        search(log, "pizzaz").performItemClick(null, 0, 0);

        Drive.click(log, R.id.food_mine_tab);
        Drive.settle();
        // Foods created in addFood show under Mine in creation order.
        assertEquals(Arrays.asList("Protein pancake", "Green smoothie"), rows(log, R.id.log_food_recent_list, R.id.name));
        // The row's source icon asks to delete that food, and the confirmation removes it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.source_icon).performClick();
        ShadowToast.reset();
        confirm();
        Drive.toast("You have successfully deleted the food item.");
        Drive.settle();
        assertEquals(Arrays.asList("Green smoothie"), rows(log, R.id.log_food_recent_list, R.id.name));
    }

    @Test
    public void newFoodsWithServerOrOwnUnitsAppearUnderMine() {
        LogFoodActivity log = open();
        addFood(log, "Protein pancake", "2", 5, null, "300", false);
        // The smoothie is made public this time, and it still shows under Mine next to the private
        // pancake.
        addFood(log, "Green smoothie", "1", 14, "jar", "150", true);
        Drive.click(log, R.id.food_mine_tab);
        Drive.settle();
        assertEquals(Arrays.asList("Protein pancake", "Green smoothie"), rows(log, R.id.log_food_recent_list, R.id.name));

        ((ListView) log.findViewById(R.id.log_food_recent_list)).performItemClick(null, 0, 0);
        Drive.settle();
        // Picking a created food fills its unit, its unit quantity 2 and its 300 calories.
        assertEquals("PIECE", text(log, R.id.unit_name));
        assertEquals("2", text(log, R.id.food_quantity_editor));
        assertEquals("300", rows(log, R.id.log_food_nutrition_list, R.id.value).get(0));
        ((ListView) log.findViewById(R.id.log_food_recent_list)).performItemClick(null, 1, 1);
        Drive.settle();
        // The custom unit "jar" shows as JAR, and row 11 shows 12.00, the same value as the 12
        // typed for protein in addFood, at quantity 1.
        assertEquals("JAR", text(log, R.id.unit_name));
        assertEquals("12.00", rows(log, R.id.log_food_nutrition_list, R.id.value).get(11));
    }

    @Test
    public void newFoodMissingBrandUnitOrCaloriesIsRefused() {
        LogFoodActivity log = open();
        Drive.click(log, R.id.log_food_new_link);
        AddNewFoodActivity add = Drive.next(log, AddNewFoodActivity.class);
        Drive.settle();
        Drive.type(add, R.id.food_name, "Pancake");
        // The checks run in order: brand, then unit, then calories, so each message appears only
        // after the previous field is filled.
        clickFor(add, R.id.log_bottom_add_btn, "You must enter a food brand.");
        Drive.type(add, R.id.food_brand, "Home");
        Drive.type(add, R.id.unit_quantity, "1");
        clickFor(add, R.id.log_bottom_add_btn, "You must enter a unit of measure.");
        Drive.pick(add, R.id.units_selector, 5);
        clickFor(add, R.id.log_bottom_add_btn, "You must enter a value for Calories.");
        // No save went through, so the screen stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void editMealScreenEditsDeletesAndFavouritesALoggedMeal() {
        LogFoodActivity log = open();
        pickDay(log, 1);
        logMeal(log, "apple", "1", 8, 0);
        pickDay(log, 1);
        logMeal(log, "banana", "1", 9, 0);
        pickDay(log, 1);
        Drive.settle();

        // Row 0 of yesterday is the apple logged at 8:00.
        EditMealActivity edit = openMeal(log, 0);
        assertEquals("Apple, raw", text(edit, R.id.food_name));
        assertEquals(R.drawable.love_gray, Drive.art(edit.findViewById(R.id.love_icon)));
        assertEquals("MEDIUM", text(edit, R.id.unit_name));
        assertEquals("95", text(edit, R.id.nutritin_val1));
        // Favouring toggles the food in the shared cache: one click adds it and a second click
        // removes it.
        Drive.click(edit, R.id.favorite_btn);
        Drive.settle();
        assertTrue(AppData.getMedifastCache().isFoodFavorite("101"));
        Drive.click(edit, R.id.favorite_btn);
        Drive.settle();
        assertFalse(AppData.getMedifastCache().isFoodFavorite("101"));
        Drive.type(edit, R.id.food_quantity_editor, "");
        clickFor(edit, R.id.save_btn, "You must enter a quantity.");
        Drive.type(edit, R.id.food_quantity_editor, "2");
        // Calories update as the quantity is typed: 2 × 95 = 190.
        assertEquals("190", text(edit, R.id.nutritin_val1));
        pickTime(edit, 10, 0);
        clickFor(edit, R.id.save_btn, "You have successfully updated the food item.");
        back(edit, log);
        // The edit stays on yesterday, and the new 10:00 time moves the apple after the banana.
        assertEquals(Arrays.asList("09:00 A.M. Banana, raw 105", "10:00 A.M. Apple, raw 190"), day(log));

        // Row 0 is now the banana, which is deleted.
        edit = openMeal(log, 0);
        Drive.click(edit, R.id.delete_btn);
        ShadowToast.reset();
        confirm();
        Drive.toast("You have successfully deleted the food item");
        back(edit, log);
        assertEquals(Arrays.asList("10:00 A.M. Apple, raw 190"), day(log));
    }
}
