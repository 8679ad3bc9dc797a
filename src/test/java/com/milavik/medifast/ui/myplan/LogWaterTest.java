/*
 * Checks the water log screen, which counts cups and shows 8 ounces per cup, whether it is reached
 * from the dashboard or opened for a given day. The first test saves today and three days back and
 * reads both back. The second checks the cap on typed cups. The third fills the history with
 * records added to the server's store and pages through it.
 */
package com.milavik.medifast.ui.myplan;

import android.view.View;
import android.widget.ListView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class LogWaterTest extends LogScreens {
    private static final String SAVED = "You have successfully updated your water.";

    @Test
    public void cupsAreLoggedPerDayFromTheDashboardAndListedInTheHistory() {
        Drive.click(home, R.id.dashboard_water_entry);
        LogWaterActivity water = Drive.next(home, LogWaterActivity.class);
        // Lets the screen finish loading before its date is read.
        Drive.settle();
        assertEquals(DateUtils.formatMMMddyyyy(new Date()), text(water, R.id.date_tv));
        for (int i = 0; i < 3; i++) {
            Drive.click(water, R.id.uparrow_iv);
        }
        // Three up taps from no cups give 3 cups, shown as 3 × 8 = 24 ounces.
        assertEquals("24", text(water, R.id.oz_value_tv));
        save(water, R.id.log_btn, SAVED);

        Date earlier = new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        water = Drive.openForDay(LogWaterActivity.class, earlier);
        Drive.type(water, R.id.cups_et, "5");
        // Typing 5 and then tapping down leaves 4 cups on the earlier day.
        Drive.click(water, R.id.downarrow_iv);
        save(water, R.id.log_btn, SAVED);

        water = Drive.openForDay(LogWaterActivity.class, new Date());
        assertEquals("3", text(water, R.id.cups_et));
        ListView history = (ListView) water.findViewById(R.id.listview);
        assertEquals(2, history.getAdapter().getCount());
        View first = history.getAdapter().getView(0, null, history);
        // Row 0 holds the earlier day's 4, not today's 3, so this history lists the oldest first.
        assertEquals("4", text(first, R.id.value_tv));
        assertEquals(DateUtils.format(earlier, "MM/dd/yy"), text(first, R.id.date_tv));

        pickDay(water, earlier);
        assertEquals("4", text(water, R.id.cups_et));
        assertEquals("32", text(water, R.id.oz_value_tv));
        // a day with nothing logged shows no cups
        pickDay(water, new Date(earlier.getTime() - 24 * 3600 * 1000L));
        assertEquals("", text(water, R.id.cups_et));
        // When no cups are set, the ounce text is blank rather than 0.
        assertEquals("", text(water, R.id.oz_value_tv));
    }

    @Test
    public void tooManyCupsAreCappedAndNoNumberShowsNoOunces() {
        LogWaterActivity water = Drive.openForDay(LogWaterActivity.class, MONDAY);
        Drive.type(water, R.id.cups_et, "200");
        // Typing 200 is capped to 124 cups, which gives 124 × 8 = 992 ounces.
        assertEquals("124", text(water, R.id.cups_et));
        assertEquals("992", text(water, R.id.oz_value_tv));
        Drive.type(water, R.id.cups_et, "");
        // Clearing the cups field leaves the ounce text empty.
        assertEquals("", text(water, R.id.oz_value_tv));
    }

    private static int arrow(LogWaterActivity water, int id) {
        // Reads which drawable a history arrow shows, so that a gray arrow can be told from an
        // orange one.
        return Drive.art(water.findViewById(id));
    }

    @Test
    public void theHistoryCoversThirtyDaysInPagesOfFive() {
        // These are eight days from 0 to 31 before Monday, and the record 31 days back falls
        // outside the listed range.
        for (int daysBack : new int[] {0, 1, 2, 5, 9, 20, 30, 31}) {
            addRecord("water", LocalDate.of(2024, 3, 4).minusDays(daysBack).toString(), "quantity", "2");
        }
        // March 1 is 3 days before Monday, so this is a ninth record, with a fractional quantity.
        addRecord("water", "2024-03-01", "quantity", "1.05");
        LogWaterActivity water = Drive.openForDay(LogWaterActivity.class, MONDAY);
        ListView history = (ListView) water.findViewById(R.id.listview);
        // The nine records less the one 31 days back leave eight, listed oldest first as 30, 20,
        // 9, 5, 3 and so on. That puts March 1's 1.05 at position 4.
        assertEquals(8, history.getAdapter().getCount());
        assertEquals("1.05", text(history.getAdapter().getView(4, null, history), R.id.value_tv));
        assertEquals(R.drawable.arrow_up_gray, arrow(water, R.id.history_pre_btn));
        assertEquals(R.drawable.icon_down_orange, arrow(water, R.id.history_next_btn));
        // After two taps forward, next turns gray and previous turns orange. One tap back turns
        // previous gray again.
        Drive.click(water, R.id.history_next_btn);
        Drive.click(water, R.id.history_next_btn);
        assertEquals(R.drawable.icon_up_orange, arrow(water, R.id.history_pre_btn));
        assertEquals(R.drawable.arrow_down_gray, arrow(water, R.id.history_next_btn));
        Drive.click(water, R.id.history_pre_btn);
        assertEquals(R.drawable.arrow_up_gray, arrow(water, R.id.history_pre_btn));
    }
}
