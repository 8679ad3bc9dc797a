/*
 * Draws the frame of a two-axis chart on an Android View: a background fill, an X and Y axis,
 * inner grid lines and text labels along both axes, all placed inside the view by four margins.
 * Each draw pass reads the view's current size, then paints background and axes, then grid, then
 * builds default labels if none were given, then the labels, so later paint covers earlier paint.
 * Default labels are spaced evenly from minX to maxX and minY to maxY and are built only once,
 * while still null. Setters just store values for the next pass; setLabelY also recomputes the
 * left margin from the widest Y label.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 两坐标系统绘图的基类
 *
 *一般外部仅仅需要“setMargins”、"setMaxX"等设置参数的函数
 */
public class XYBaseChart extends View {

    /**
     * Visibility switches read by draw; each must hold a non-null value, because the if tests
     * unbox them and a null would throw NullPointerException.
     */
    private Boolean isAxisXShow = true;
    private Boolean isAxisYShow = true;
    private Boolean isGridXShow = true;
    private Boolean isGridYShow = true;
    private Boolean isLabelXShow = true;
    private Boolean isLabelYShow = true;

    private int colorAxisX = Color.GRAY;
    private int colorAxisY = Color.GRAY;
    private int colorGridX = Color.LTGRAY;
    private int colorGridY = Color.LTGRAY;
    private int colorLabelX = Color.argb(255, 166, 166, 166);
    private int colorLabelY = Color.argb(255, 166, 166, 166);
    private int colorBackground = Color.WHITE;

    /**
     * The ranges feed only the default labels built in initLables; axes and grid are placed from
     * margins and label counts, not from these values.
     */
    protected float minX = 0;//x坐标最小值
    protected float maxX = 7;//x坐标最大值
    protected float minY = 100;//y坐标最小值
    protected float maxY = 200;//y坐标最大值

    protected float labelTextSize = 30;//坐标轴标签的尺寸
    /**
     * Each count is also the number of equal grid spaces along its axis, and labels run from index
     * 0 up to the count, so labelXSize 7 gives 8 default X labels and 6 inner grid lines.
     */
    private int labelXSize = 7;//x轴可显示的标签个数
    private int labelYSize = 5;//y轴可显示的标签个数

    /**
     * Indexes 0 to 3 mean left, top, right, bottom throughout the drawing code; with density 2 the
     * defaults become 60, 20, 0, 100 pixels.
     */
    protected float[] margins = new float[]{30, 10, 0, 50};//图形的四个边边距：左 上 右 下,通过本地变量density获得实际像素

    /**
     * Set from getWidth and getHeight at the start of every draw, so they stay zero until the
     * first draw.
     */
    protected float chartWidth;//图形的整体宽度
    protected float chartHeight;//图形的整体高度
    protected float maxLeft;//左侧标签所需空间
    /**
     * Grows to the lowest pixel reached by any X label's bounds and is never reset here, so it
     * keeps the largest value seen over all draws.
     */
    protected float maxBottom;//X轴标签底部的最大位置

    /**
     * Null means default labels are generated on the next draw; once built they are kept, so
     * changing minX or maxX later does not update them unless the list is set to null again.
     */
    private List<String> labelX;//X轴坐标标签，可通过initLables生成默认标签
    private List<String> labelY;//Y轴坐标标签，可通过initLables生成默认标签

    /**
     * Only this constructor scales labelTextSize and the margins by screen density, turning the
     * declared values into pixels; the AttributeSet constructor leaves them at their declared
     * values.
     */
    public XYBaseChart(Context context) {
        super(context);
        float density = this.getResources().getDisplayMetrics().density;
        this.labelTextSize *= density;
        // The label counts are not sizes and stay as they are, whatever the density.
        this.margins[0] *= density;
        this.margins[1] *= density;
        this.margins[2] *= density;
        this.margins[3] *= density;
    }

