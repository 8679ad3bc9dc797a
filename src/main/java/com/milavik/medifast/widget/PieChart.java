/*
 * Fills the view with a background color, draws pieDatas as slices sized in proportion to their
 * values, then draws white lines from the center along each slice boundary. The pie sits in the
 * largest centered square that fits the view. The first slice ends at the top and the rest follow
 * clockwise, each using the color at its own index in pieColors. The setters only store values and
 * do not redraw, so callers must invalidate the view after changing them.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View{
	public enum LegendAlign{
		left,right,top,bottom;
	}
	
	/**
	 * Colors pair with pieDatas by index, so there must be at least as many colors as values.
	 */
	private int[] pieColors = {0xFFFF6D0F,0xFF6BC04B,0xFF029BDF};
	private String[] legends = {"FAT","CARBS","PROTEIN"};
	private int bkgColor = 0xFFFFFFFF;
	private int ratioColor = 0xFFFFFFFF;
	/**
	 * These defaults sum to 100 and give angles of 172.8, 122.4 and 64.8 degrees.
	 */
	private float[] pieDatas = {48f,34f,18f};
	private float lableSize = 40;
	private float legendSize = 30;
	private LegendAlign align;
	
	public PieChart(Context context) {
		super(context);
	}
	
	public PieChart(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setDither(true);
		p.setAntiAlias(true);
		p.setColor(bkgColor);
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), p);
		
		/*****draw pie chart*****/
		if(pieDatas != null){
			RectF oval = new RectF();
			float startAngle = 270;
			float[] angels = countAngles(pieDatas);
			
			/**calculate oval rectf*/
			float left;
			float top;
			float right;
			float bottom;
			// Centers a square of the shorter side, e.g. 600x400 gives left 100, right 500, top 0,
			// bottom 400; integer division drops half pixels.
			if(getWidth()>getHeight()){
				float part = getHeight();
				left = (getWidth()- getHeight())/2;
				top = 0;
				right = left + part;
				bottom = getHeight();
			}else {
				float part = getWidth();
				left = 0;
				top = (getHeight() - getWidth())/2;
				right = getWidth();
				bottom = top + part;
			}
			oval.set(left, top, right, bottom);
			for(int i=0;i<angels.length;i++){
				float a = angels[i];
				// Canvas angles run clockwise from three o'clock, so 270 is the top; slice 0 with
				// 172.8 degrees starts at 97.2 and ends at 270.
				if(i==0){
					startAngle = startAngle - a;
				}
				p.setColor(pieColors[i]);
				canvas.drawArc(oval,startAngle, a, true, p);
				startAngle += a;
			}
			
			/*****draw dividing lines*****/ 
			float lableLeft = oval.centerX();
			float lableTop = oval.centerY();
			startAngle = 270;
			startAngle = startAngle - angels[0];
			p.setColor(0xFFFFFFFF);
			p.setTextSize(lableSize);
			p.setStrokeWidth(2);
			for(int i=0;i<angels.length;i++){
				float a = angels[i];
				// Converts the clockwise canvas angle to counterclockwise radians and subtracts
				// sin because canvas y grows downward; 97.2 degrees gives a point just left of the
				// bottom.
				double tx = 2*Math.PI*(360-startAngle)/360.0f;
				float ex = (float) (lableLeft + oval.width()/2f *Math.cos(tx));
				float ey = (float) (lableTop - oval.width()/2f * Math.sin(tx));
				canvas.drawLine(lableLeft, lableTop, ex, ey, p);
				startAngle += a;
			}
			
			
			
		}
		
	}
	
	/**
	 * Each angle is 360 times its value over the total, e.g. 48 of 100 gives 172.8; values summing
	 * to zero give NaN angles.
	 */
	private float[] countAngles(float[] datas){
		float[] angles = null;
		if(datas != null){
			angles = new float[datas.length];
			float total = 0;
			for(float f:datas){
				total +=f;
			}
			for(int i=0;i<datas.length;i++){
				angles[i] = 360f * datas[i] / total;
			}
		}
		return angles;
	}

	public int[] getPieColors() {
		return pieColors;
	}

	public void setPieColors(int[] pieColors) {
		this.pieColors = pieColors;
	}

	public String[] getLegends() {
		return legends;
	}

	public void setLegends(String[] legends) {
		this.legends = legends;
	}

	public int getBkgColor() {
		return bkgColor;
	}

	public void setBkgColor(int bkgColor) {
		this.bkgColor = bkgColor;
	}
	
	public float[] getPieDatas() {
		return pieDatas;
	}
	
	/**
	 * Stores the array itself and does not redraw.
	 */
	public void setPieDatas(float[] pieDatas) {
		this.pieDatas = pieDatas;
	}

	public float getLableSize() {
		return lableSize;
	}

	public void setLableSize(float lableSize) {
		this.lableSize = lableSize;
	}

	public float getLegendSize() {
		return legendSize;
	}

	public void setLegendSize(float legendSize) {
		this.legendSize = legendSize;
	}
	
	
}
