/*
 * Shows a month, day and year wheel picker inside a BaseDialog and keeps one Calendar, cl, in step
 * with the wheels. The constructor builds each wheel from cl, and each wheel's change listener
 * writes its field back into cl. A month or year change then rebuilds the day wheel through
 * resetDayWheel, so its item count matches the new month's length. The left and right buttons pass
 * cl, as edited so far, to the registered listener's onCancel and onDone.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class CalendarDialog extends BaseDialog {
	
	/**
	 * Receives the button clicks; while null, clicks do nothing.
	 */
	private OnCalendarButtonClickListener listener ;
	
	private WheelView monthWheel ;
	private WheelView dayWheel ;
	private WheelView yearWheel ;
	
	/**
	 * Entry i labels Calendar month i, since Calendar.MONTH is zero-based with 0 for January.
	 */
	private String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"} ;
	
	/**
	 * Changed in place by all three wheel listeners. When the caller passes a Calendar, it is that
	 * same object, so the caller sees the edits.
	 */
	private Calendar cl ;

	public CalendarDialog(Context context, Calendar calendar) {
		super(context);
		// A null calendar starts the picker at the current date and time.
		this.cl = null == calendar ? Calendar.getInstance() : calendar ;
		initCalendarDialogView() ;
	}
	
	public void setOnButtonClickListener(OnCalendarButtonClickListener listener) {
		this.listener = listener ;
	}
	
	@Override
	public void onClick(View v) {
		// Both callbacks get the same cl the wheels have already changed, so onCancel also
		// receives the edited date. Any other view id is ignored.
		if (null != listener) {
			switch (v.getId()) {
				case R.id.left_btn:
					listener.onCancel(this, cl) ;
					break;
				case R.id.right_btn :
					listener.onDone(this, cl) ;
					break ;
				default :
					break ;
			}
		}
	}

	private void initCalendarDialogView() {
		// Inflated without a parent and handed to setDialogContent at the end of this method,
		// after every wheel is set up.
		View dialog = getLayoutInflater().inflate(R.layout.calendar_dialog, null) ;
		monthWheel = (WheelView) dialog.findViewById(R.id.calendar_month_wheel) ;
		dayWheel = (WheelView) dialog.findViewById(R.id.calendar_day_wheel) ;
		yearWheel = (WheelView) dialog.findViewById(R.id.calendar_year_wheel) ;
		
		
		monthWheel.setWheelBackground(R.drawable.wheel_background) ;
		monthWheel.setWheelForeground(R.drawable.wheel_foreground) ;
		monthWheel.setDrawShadows(false) ;
		monthWheel.setVisibleItems(5) ;
		
		monthWheel.setViewAdapter(new AbstractWheelAdapter() {
			@Override
			public int getItemsCount() {
				return months.length ;
			}
			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				View wheelView = getLayoutInflater().inflate(R.layout.range_options_item, null) ;
				final TextView text = (TextView) wheelView.findViewById(R.id.option_text) ;
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setText(months[index]) ;
				return wheelView ;
			}
			
			@Override
			public View getEmptyItem(View convertView, ViewGroup parent) {
				return null ;
			}
		}) ;
		
		
	    monthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// keep the day inside the new month instead of rolling over into the next one
				int day = cl.get(Calendar.DAY_OF_MONTH) ;
				// Dropping to day 1 first means the month change itself can never overflow. For
				// example, from the 31st, moving to month 1 in a non-leap year gives a maximum of
				// 28, so the day becomes min(31, 28) = 28.
				cl.set(Calendar.DAY_OF_MONTH, 1) ;
				cl.set(Calendar.MONTH, newValue) ;
				cl.set(Calendar.DAY_OF_MONTH, Math.min(day, cl.getActualMaximum(Calendar.DAY_OF_MONTH))) ;
				resetDayWheel() ;
			}
		}) ;
		monthWheel.setDrawShadows(false);
		// The wheel position equals Calendar.MONTH, which matches the order of the months array.
		monthWheel.setCurrentItem(cl.get(Calendar.MONTH)) ;
		
		
		dayWheel.setWheelBackground(R.drawable.wheel_background) ;
		dayWheel.setWheelForeground(R.drawable.wheel_foreground) ;
		dayWheel.setDrawShadows(false) ;
		dayWheel.setVisibleItems(5) ;
		dayWheel.setDrawShadows(false);
		// The day count comes from cl's current month, so a 30-day month gives items 1 to 30.
		dayWheel.setViewAdapter(new DeuxNumberAdapter(cl.getActualMaximum(Calendar.DAY_OF_MONTH), 1)) ;
		// The wheel index is the day minus one, so the 15th is index 14.
		dayWheel.setCurrentItem(cl.get(Calendar.DAY_OF_MONTH) - 1) ;
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turns the index back into a day, so index 14 sets the 15th. The item count was
				// built from cl's month, so the day stays in range.
				cl.set(Calendar.DATE, newValue + 1) ;
			}
		});
		
		
		yearWheel.setWheelBackground(R.drawable.wheel_background) ;
		yearWheel.setWheelForeground(R.drawable.wheel_foreground) ;
		yearWheel.setDrawShadows(false) ;
		yearWheel.setVisibleItems(5) ;
		yearWheel.setDrawShadows(false);
		int year = cl.get(Calendar.YEAR) ;
		// Items run from 1900 to 9999, 8100 in all, so the index is the year minus 1900.
		yearWheel.setViewAdapter(new DeuxNumberAdapter(9999, 1900)) ;
		yearWheel.setCurrentItem(year - 1900) ;
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year is cl's year moved by the same number of steps as the wheel, found from
				// the difference between indexes rather than from newValue alone.
				int year = cl.get(Calendar.YEAR) + (newValue - oldValue) ;
				// keep the day inside the month (e.g. Feb 29) instead of rolling over
				int day = cl.get(Calendar.DAY_OF_MONTH) ;
				cl.set(Calendar.DAY_OF_MONTH, 1) ;
				cl.set(Calendar.YEAR, year) ;
				cl.set(Calendar.DAY_OF_MONTH, Math.min(day, cl.getActualMaximum(Calendar.DAY_OF_MONTH))) ;
				resetDayWheel() ;
			}
		});
		
		this.setDialogTitle("CHANGE DATE");
		this.setDialogContent(dialog) ;
	}

	/**
	 * Rebuilds the day wheel for cl's current month. The old index plus one is the day shown
	 * before. If the new month is shorter, both the wheel and cl are pulled to its last day, so
	 * day 31 in a 30-day month becomes 30.
	 */
	private void resetDayWheel() {
		int maxDays = cl.getActualMaximum(Calendar.DATE) ;
		int currentIndex = dayWheel.getCurrentItem() + 1 ;
		dayWheel.setViewAdapter(new DeuxNumberAdapter(maxDays, 1)) ;
		if (currentIndex > maxDays) {
			currentIndex = maxDays ;
			cl.set(Calendar.DATE, maxDays) ;
		}
		// The second argument makes the wheel animate to its new position.
		dayWheel.setCurrentItem(currentIndex - 1, true) ;
	}
	
	/**
	 * Wheel adapter for a run of whole numbers from minNum up to maxNum; the item at index shows
	 * minNum + index.
	 */
	class DeuxNumberAdapter extends AbstractWheelAdapter {

		private int maxNum ;
		private int minNum ;
		
		public DeuxNumberAdapter(int maxNumber, int minNumber) {
			this.maxNum = maxNumber ;
			this.minNum = minNumber ;
		}
		
		@Override
		public int getItemsCount() {
			// The count is inclusive, so (31, 1) gives 31 items. When maxNum is not above minNum,
			// the wheel has no items.
			return maxNum > minNum ? maxNum - minNum + 1 : 0;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View wheelView = getLayoutInflater().inflate(R.layout.range_options_item, null) ;
			final TextView text = (TextView) wheelView.findViewById(R.id.option_text) ;
			// Adding the empty string turns the int into its decimal text.
			text.setText(minNum + index + "") ;
			return wheelView ;
		}
	}
	
	/**
	 * Callbacks for the dialog's two buttons. Each receives the dialog and the shared, already
	 * edited Calendar.
	 */
	public interface OnCalendarButtonClickListener {
		public void onCancel(CalendarDialog dialog, Calendar calendar) ;
		public void onDone(CalendarDialog dialog, Calendar calendar) ;
	}
}
