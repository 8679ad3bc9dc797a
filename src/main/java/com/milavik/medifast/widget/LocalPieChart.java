/*
 * Draws a filled pie chart with a percentage label in each slice and a coloured legend beside it,
 * straight onto the canvas in draw. Slice sizes come from pieDatas, converted to degrees by
 * countAngles in proportion to their sum. Slice i, its label and legend line i all take colour
 * pieColors[i]. The pie is a square on the left side of the view, and the legend column starts
 * just right of it.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LocalPieChart extends View {
	private int[] pieColors = {0xffff6d0f, 0xff6bc04b, 0xff029bdf};
	private String[] legends = {"FAT","CARBS","PROTEIN"};
	private int bkgColor = Color.WHITE;
	private int ratioColor = Color.WHITE;
	private LegendAlign align;
	private float pieDatas[] = {48,34,18};
	private float lableSize = 40;
	private float legendSize = 30;
	
	public enum LegendAlign
	{
		left,
		right,
		top,
		bottom,
	}

	public LocalPieChart(Context context) {
		super(context);
	}

	public LocalPieChart(Context context, AttributeSet atts) {
		super(context, atts);
	}

	@Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	Paint paint = new Paint();
    	paint.setStyle(Paint.Style.FILL);
    	paint.setDither(true);
    	paint.setAntiAlias(true);
    	paint.setColor(bkgColor);
    	Rect backgroud = new Rect(0,0,this.getWidth(),this.getHeight());
    	canvas.drawRect(backgroud, paint);
    	if (pieDatas != null) {
    		RectF oval = new RectF();
    		float angleStart = 0;
    		
    		// Integer math on the view width: 300 px wide gives a 200 px pie, vertically centred;
    		// if the view is only 150 px tall the pie shrinks to 150 and moves to the top.
    		float width = getWidth()*2/3;
    		float y =(getHeight() - width)/2;
    		float x = 0;
    		float[] angles = countAngles(pieDatas);
    		if(width > this.getHeight()) {
    			y = 0;
    			width = this.getHeight();
    		}
    		
    		oval.set(x, y, x+width,y+width);
    		for (int i=0; i< angles.length;i++) {
    			float angle = angles[i];
    			// Android arcs run clockwise from three o'clock, so starting the first slice at
    			// 270 minus its sweep makes it end at twelve o'clock; later slices continue
    			// clockwise.
    			if (i == 0) {
    				angleStart = 270 - angle;
    			}
    			paint.setColor(pieColors[i]);
    			canvas.drawArc(oval, angleStart, angle, true, paint);
    			angleStart = angleStart + angle;  //the next start angle
    		}
    		
    		float xCenter = oval.centerX();
    		float yCenter = oval.centerY();
    		Rect rect = new Rect();
    		
    		// Reset to the first slice's start so the second loop walks the same boundaries; this
    		// and the earlier angles[0] read need at least one value in pieDatas.
    		angleStart=270-angles[0];
    		//First:draw the divider line
    		double rate = 0;
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(lableSize);
    		paint.setStrokeWidth(2);
    		for (float angle:angles) {
    			// Turns the clockwise canvas angle into a counter-clockwise math angle in radians;
    			// y is then subtracted because screen y grows downward.
    			rate = (360 - angleStart) / 360 * Math.PI * 2;
    			float xEnd = (float) (xCenter + oval.width()/2 * Math.cos(rate));
        		float yEnd = (float) (yCenter - oval.width()/2 * Math.sin(rate));
        		canvas.drawLine(xCenter, yCenter, xEnd, yEnd, paint);
        		//second:draw the percentage text inside the slice
        		String text = Math.round(angle*100/360)+"%" ;
        		paint.getTextBounds(text,0,text.length(),rect);
        		rate = ((360 - angleStart)-(angle/2)) / 360 * Math.PI * 2;
        		// Text sits at half the radius along the slice's middle angle, shifted by half its
        		// measured bounds so it is centred there.
        		xEnd = (float) (xCenter + oval.width()/4 * Math.cos(rate))-rect.width()/2;
        		yEnd = (float) (yCenter - oval.width()/4 * Math.sin(rate))+rect.height()/2;
        		canvas.drawText(text, xEnd, yEnd, paint);
        		
        		angleStart += angle;
    		}
        	
    		if (legends != null) {
    			paint.setTextSize(legendSize);
    			Paint.FontMetrics fm = paint.getFontMetrics();
    	    	float interval = 10;
    	    	float textHeight = fm.bottom - fm.top ;
    	    	float textLeft = width + interval*2;
    	    	// Centres the block of lines on the view's middle; each line steps down by text
    	    	// height plus 10 px, though the centring uses the height alone.
    	    	float textTop = (getHeight()/2-(legends.length-1)*textHeight/2);
    			for(int i=0;i<legends.length;i++) {
    				// Needs pieColors at least as long as legends, just as the slice loop needs it
    				// at least as long as pieDatas.
    				paint.setColor(pieColors[i]);
    				canvas.drawText(legends[i], textLeft, textTop, paint);
    				textTop = textTop + textHeight + interval;
    			}
    		}
    	}
    }
	
	private float[] countAngles(float[] data) {
        float[] angles = null;
        if (data != null) {
            angles = new float[data.length];
            float total = 0;
            for(float value:data) {
                total = total + value;
            }
            for(int i =0; i< data.length; i++) {
                // Each value's share of 360, e.g. 48, 34 and 18 (sum 100) give 172.8, 122.4 and
                // 64.8 degrees.
                angles[i] = 360*data[i]/total;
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
