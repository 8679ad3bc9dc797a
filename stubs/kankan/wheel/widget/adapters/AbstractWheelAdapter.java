/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which is not served by any registry:
 * only the members this app calls, written from its callers (widget/CalendarDialog).
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /** The view for the item at index (0 .. getItemsCount() - 1). */
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    /** The view shown in the slots before the first item and after the last; null for a blank slot. */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }
}
