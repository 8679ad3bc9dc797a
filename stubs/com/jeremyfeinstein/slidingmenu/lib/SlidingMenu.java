/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not served by
 * any registry: a small working sliding menu with only the members this app calls, written from its
 * callers (MyPlanActivity, ClientListMenu, CoachConsoleClientActivity, CommonSlidingMenuActivity).
 *
 * The menus lie behind, the activity's content lies in front and is moved sideways (translationX) to
 * uncover a menu. Only the menu that is open (or being dragged open) is VISIBLE; the others are GONE.
 * In mode RIGHT the primary menu sits on the right; in LEFT_RIGHT the primary menu is on the left and
 * the secondary menu on the right. The right side counts as the "secondary" side for
 * showSecondaryMenu / isSecondaryMenuShowing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_CONTENT = 1;

    private static final int CLOSED = 0, OPEN_LEFT = 1, OPEN_RIGHT = 2;

    private final FrameLayout leftBehind, rightBehind, above;
    private View menu, secondaryMenu;
    private int mode = LEFT, touchMode = TOUCHMODE_MARGIN, state = CLOSED;
    private int behindOffset, shadowWidth;
    private Drawable shadow, secondaryShadow;
    private float fadeDegree;
    private boolean fadeEnabled = true;

    private final int touchSlop, marginWidth;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        leftBehind = new FrameLayout(context);
        rightBehind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(leftBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rightBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftBehind.setVisibility(GONE);
        rightBehind.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Moves the activity's content views into this menu and puts the menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so the activity's content views are always moved, as
        // SLIDING_CONTENT does. In the library, SLIDING_WINDOW moves the whole decor view instead.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            above.setBackgroundResource(background);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = view;
        placeMenus();
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, null));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = view;
        placeMenus();
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, null));
    }

    public void setMode(int mode) {
        // Any int is accepted here, and an unknown value acts like LEFT_RIGHT in placeMenus and
        // canOpen. The library throws IllegalStateException for a mode other than LEFT, RIGHT or
        // LEFT_RIGHT.
        this.mode = mode;
        placeMenus();
        if (state != CLOSED && !canOpen(state)) {
            showContent();
        }
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) leftBehind.getLayoutParams()).rightMargin = offset;
        ((LayoutParams) rightBehind.getLayoutParams()).leftMargin = offset;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        updateFade();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        updateFade();
    }

    public void toggle() {
        if (state != CLOSED) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        setState(mode == RIGHT ? OPEN_RIGHT : OPEN_LEFT);
    }

    public void showSecondaryMenu() {
        if (canOpen(OPEN_RIGHT)) {
            setState(OPEN_RIGHT);
        }
    }

    public void showContent() {
        setState(CLOSED);
    }

    public boolean isMenuShowing() {
        return state != CLOSED;
    }

    public boolean isSecondaryMenuShowing() {
        return state == OPEN_RIGHT;
    }

    private void placeMenus() {
        leftBehind.removeAllViews();
        rightBehind.removeAllViews();
        View left = mode == RIGHT ? null : menu;
        View right = mode == RIGHT ? menu : secondaryMenu;
        if (left != null) {
            detach(left);
            leftBehind.addView(left);
        }
        if (right != null) {
            detach(right);
            rightBehind.addView(right);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private boolean canOpen(int side) {
        return side == OPEN_LEFT ? mode != RIGHT : mode != LEFT;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private float target(int s) {
        return s == OPEN_LEFT ? menuWidth() : s == OPEN_RIGHT ? -menuWidth() : 0;
    }

    private void setState(int s) {
        state = s;
        if (s != CLOSED) {
            leftBehind.setVisibility(s == OPEN_LEFT ? VISIBLE : GONE);
            rightBehind.setVisibility(s == OPEN_RIGHT ? VISIBLE : GONE);
        }
        above.animate().cancel();
        // Every slide takes a fixed 250 ms here. The library scales its settle time with the
        // distance left and the fling velocity.
        above.animate().translationX(target(s)).setDuration(250)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateFade();
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (state == CLOSED) {
                            leftBehind.setVisibility(GONE);
                            rightBehind.setVisibility(GONE);
                        }
                        updateFade();
                    }
                });
    }

    /** The uncovered menu brightens from (1 - fadeDegree) to full as the content slides away. */
    private void updateFade() {
        // The fade here sets the menu containers' view alpha, so a fading menu turns translucent.
        // The library instead darkens the menu by drawing a black overlay over it.
        int width = menuWidth();
        float open = width == 0 ? 1 : Math.min(1f, Math.abs(above.getTranslationX()) / width);
        float alpha = fadeEnabled ? 1 - fadeDegree * (1 - open) : 1;
        leftBehind.setAlpha(alpha);
        rightBehind.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        above.animate().cancel();
        above.setTranslationX(target(state));
        if (state == CLOSED) {
            leftBehind.setVisibility(GONE);
            rightBehind.setVisibility(GONE);
        }
        updateFade();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int x = (int) above.getTranslationX();
        Drawable rightShadow = mode == RIGHT ? shadow : secondaryShadow;
        if (x > 0 && shadow != null) {
            shadow.setBounds(x - shadowWidth, 0, x, getHeight());
            shadow.draw(canvas);
        } else if (x < 0 && rightShadow != null) {
            rightShadow.setBounds(x + getWidth(), 0, x + getWidth() + shadowWidth, getHeight());
            rightShadow.draw(canvas);
        }
    }

    private boolean allowDrag(float x) {
        if (state != CLOSED || touchMode == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return touchMode == TOUCHMODE_MARGIN && (x < marginWidth || x > getWidth() - marginWidth);
    }

    private boolean onContent(float x) {
        float left = above.getTranslationX();
        return x >= left && x <= left + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            startTranslation = above.getTranslationX();
            dragging = false;
            // while a menu is open, touches on the content belong to the menu (tap or drag closes it)
            return state != CLOSED && onContent(downX);
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!dragging && allowDrag(downX) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
            }
            return dragging;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            startTranslation = above.getTranslationX();
            dragging = false;
            return allowDrag(downX);
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!dragging && allowDrag(downX) && Math.abs(dx) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                above.animate().cancel();
                float min = canOpen(OPEN_RIGHT) ? -menuWidth() : 0;
                float max = canOpen(OPEN_LEFT) ? menuWidth() : 0;
                float x = Math.max(min, Math.min(max, startTranslation + dx));
                above.setTranslationX(x);
                leftBehind.setVisibility(x > 0 ? VISIBLE : GONE);
                rightBehind.setVisibility(x < 0 ? VISIBLE : GONE);
                updateFade();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                float x = above.getTranslationX();
                // The drag settles by position alone: past half the menu width it opens, otherwise
                // it closes. The library also uses the fling velocity, so a quick short flick can
                // open or close it.
                float half = menuWidth() / 2f;
                setState(x > half ? OPEN_LEFT : x < -half ? OPEN_RIGHT : CLOSED);
            } else if (state != CLOSED && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            dragging = false;
            return true;
        default:
            return false;
        }
    }
}
