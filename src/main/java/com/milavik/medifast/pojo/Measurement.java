/*
 * Groups five body measurements, each a MeasurementItem that stays null until its setter runs.
 * There is no declared constructor, so the default one creates an empty instance. toString embeds
 * each item's own text and prints null for any unset part.
 */
package com.milavik.medifast.pojo;

public class Measurement {

	private MeasurementItem chest;

	private MeasurementItem hips;

	private MeasurementItem upperArm;

	private MeasurementItem waist;

	private MeasurementItem thighs;

	public MeasurementItem getChest() {
		return chest;
	}

	public void setChest(MeasurementItem chest) {
		this.chest = chest;
	}

	public MeasurementItem getHips() {
		return hips;
	}

	public void setHips(MeasurementItem hips) {
		this.hips = hips;
	}

	public MeasurementItem getUpperArm() {
		return upperArm;
	}

	public void setUpperArm(MeasurementItem upperArm) {
		this.upperArm = upperArm;
	}

	public MeasurementItem getWaist() {
		return waist;
	}

	public void setWaist(MeasurementItem waist) {
		this.waist = waist;
	}

	public MeasurementItem getThighs() {
		return thighs;
	}

	public void setThighs(MeasurementItem thighs) {
		this.thighs = thighs;
	}

	@Override
	public String toString() {
		return "Measurement [chest=" + chest + ", hips=" + hips + ", upperArm=" + upperArm + ", waist=" + waist
				+ ", thighs=" + thighs + "]";
	}

}
