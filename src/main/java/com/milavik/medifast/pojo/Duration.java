package com.milavik.medifast.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * A date range passed between screens in an Intent, so it is Serializable.
 */
public class Duration implements Serializable {

	private Date startDate;
	private Date endDate;

	/**
	 * Both dates are stored as given, not copied, so changing a passed Date later changes this
	 * range.
	 */
	public Duration(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		return "Duration [startDate=" + startDate + ", endDate=" + endDate + "]";
	}
}
