/*
 * Draws a line-and-dot chart on top of whatever the XYBaseChart superclass paints. Series are
 * added as GraphEntry objects holding lists of float pairs, where index 0 is the x value and index
 * 1 the y value. On each draw, the points of all visible entries are merged, sorted by x and
 * joined by one continuous line. Each entry's own points are then drawn as filled circles coloured
 * by its type. Positions map data values into the area left inside the inherited margins, scaled
 * by the inherited minX, maxX, minY and maxY.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class LocalGraphChart extends XYBaseChart {
	public static final int TYPE_DASH = 0;
	public static final int TYPE_DEVICE = 1;
	private List<GraphEntry> entryList;
	private String xUnit;
	private String yUnit;
	private float radiusSize = 4.5f;
	private float legendTextSize = 10;
	private float strokeWidth = 1f;
	/**
	 * Y value of the optional horizontal goal line, in data units rather than pixels; the line is
	 * only drawn when isGoalLineShow is true.
	 */
	private float goal = 150f;
	private int legendTextColor = 0xffb2b2b2;
	private boolean isGoalLineShow = false;

	public LocalGraphChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Sizes start as density-independent values and are scaled to pixels once here, e.g. 4.5
		// at density 2 gives a 9 px dot radius; values passed to the setters later are not scaled.
		radiusSize = radiusSize * dm.density;
		legendTextSize = legendTextSize * dm.density;
		strokeWidth = strokeWidth * dm.density;
		
		entryList = new ArrayList<GraphEntry>();

	}
	
	/**
	 * Entries keep insertion order, and circles are drawn in that order; the new entry appears
	 * only on the view's next draw.
	 */
	public void addEntry(List<float[]> entrys, String name, int type) {
			GraphEntry entry = new GraphEntry(entrys, name, type, true);
			entryList.add(entry);
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0..size-1.
	 */
	public GraphEntry getEntry(int index) {
		GraphEntry entry = null;
		if (index>=0 && index < entryList.size()) {
			entry = entryList.get(index);
		}
		return entry;
	}
	
	public void setGoal(float goal)	{
		this.goal = goal;
	}
	
	public void clearEntity() {
		entryList.clear();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		Paint pen = new Paint();
		Rect rect = new Rect();
		float yAxisWidth = margins[2];
		pen.setDither(true);
		pen.setAntiAlias(true);
		pen.setColor(0xffdbdbdb);
		pen.setStrokeWidth(strokeWidth);		
		// Same y mapping as the points: maxY lands on margins[1] and minY on chartHeight -
		// margins[3], so larger values sit higher.
		float yGoal = margins[1] + ((maxY-goal)/(maxY-minY)) * (chartHeight-margins[1] - margins[3]);
		if (isGoalLineShow) {
			pen.setColor(0xff6cbf4b);
			canvas.drawLine(this.margins[0], yGoal, chartWidth - this.margins[2], yGoal, pen);
		}
		pen.setColor(0xff019cdf);
		pen.setStyle(Paint.Style.FILL);
		pen.setTextSize(legendTextSize);
		
		List<float[]> mergeList = new ArrayList<float[]>();
		for (GraphEntry entry : entryList) {
			if (entry==null || entry.getDataSet()==null || (!entry.isVisiable())) {
				continue;
			}
			mergeList.addAll(entry.getDataSet());
		}
		
		// sort the merged points by x value
		for(int i=0;i<mergeList.size();i++) {
			for(int j=i+1;j<mergeList.size();j++) {
				float[] dataI = mergeList.get(i);
				float[] dataJ = mergeList.get(j);
				// Each pair out of order is swapped with remove/add at the same index, which keeps
				// the list size and positions intact; after pass i the smallest remaining x sits
				// at i. E.g. x values 3,1,2 become 1,3,2 and then 1,2,3.
				if(dataI[0]>dataJ[0]) {
					mergeList.remove(i);
					mergeList.add(i, dataJ);
					mergeList.remove(j);
					mergeList.add(j, dataI);
				}
			}
		}
		
		// Joins neighbours in sorted order across all visible entries, so points of different
		// series are linked into one polyline; with fewer than two points nothing is drawn.
		for (int i=0,j=1;i<mergeList.size() && j<mergeList.size();i++,j++)
		{	
			float[] startPoint = mergeList.get(i);
			float[] endPoint = mergeList.get(j);
			// Maps x into the plot width: with minX 0, maxX 10, chartWidth 300, margins[0] 40 and
			// margins[2] 20, x = 5 gives 40 + 0.5 * 240 = 160.
			float dx0 = margins[0] + ((startPoint[0]-minX)/(maxX-minX)) * (chartWidth - margins[0] - margins[2]);
			float dy0 = margins[1]	+ ((maxY-startPoint[1])/(maxY-minY)) * (chartHeight- margins[1] - margins[3]);
			float dx1 = margins[0] + ((endPoint[0]-minX)/(maxX-minX)) * (chartWidth - margins[0] - margins[2]);
			float dy1 = margins[1]	+ ((maxY-endPoint[1])/(maxY-minY)) * (chartHeight- margins[1] - margins[3]);
			canvas.drawLine(dx0, dy0, dx1, dy1, pen);
			
		}
		
		// Second pass draws the dots after all lines, so they sit on top of them.
		for (GraphEntry entry : entryList) {
			if (entry==null || entry.getDataSet()==null || (!entry.isVisiable())) {
				continue;
			}
			List<float[]> dataSet = entry.getDataSet();
			mergeList.addAll(dataSet);
			pen.setColor(legendTextColor);
			pen.setTextSize(legendTextSize);
			// TYPE_DASH entries use the same lighter blue as the lines; any other type gets a dark
			// blue.
			if (entry.getEntryType()==TYPE_DASH) {
				pen.setColor(0xff019cdf);
				pen.setStyle(Paint.Style.FILL);
			} else {
				pen.setColor(0xff002277);
				pen.setStyle(Paint.Style.FILL);
			}
			for (float[] point : dataSet){
				float dx = margins[0] + ((point[0]-minX)/(maxX-minX)) * (chartWidth - margins[0] - margins[2]);
				float dy = margins[1]	+ ((maxY-point[1])/(maxY-minY)) * (chartHeight- margins[1] - margins[3]);
				canvas.drawCircle(dx, dy, radiusSize, pen);
			}
		}
	}

	public float getRadiusSize() {
		return radiusSize;
	}

	/**
	 * Takes pixels directly, unlike the dp default that the constructor scales.
	 */
	public void setRadiusSize(float radiusSize) {
		this.radiusSize = radiusSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float legendTextSize) {
		this.legendTextSize = legendTextSize;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getLegendTextColor() {
		return legendTextColor;
	}

	public void setLegendTextColor(int legendTextColor) {
		this.legendTextColor = legendTextColor;
	}
	
	public boolean isGoalLineShow() {
		return isGoalLineShow;
	}

	public void setGoalLineShow(boolean isGoalLineShow) {
		this.isGoalLineShow = isGoalLineShow;
	}
	
	public float getGoal() {
		return goal;
	}

}
