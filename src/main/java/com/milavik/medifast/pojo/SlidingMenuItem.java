package com.milavik.medifast.pojo;

/**
 * A row of the sliding menu. type says which screen it opens: 1 profile, 2 dashboard, 3 coach
 * console, 4 apps and devices, 5 settings, 6 log out. icon is a drawable resource id.
 */
public class SlidingMenuItem {

	private String title;
	/**
	 * The type, not the row's position, decides which screen opens. Reordering rows keeps each
	 * action as long as its type stays.
	 */
	private int type;
	/**
	 * This is a resource id, so 0 means no drawable.
	 */
	private int icon;

	public SlidingMenuItem(String title, int type, int icon) {
		this.title = title;
		this.type = type;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		return "SlidingMenuItem [title=" + title + ", type=" + type + ", icon=" + icon + "]";
	}
}
