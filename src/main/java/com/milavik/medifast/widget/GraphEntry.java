package com.milavik.medifast.widget;

import java.util.List;

/**
 * One series of LocalGraphChart: its {x, y} points, its name, its type (TYPE_DASH or TYPE_DEVICE)
 * and whether it is drawn.
 */
public class GraphEntry {
	private List<float[]> dataSet;
	private String name;
	private int entryType;
	private boolean visiable;

	/**
	 * The list is kept as given, so points added later by the caller are drawn.
	 */
	public GraphEntry(List<float[]> dataSet, String name, int entryType, boolean visiable) {
		this.dataSet = dataSet;
		this.name = name;
		this.entryType = entryType;
		this.visiable = visiable;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<float[]> getDataSet() {
		return dataSet;
	}

	public int getEntryType() {
		return entryType;
	}

	public boolean isVisiable() {
		return visiable;
	}

	/**
	 * The only field that changes after construction; it shows or hides the series.
	 */
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}
}
