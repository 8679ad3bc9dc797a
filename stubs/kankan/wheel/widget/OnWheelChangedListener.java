/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which is not served by any registry:
 * only the members this app calls, written from its callers (widget/CalendarDialog).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** Called when the wheel's current item changes, by setCurrentItem or by dragging the wheel. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