    public XYBaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the whole view with colorBackground before any line, which covers whatever super.draw
     * painted. The X axis runs along the bottom margin, the Y axis up the left margin, and both
     * start at the corner (margins[0], chartHeight - margins[3]).
     */
    private void drawAxis(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setDither(true); //防止抖动
        mPaint.setAntiAlias(true); //防止锯齿
        //整个图形的背景
        mPaint.setColor(this.colorBackground);
        canvas.drawRect(0, 0, this.chartWidth, this.chartHeight, mPaint);

        if (this.isAxisXShow) {
            //坐标轴
            mPaint.setColor(this.colorAxisX);
            mPaint.setStrokeWidth(2f);
            mPaint.setDither(true); //防止抖动
            canvas.drawLine(this.margins[0],
                    this.chartHeight - this.margins[3],
                    this.chartWidth - this.margins[2],
                    this.chartHeight - this.margins[3],
                    mPaint);
        }
        if (this.isAxisYShow) {
            // Reuses the paint from the X branch; the stroke width of 2 is set only there, so with
            // the X axis hidden the Y axis is drawn with the Paint default hairline width.
            mPaint.setColor(this.colorAxisY);
            canvas.drawLine(this.margins[0],
                    this.chartHeight - this.margins[3],
                    this.margins[0],
                    this.margins[1],
                    mPaint);
        }
    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setDither(true); //防止抖动
        mPaint.setAntiAlias(true); //防止锯齿
        int i = 0;
        if (this.isGridXShow) {
            mPaint.setColor(this.colorGridX);
            // With a 1000 px tall view, top margin 20 and bottom 100, space is 880 / 5 = 176 and
            // the loop draws lines at y = 724, 548, 372 and 196; i starts at 1 and stops before
            // labelYSize, so the X axis and the top edge get no grid line.
            float space = (this.chartHeight - this.margins[1] - this.margins[3]) / this.labelYSize;
            for (i = 1; i < this.labelYSize; i++) {
                canvas.drawLine(this.margins[0],
                        this.chartHeight - this.margins[3] - i * space,
                        this.chartWidth - this.margins[2],
                        this.chartHeight - this.margins[3] - i * space,
                        mPaint);
            }
        }
        if (this.isGridYShow) {
            mPaint.setColor(this.colorGridY);
            // Same scheme across the plot width: labelXSize equal spaces, inner lines only.
            float space = (this.chartWidth - this.margins[0] - this.margins[2]) / this.labelXSize;
            for (i = 1; i < this.labelXSize; i++) {
                canvas.drawLine(this.margins[0] + i * space,
                        this.chartHeight - this.margins[3],
                        this.margins[0] + i * space,
                        this.margins[1],
                        mPaint);
            }
        }
    }

