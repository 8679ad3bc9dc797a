/*
 * In-memory store for the app's data: exercise categories, exercises keyed by category id, water,
 * weight and exercise logs, foods, favorite foods, units, weight centers and the user's session
 * fields. All of it sits in public mutable fields that callers fill and read directly, since none
 * of the methods here load data. The methods are linear-scan lookups and searches over those
 * collections, plus two arrow-icon pickers that read MedifastConfig.CURRENT_APP. AppData builds
 * one instance in its onCreate and hands it out through getMedifastCache.
 */
package com.milavik.medifast;

import android.annotation.SuppressLint;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.pojo.Center;
import com.milavik.medifast.pojo.CoachConsoleSettings;
import com.milavik.medifast.pojo.Exercise;
import com.milavik.medifast.pojo.ExerciseCategory;
import com.milavik.medifast.pojo.Food;
import com.milavik.medifast.pojo.LogExercise;
import com.milavik.medifast.pojo.LogWater;
import com.milavik.medifast.pojo.LogWeight;
import com.milavik.medifast.pojo.Unit;
import com.milavik.medifast.pojo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MedifastCache {
	public static WSClient coachInfo;
	public List<ExerciseCategory> exerciseCategoryList = new ArrayList<ExerciseCategory>();
	public Map<String, List<Exercise>> exercisesCache = new HashMap<String, List<Exercise>>();
	public Map<String, LogWater> waterCache = new HashMap<String, LogWater>();
	public Map<String, List<LogWeight>> weightListCache = new HashMap<String, List<LogWeight>>();
	public Map<String, List<LogExercise>> exerciseListCache = new HashMap<String, List<LogExercise>>();
	public List<Food> foodListCache = new ArrayList<Food>();
	public List<Food> favoriteFoods = new ArrayList<Food>();
	public List<Unit> foodUnitCache = new ArrayList<Unit>();
	public List<Center> weight_centers = new ArrayList<Center>();
	public String currentWeight;
	public String userId;
	public String userToken;
	public User user;
	public CoachConsoleSettings setting;
	
	/**
	 * Returns null if either id is null or the category has no cached list; the loop does not
	 * break, so if several exercises share the id the last one wins.
	 */
	public Exercise getExercise(String exerciseCategoryId, String exerciseId) {
		Exercise exercise = null;
		if(exerciseCategoryId == null || exerciseId == null) {
			return exercise;
		}
		List<Exercise> exerciseList = exercisesCache.get(exerciseCategoryId);
		if(exerciseList != null) {
			for(Exercise exerciseEntry : exerciseList) {
				if(exerciseId.equals(exerciseEntry.getId())) {
					exercise = exerciseEntry;
				}
			}
		}
		return exercise;
	}
	
	/**
	 * Exact, case-sensitive name match; returns the first hit, or null when no unit matches.
	 */
	public Unit getFoodUnitByName(String unitName) {
		for (Unit unit : foodUnitCache) {
			if (unit.getName().equals(unitName)) {
				return unit;
			}
		}
		return null;
	}
	
	/**
	 * Unlike getExercise, this stops at the first category with a matching id.
	 */
	public ExerciseCategory getExerciseCategoryById(String id) {
		ExerciseCategory exerciseCategory = null;
		if (exerciseCategoryList != null) {
			for (ExerciseCategory item : exerciseCategoryList) {
				if (item.getId().equals(id)) {
					exerciseCategory = item;
					break;
				}
			}
		}
		return exerciseCategory;
	}

	public List<Food> searchFoodByName(String foodName) {
		List<Food> foodList = new ArrayList<Food>();
		for (Food food : foodListCache) {
			// The contains match is case-sensitive, so "Bar" does not match "protein bar"; an
			// empty foodName matches every food.
			if (food.getFoodName().contains(foodName)) {
				foodList.add(food);
			}
		}
		return foodList;
	}
	
	/**
	 * Clears and refills the same list object instead of replacing it, so any reference to
	 * favoriteFoods held elsewhere sees the new contents.
	 */
	public void resetFavoriteFoodList(List<Food> foodList) {
		favoriteFoods.clear();
		favoriteFoods.addAll(foodList);
	}
	
	public boolean isFoodFavorite(String foodId) {
		if (favoriteFoods != null) {
			for (Food food : favoriteFoods) {
				if (food.getId().equals(foodId)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Removes through the iterator so the list can change during the scan; every entry with the id
	 * is removed, not just the first.
	 */
	public void removeFoodFromFavor(String foodId) {
		if (favoriteFoods != null) {
			Iterator<Food> it = favoriteFoods.iterator();
			while (it.hasNext()) {
				Food food = it.next();
				if (food.getId().equals(foodId)) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * There is no duplicate check: adding a food already present leaves two entries, and
	 * removeFoodFromFavor would then drop both.
	 */
	public void addFoodToFavor(Food food) {
		if (favoriteFoods != null) {
			favoriteFoods.add(food);
		}
	}

	/**
	 * Orange arrow for DIRECT and for any unlisted app value; TSFL and WCC share the same brown
	 * drawable.
	 */
	public int getArrowDownResource() {
		int resID = R.drawable.icon_down_orange;
		switch (MedifastConfig.CURRENT_APP) {
		case Constants.TSFL:
			resID = R.drawable.arrow_down_brown;
			break;
		case Constants.WCC:
			resID = R.drawable.arrow_down_brown;
			break;
		}
		return resID;
	}

	/**
	 * Same brand mapping as getArrowDownResource, with the up-pointing drawables.
	 */
	public int getArrowUpResource() {
		int resID = R.drawable.icon_up_orange;
		switch (MedifastConfig.CURRENT_APP) {
		case Constants.TSFL:
			resID = R.drawable.arrow_up_brown;
			break;
		case Constants.WCC:
			resID = R.drawable.arrow_up_brown;
			break;
		}
		return resID;
	}

	/**
	 * Returns null for null or blank input. The match is case-insensitive on Center.toString()
	 * against the trimmed query, so "  Main " finds a center whose text is "Downtown MAIN".
	 * toLowerCase uses the device locale, which the annotation stops lint from flagging. When
	 * nothing matches, the list holds one placeholder center named "No matches found." with a null
	 * id, so the result is never empty.
	 */
	@SuppressLint("DefaultLocale")
	public List<Center> searchCenterByName(String centerName) {
		if (centerName == null || centerName.trim().length() == 0) {
			return null;
		}
		List<Center> centerList = new ArrayList<Center>();
		for (Center center : weight_centers) {
			if (center.toString().toLowerCase().contains(centerName.toLowerCase().trim())) {
				centerList.add(center);
			}
		}
		if (centerList.size() == 0) {
			Center center = new Center();
			center.setName("No matches found.");
			center.setId(null);
			centerList.add(center);
		}
		return centerList;
	}

	/**
	 * Returns the first center whose getCenterId equals centerId, or null if none does.
	 */
	public Center searchCenterById(String centerId) {
		Center result = null;
		for (Center center : weight_centers) {
			if (center.getCenterId().equals(centerId)) {
				result = center;
				break;
			}
		}
		return result;
	}
}
