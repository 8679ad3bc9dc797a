/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which is not served by any registry:
 * only the members this app calls, written from its callers (widget/CalendarDialog).
 *
 * A vertical wheel showing visibleItems adapter items with the current one in the middle. The item
 * views are real children. Dragging moves the items; each time the middle slot passes to another item
 * the current item changes and the changing listeners are called. A fling keeps scrolling; the wheel
 * then settles with the current item centred.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Unlike android-wheel, where WheelView extends View and draws its items from an internal layout
 * that is not part of the view hierarchy, this stub is a ViewGroup. Its item views are laid out as
 * real children, so they go through measure and layout passes.
 */
public class WheelView extends ViewGroup {

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Pixel shift of the items from their rest position; positive shows earlier items in the middle. */
    private int offset;
    private int itemHeight;
    /** Index of the first child, and the range and adapter the children were built for. */
    private int firstItem, builtLast = Integer.MIN_VALUE;
    private AbstractWheelAdapter builtAdapter;
    private boolean itemsDirty = true;

    private Drawable foreground;
    private boolean drawShadows = true;
    private GradientDrawable topShadow, bottomShadow;

    private final Scroller scroller;
    private final int minFlingVelocity;
    private boolean flinging;
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Indexes outside the adapter are clamped to its first or last item. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // The library's wheel, when not cyclic, ignores an index outside the adapter and keeps its
        // current item. This stub instead moves to the nearest end item and calls the changing
        // listeners.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        scroller.forceFinished(true);
        if (animated && itemHeight > 0) {
            // start with the old item still in the middle, then let the items slide to the new one
            int limit = visibleItems * itemHeight;
            offset = Math.max(-limit, Math.min(limit, offset + (index - currentItem) * itemHeight));
            changeCurrent(index);
            settle();
        } else {
            offset = 0;
            changeCurrent(index);
        }
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setWheelForeground(int resId) {
        foreground = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        requestLayout();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Moves the items by dy pixels, changing the current item whenever another one reaches the middle. */
    private void scrollItems(int dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        offset += dy;
        int half = itemHeight / 2;
        while (offset > half && currentItem > 0) {
            offset -= itemHeight;
            changeCurrent(currentItem - 1);
        }
        while (offset < -half && currentItem < count - 1) {
            offset += itemHeight;
            changeCurrent(currentItem + 1);
        }
        // at either end the wheel stops half an item past the last one
        offset = Math.max(-half, Math.min(half, offset));
        requestLayout();
    }

    /** Slides the items back so that the current item sits exactly in the middle. */
    private void settle() {
        flinging = false;
        if (offset != 0) {
            scroller.startScroll(0, offset, 0, -offset, 200);
        }
        requestLayout();
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        if (flinging) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                settle();
                return;
            }
        } else {
            offset = scroller.getCurrY();
            requestLayout();
        }
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the item views are only for display; every touch scrolls the wheel
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (ev.getY() - lastY);
            lastY += dy;
            scrollItems(dy);
            break;
        case MotionEvent.ACTION_UP:
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getYVelocity();
            if (Math.abs(velocity) > minFlingVelocity) {
                flinging = true;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
            } else {
                settle();
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            settle();
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        return true;
    }

    /** (Re)creates the item views for the slots that can be seen at the current position and offset. */
    private void buildItems() {
        int half = visibleItems / 2;
        int above = itemHeight > 0 && offset > 0 ? (offset + itemHeight - 1) / itemHeight : 0;
        int below = itemHeight > 0 && offset < 0 ? (-offset + itemHeight - 1) / itemHeight : 0;
        int first = currentItem - half - 1 - above;
        int last = currentItem + half + 1 + below;
        if (!itemsDirty && first == firstItem && last == builtLast && adapter == builtAdapter) {
            return;
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = first; i <= last; i++) {
            View item = null;
            if (adapter != null) {
                item = i >= 0 && i < count ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            addViewInLayout(item, -1, generateDefaultLayoutParams(), true);
        }
        firstItem = first;
        builtLast = last;
        builtAdapter = adapter;
        itemsDirty = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        int padding = getPaddingLeft() + getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padding), widthMode);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, unspecified);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxWidth + padding, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int centerTop() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int centerTop = centerTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, right - left), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            int top = centerTop + (firstItem + i - currentItem) * itemHeight + offset;
            child.layout(left, top, right, top + itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (drawShadows) {
            if (topShadow == null) {
                int[] colors = { 0xFF111111, 0x00AAAAAA };
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            }
            int centerTop = centerTop();
            topShadow.setBounds(0, 0, width, centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + itemHeight, width, getHeight());
            bottomShadow.draw(canvas);
        }
        if (foreground != null) {
            foreground.setBounds(0, 0, width, getHeight());
            foreground.draw(canvas);
        }
    }
}