    /**
     * 绘制坐标标签
     *
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        Paint mPaint = new Paint();
        Rect rtext = new Rect();
        mPaint.setDither(true); //防止抖动
        mPaint.setAntiAlias(true); //防止锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(this.labelTextSize);
        // Full line height from font top to bottom; it drops X labels one line below the axis and,
        // at a quarter, nudges Y labels down.
        float textHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top ;
        int i = 0;
        if (this.isLabelXShow) {
            if (this.labelX != null) {
                mPaint.setColor(this.colorLabelX);
                float space = (this.chartWidth - this.margins[0] - this.margins[2]) / this.labelXSize;
                // Up to labelXSize + 1 labels are drawn, so the last default label sits at the
                // right end of the axis.
                for (i = 0; i < Math.min(this.labelX.size(), this.labelXSize + 1); i++) {
                    String str = this.labelX.get(i);
                    // Bounds are measured only to track maxBottom below.
                    mPaint.getTextBounds(str, 0, str.length(), rtext);
                    // Centered on its grid position, with the baseline one textHeight below the X
                    // axis.
                    canvas.drawText(this.labelX.get(i),
                            this.margins[0] + i * space,
                            this.chartHeight - this.margins[3] + textHeight,
                            mPaint);
                    // Uses the measured text height, not textHeight, so maxBottom can sit above
                    // the baseline used for drawing.
                    if (this.maxBottom < this.chartHeight - this.margins[3] + rtext.height()) {
                        this.maxBottom = this.chartHeight - this.margins[3] + rtext.height();
                    }
                }
            }
        }
        if (this.isLabelYShow) {
            if (this.labelY != null) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                mPaint.setColor(this.colorLabelY);
                float space = (this.chartHeight - this.margins[1] - this.margins[3]) / this.labelYSize;
                // Label 0 sits on the X axis and each next label moves up one grid space. As with
                // X, up to labelYSize + 1 labels are drawn, the last one for maxY.
                for (i = 0; i < Math.min(this.labelY.size(), this.labelYSize + 1); i++) {
                    String str = this.labelY.get(i);
                    mPaint.getTextBounds(str, 0, str.length(), rtext);
                    // Right-aligned so the text ends 5 px left of the Y axis; adding textHeight /
                    // 4 lowers the baseline so the text sits roughly centered on its grid line.
                    canvas.drawText(this.labelY.get(i),
                            this.margins[0] - 5,
                            this.chartHeight - this.margins[3] - i * space + textHeight / 4,
                            mPaint);
                }
            }
        }
    }

    /**
     * 设置默认坐标，如果未设置的话
     */
    private void initLables() {
        // Builds labelXSize + 1 evenly spaced values per axis, each cast to int, which truncates
        // toward zero. With the defaults X gives 0 to 7 and Y gives 100, 120, 140, 160, 180, 200;
        // with minY 0, maxY 10 and labelYSize 3 it gives 0, 3, 6, 10.
        int i = 0;
        if (this.labelX == null) {
            this.labelX = new ArrayList<String>();
            for (i = 0; i < this.labelXSize + 1; i++) {
                this.labelX.add((int) (this.minX + i * (this.maxX - this.minX) / this.labelXSize) + "");
            }
        }
        if (this.labelY == null) {
            this.labelY = new ArrayList<String>();
            for (i = 0; i < this.labelYSize + 1; i++) {
                this.labelY.add((int) (this.minY + i * (this.maxY - this.minY) / this.labelYSize) + "");
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Size is re-read on each pass, so a resized view is laid out again from its new width and
        // height.
        this.chartWidth = this.getWidth();
        this.chartHeight = this.getHeight();

        this.drawAxis(canvas);
        this.drawGrid(canvas);
        // Must come before drawLabels, which skips any axis whose list is still null.
        this.initLables();
        this.drawLabels(canvas);

    }

    /**
     * Writes into the existing array, so an array passed to setMargins(float[]) or returned by
     * getMargins sees the change; these values are raw pixels, not scaled by density.
     */
    public void setMargins(float left, float top, float right, float bottom) {
        this.margins[0] = left;
        this.margins[1] = top;
        this.margins[2] = right;
        this.margins[3] = bottom;
    }

    public Boolean getIsAxisXShow() {
        return isAxisXShow;
    }

    public void setIsAxisXShow(Boolean isAxisXShow) {
        // Like every setter here, this only stores the value; nothing requests a redraw, so it
        // shows on the next draw.
        this.isAxisXShow = isAxisXShow;
    }

    public Boolean getIsAxisYShow() {
        return isAxisYShow;
    }

    public void setIsAxisYShow(Boolean isAxisYShow) {
        this.isAxisYShow = isAxisYShow;
    }

    public Boolean getIsGridXShow() {
        return isGridXShow;
    }

    public void setIsGridXShow(Boolean isGridXShow) {
        this.isGridXShow = isGridXShow;
    }

    public Boolean getIsLabelXShow() {
        return isLabelXShow;
    }

    public void setIsLabelXShow(Boolean isLabelXShow) {
        this.isLabelXShow = isLabelXShow;
    }

    public Boolean getIsLabelYShow() {
        return isLabelYShow;
    }

    public void setIsLabelYShow(Boolean isLabelYShow) {
        this.isLabelYShow = isLabelYShow;
    }

    public int getColorAxisX() {
        return colorAxisX;
    }

    public void setColorAxisX(int colorAxisX) {
        this.colorAxisX = colorAxisX;
    }

    public int getColorAxisY() {
        return colorAxisY;
    }

    public void setColorAxisY(int colorAxisY) {
        this.colorAxisY = colorAxisY;
    }

    public int getColorGridX() {
        return colorGridX;
    }

    public void setColorGridX(int colorGridX) {
        this.colorGridX = colorGridX;
    }

    public int getColorGridY() {
        return colorGridY;
    }

    public void setColorGridY(int colorGridY) {
        this.colorGridY = colorGridY;
    }

    public int getColorLabelX() {
        return colorLabelX;
    }

    public void setColorLabelX(int colorLabelX) {
        this.colorLabelX = colorLabelX;
    }

    public int getColorLabelY() {
        return colorLabelY;
    }

    public void setColorLabelY(int colorLabelY) {
        this.colorLabelY = colorLabelY;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground = colorBackground;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(float labelTextSize) {
        // Not scaled by density, and changing it after setLabelY does not redo the left margin
        // that setLabelY derived from the old size.
        this.labelTextSize = labelTextSize;
    }

    public int getLabelXSize() {
        return labelXSize;
    }

    public void setLabelXSize(int labelXSize) {
        // Also caps how many X labels are drawn at this count plus one, including lists passed to
        // setLabelX.
        this.labelXSize = labelXSize;
    }

    public int getLabelYSize() {
        return labelYSize;
    }

    public void setLabelYSize(int labelYSize) {
        this.labelYSize = labelYSize;
    }

    /**
     * Returns the live array; writing into it changes the margins used on the next draw.
     */
    public float[] getMargins() {
        return margins;
    }

    public void setMargins(float[] margins) {
        // Keeps the caller's array itself; it needs at least four entries, or drawing fails with
        // an index error.
        this.margins = margins;
    }

    public Boolean getIsGridYShow() {
        return isGridYShow;
    }

    public void setIsGridYShow(Boolean isGridYShow) {
        this.isGridYShow = isGridYShow;
    }

    public List<String> getLabelX() {
        return labelX;
    }

    public void setLabelX(List<String> labelX) {
        // Unlike setLabelY, leaves the margins unchanged.
        this.labelX = labelX;
    }

    public List<String> getLabelY() {
        return labelY;
    }

    public void setLabelY(List<String> labelY) {
        this.labelY = labelY;
        // Derives the left margin from the widest label so the right-aligned Y labels fit; this
        // overwrites margins[0] from setMargins or the constructor, and a later setMargins
        // overwrites it in turn.
        if (labelY != null) {
            //找出字符串最长的
            String maxStringY = "";
            // Longest by character count; among equal lengths the first wins because the test is
            // strict, and every entry must be non-null.
            for (String stringY : labelY) {
                if (maxStringY.length() < stringY.length()) {
                    maxStringY = stringY;
                }
            }
            //找出字符串对应的实际像素长度
            Paint mPaint = new Paint();
            Rect rtext = new Rect();
            mPaint.setTextSize(this.labelTextSize);
            mPaint.setDither(true); //防止抖动
            mPaint.setAntiAlias(true); //防止锯齿
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(maxStringY, 0, maxStringY.length(), rtext);
            //图形的左边框间距 = 字符串最长的像素长度 + 10px，最小为40px
            this.margins[0] = rtext.width() < 30 ? 40 : rtext.width() + 10;
        }
    }

}
