/*
 * Holds summary figures grouped into weight, water, sleep, exercise and nutrition, each in its own
 * inner class, with highest and lowest entries stored as a user name and value pair. Every figure
 * is a String, so callers parse numbers themselves and must expect any text, or null when a field
 * was never set. The classes only carry data through getters, setters and toString; nothing here
 * computes or checks a value. Field names mix camelCase and underscores; if a name-based mapper
 * such as Gson fills these classes, each name is the key it reads, so renaming a field stops that
 * value loading.
 */
package com.milavik.medifast.pojo;

/**
 * Any of the five groups may be null when unset; toString then prints "null" in its place.
 */
public class AggregateData {
	private AggregateWeight weight;
	private AggregateWater water;
	private AggregateSleep sleep;
	private AggregateExercise exercise;
	private AggregateNutrition nutrition;
	public AggregateWeight getWeight() {
		return weight;
	}
	public void setWeight(AggregateWeight weight) {
		this.weight = weight;
	}
	public AggregateWater getWater() {
		return water;
	}
	public void setWater(AggregateWater water) {
		this.water = water;
	}
	public AggregateSleep getSleep() {
		return sleep;
	}
	public void setSleep(AggregateSleep sleep) {
		this.sleep = sleep;
	}
	public AggregateExercise getExercise() {
		return exercise;
	}
	public void setExercise(AggregateExercise exercise) {
		this.exercise = exercise;
	}
	public AggregateNutrition getNutrition() {
		return nutrition;
	}
	public void setNutrition(AggregateNutrition nutrition) {
		this.nutrition = nutrition;
	}
	
