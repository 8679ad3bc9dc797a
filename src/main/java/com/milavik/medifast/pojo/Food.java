/*
 * Holds one food as Gson reads it from the server, and sits nested inside LogFood and
 * LogFoodRecord entries. The id and default quantity travel as text, so callers parse them.
 * toString prints unit and units through Unit's own toString.
 */
package com.milavik.medifast.pojo;

import java.util.List;

/**
 * A food with the units it can be logged in. unit is the unit of a logged entry, units all the
 * food's units.
 */
public class Food {

	private String id;
	private String foodName;
	/**
	 * Text, not a number; a reply without this field leaves it null rather than 0.
	 */
	private String defaultQty;
	private String img;
	/**
	 * False when the reply has no favorite field, since Gson leaves the primitive at its default.
	 */
	private boolean favorite;
	private Unit unit;
	private List<Unit> units;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getDefaultQty() {
		return defaultQty;
	}

	public void setDefaultQty(String defaultQty) {
		this.defaultQty = defaultQty;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public List<Unit> getUnits() {
		return units;
	}

	public void setUnits(List<Unit> units) {
		this.units = units;
	}

	@Override
	public String toString() {
		return "Food [id=" + id + ", foodName=" + foodName + ", defaultQty=" + defaultQty + ", img=" + img
				+ ", favorite=" + favorite + ", unit=" + unit + ", units=" + units + "]";
	}
}