	/**
	 * Nests each group's own toString output, so one call prints the whole tree down to the name
	 * and value pairs.
	 */
	@Override
	public String toString() {
		return "AggregateData [weight=" + weight + ", water=" + water
				+ ", sleep=" + sleep + ", exercise=" + exercise
				+ ", nutrition=" + nutrition + "]";
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing AggregateData, as in
	 * data.new UsernameAndValue(). The weight, water and sleep groups share it for their top and
	 * bottom entries.
	 */
	public class UsernameAndValue {
		private String uservalue;
		private String  username ;
		public String getUservalue() {
			return uservalue;
		}
		public void setUservalue(String uservalue) {
			this.uservalue = uservalue;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		@Override
		public String toString() {
			return "HighestWeightLoss [uservalue=" + uservalue + ", username="
					+ username + "]";
		}
		
	}
	
	/**
	 * Weight summary; the highest and lowest losses each carry the user who had them along with
	 * the value.
	 */
	public class AggregateWeight{
		//总减重
		private String totalWeightLoss;
		//平均减重
		private String avgWeightLoss;
		//平均bmi
		private String avgBmi;
		/**
		 * Average body fat as text, held like the other averages.
		 */
		private String avgBodyFat;
		//最大减重
		private UsernameAndValue highestWeightLoss;
		//最小减重
		private UsernameAndValue lowestWeightLoss;
		public String getTotalWeightLoss() {
			return totalWeightLoss;
		}
		public void setTotalWeightLoss(String totalWeightLoss) {
			this.totalWeightLoss = totalWeightLoss;
		}
		public String getAvgWeightLoss() {
			return avgWeightLoss;
		}
		public void setAvgWeightLoss(String avgWeightLoss) {
			this.avgWeightLoss = avgWeightLoss;
		}
		public String getAvgBmi() {
			return avgBmi;
		}
		public void setAvgBmi(String avgBmi) {
			this.avgBmi = avgBmi;
		}
		public String getAvgBodyFat() {
			return avgBodyFat;
		}
		public void setAvgBodyFat(String avgBodyFat) {
			this.avgBodyFat = avgBodyFat;
		}
		public UsernameAndValue getHighestWeightLoss() {
			return highestWeightLoss;
		}
		public void setHighestWeightLoss(UsernameAndValue highestWeightLoss) {
			this.highestWeightLoss = highestWeightLoss;
		}
		public UsernameAndValue getLowestWeightLoss() {
			return lowestWeightLoss;
		}
		public void setLowestWeightLoss(UsernameAndValue lowestWeightLoss) {
			this.lowestWeightLoss = lowestWeightLoss;
		}
		@Override
		public String toString() {
			return "AggregateWeight [totalWeightLoss=" + totalWeightLoss
					+ ", avgWeightLoss=" + avgWeightLoss + ", avgBmi=" + avgBmi
					+ ", avgBodyFat=" + avgBodyFat + ", highestWeightLoss="
					+ highestWeightLoss + ", lowestWeightLoss="
					+ lowestWeightLoss + "]";
		}
		
		
	}
	
	/**
	 * Water summary, with underscore field names unlike the weight group.
	 */
	public class AggregateWater{
		//累计饮水
		private String total_water_consumed;
		//平均饮水
		private String avg_daily_water;
		/**
		 * The users with the highest and lowest daily water figure, each paired with that figure.
		 */
		private UsernameAndValue highest_daily;
		private UsernameAndValue lowest_daily;
		public String getTotal_water_consumed() {
			return total_water_consumed;
		}
		public void setTotal_water_consumed(String total_water_consumed) {
			this.total_water_consumed = total_water_consumed;
		}
		public String getAvg_daily_water() {
			return avg_daily_water;
		}
		public void setAvg_daily_water(String avg_daily_water) {
			this.avg_daily_water = avg_daily_water;
		}
		public UsernameAndValue getHighest_daily() {
			return highest_daily;
		}
		public void setHighest_daily(UsernameAndValue highest_daily) {
			this.highest_daily = highest_daily;
		}
		public UsernameAndValue getLowest_daily() {
			return lowest_daily;
		}
		public void setLowest_daily(UsernameAndValue lowest_daily) {
			this.lowest_daily = lowest_daily;
		}
		@Override
		public String toString() {
			return "AggregateWater [total_water_consumed="
					+ total_water_consumed + ", avg_daily_water="
					+ avg_daily_water + ", highest_daily=" + highest_daily
					+ ", lowest_daily=" + lowest_daily + "]";
		}
		
		
	}
	
	/**
	 * Sleep summary: totals and averages as text, plus the users with the highest and lowest daily
	 * average.
	 */
	public class AggregateSleep{
		private String totalSleep;//总计睡眠
		private String averageSleep;//平均睡眠
		private String averageAwake;//平均清醒
		private String averageRestless;//平均不安
		private UsernameAndValue highestdailyavg;//最大睡眠
		private UsernameAndValue lowestdailyavg;//最小睡眠
		public String getTotalSleep() {
			return totalSleep;
		}
		public void setTotalSleep(String totalSleep) {
			this.totalSleep = totalSleep;
		}
		public String getAverageSleep() {
			return averageSleep;
		}
		public void setAverageSleep(String averageSleep) {
			this.averageSleep = averageSleep;
		}
		public String getAverageAwake() {
			return averageAwake;
		}
		public void setAverageAwake(String averageAwake) {
			this.averageAwake = averageAwake;
		}
		public String getAverageRestless() {
			return averageRestless;
		}
		public void setAverageRestless(String averageRestless) {
			this.averageRestless = averageRestless;
		}
		public UsernameAndValue getHighestdailyavg() {
			return highestdailyavg;
		}
		public void setHighestdailyavg(UsernameAndValue highestdailyavg) {
			this.highestdailyavg = highestdailyavg;
		}
		public UsernameAndValue getLowestdailyavg() {
			return lowestdailyavg;
		}
		public void setLowestdailyavg(UsernameAndValue lowestdailyavg) {
			this.lowestdailyavg = lowestdailyavg;
		}
		@Override
		public String toString() {
			return "AggregateSleep [totalSleep=" + totalSleep
					+ ", averageSleep=" + averageSleep + ", averageAwake="
					+ averageAwake + ", averageRestless=" + averageRestless
					+ ", highestdailyavg=" + highestdailyavg
					+ ", lowestdailyavg=" + lowestdailyavg + "]";
		}


		
	}
	
	/**
	 * Exercise summary; unlike the weight, water and sleep groups it has no highest or lowest
	 * entry.
	 */
	public class AggregateExercise{
		private String total_calories_burned;
		private String avg_duration;
		private String avg_calories_burnt;
		public String getTotal_calories_burned() {
			return total_calories_burned;
		}
		public void setTotal_calories_burned(String total_calories_burned) {
			this.total_calories_burned = total_calories_burned;
		}
		public String getAvg_duration() {
			return avg_duration;
		}
		public void setAvg_duration(String avg_duration) {
			this.avg_duration = avg_duration;
		}
		public String getAvg_calories_burnt() {
			return avg_calories_burnt;
		}
		public void setAvg_calories_burnt(String avg_calories_burnt) {
			this.avg_calories_burnt = avg_calories_burnt;
		}
		@Override
		public String toString() {
			return "AggregateExercise [total_calories_burned="
					+ total_calories_burned + ", avg_duration=" + avg_duration
					+ ", avg_calories_burnt=" + avg_calories_burnt + "]";
		}

		
	}
	
	/**
	 * Nutrition shares as text; nothing here checks that the three add up to 100 percent.
	 */
	public class AggregateNutrition{
		private String fatPercent;
		private String carbsPercent;
		private String proteinPercent;
		public String getFatPercent() {
			return fatPercent;
		}
		public void setFatPercent(String fatPercent) {
			this.fatPercent = fatPercent;
		}
		public String getCarbsPercent() {
			return carbsPercent;
		}
		public void setCarbsPercent(String carbsPercent) {
			this.carbsPercent = carbsPercent;
		}
		public String getProteinPercent() {
			return proteinPercent;
		}
		public void setProteinPercent(String proteinPercent) {
			this.proteinPercent = proteinPercent;
		}
		@Override
		public String toString() {
			return "AggregateNutrition [fatPercent=" + fatPercent
					+ ", carbsPercent=" + carbsPercent + ", proteinPercent="
					+ proteinPercent + "]";
		}

		
	}
	
}
