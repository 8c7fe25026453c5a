/*
 * Implements the swipe by scrolling the ViewGroup itself. onMeasure sizes the row from child 0 and
 * sums the other children's widths into menuWidth. onLayout places those children just outside the
 * row's bounds. Touch handling then moves scrollX between 0 and plus or minus menuWidth.
 * dispatchTouchEvent records the down point and closes another open row, and onInterceptTouchEvent
 * decides when a sideways drag takes events from the children. onTouchEvent scrolls the row, then
 * settles it open or closed with a 200ms animation. The static openLayout is shared by all
 * instances and kept in step by smoothOpen, smoothClose and quickClose.
 */
package com.jaldevo.lib.base.view.swip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe-to-reveal row: the first child is the content and fills the row, the other children are
 * menu buttons laid out beside it (on the right for a left swipe, else on the left). Swiping the
 * row sideways opens the menu; swiping back, or tapping the content while it is open, closes it.
 * Only one row is open at a time. In iOS mode a touch anywhere while another row is open only
 * closes that row.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** the row whose menu is open, if any */
    private static SwipeMenuLayout openLayout;

    private boolean ios = true;
    private boolean leftSwipe = true;

    /**
     * touchSlop is how far a finger must move before a drag starts. The fling threshold is four
     * times the platform minimum, so only fast swipes decide by velocity.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * The total width of the visible menu children, margins included, recomputed on every measure;
     * while it is 0 no drag starts.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /** a gesture that only closes an open row and is not passed on */
    private boolean blockGesture;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        setClickable(true);
    }

    /**
     * iOS mode: while another row is open, a touch on this one only closes that row.
     */
    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /**
     * true: the menu sits on the right and opens with a swipe to the left; false: the opposite.
     */
    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        // The same scroll offset means opposite sides in the two directions, so the row is closed
        // and laid out again only when the direction actually changes.
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            quickClose();
            requestLayout();
        }
        return this;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        cancelAnimation();
        scrollTo(0, 0);
        if (openLayout == this) {
            openLayout = null;
        }
    }

    private boolean isOpen() {
        return getScrollX() != 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int contentHeight = 0;
        int contentWidth = 0;
        menuWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Index 0 is the content and alone sets the row width; every other child adds to
            // menuWidth and can only raise the height. For example, content 300px plus buttons of
            // 80px and 100px gives a 300px row with menuWidth 180.
            if (i == 0) {
                contentWidth = w;
                contentHeight = h;
            } else {
                menuWidth += w;
                contentHeight = Math.max(contentHeight, h);
            }
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // menu buttons that match the parent's height get the row's height
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // This second pass is needed because the first pass measured these children before the
        // row's own height was resolved.
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                int childHeight = Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin);
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = getPaddingTop();
        int contentRight = getPaddingLeft();
        int menuLeft = 0;
        // Content starts at the left padding. Menu children follow one after another, from the
        // content's right edge for a left swipe or from -menuWidth otherwise, so they all lie
        // outside the visible area while scrollX is 0.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (i == 0) {
                int left = getPaddingLeft() + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + w, top + lp.topMargin + h);
                contentRight = left + w + lp.rightMargin;
                menuLeft = leftSwipe ? contentRight : -menuWidth;
            } else {
                int left = menuLeft + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + w, top + lp.topMargin + h);
                menuLeft = left + w + lp.rightMargin;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every new gesture resets the flags, stops a running settle animation and closes another
        // open row, in either mode.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blockGesture = false;
            dragging = false;
            downX = ev.getRawX();
            downY = ev.getRawY();
            lastX = downX;
            cancelAnimation();
            if (openLayout != null && openLayout != this) {
                openLayout.smoothClose();
                if (ios) {
                    blockGesture = true;
                }
            }
        }
        // In iOS mode the whole gesture that closed the other row is consumed here, so neither
        // this row nor its children react until the next ACTION_DOWN.
        if (blockGesture) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a tap on the content of an open row closes it instead of clicking the content
                return isOpen() && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // Distances use raw screen coordinates from the down point, so they stay correct
                // while the row itself scrolls.
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // A drag starts only after the finger has moved past the slop and more sideways
                // than vertically. Vertical moves stay with the children and the scrolling parent.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDragging();
                    lastX = ev.getRawX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives for one gesture: it is obtained on the first event here and recycled
        // on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE: {
                float rawX = ev.getRawX();
                // This repeats the drag test of onInterceptTouchEvent for gestures that reach this
                // method directly, such as when no child took the down event.
                if (!dragging && menuWidth > 0 && Math.abs(rawX - downX) > touchSlop
                        && Math.abs(rawX - downX) > Math.abs(ev.getRawY() - downY)) {
                    startDragging();
                    lastX = rawX;
                }
                if (dragging) {
                    // Moving the finger left makes lastX minus rawX positive and scrolls further
                    // right. For example, scrollX 50 and a 20px move left give 70, which clamp
                    // keeps inside the menu range.
                    int target = (int) (getScrollX() + (lastX - rawX));
                    scrollTo(clamp(target), 0);
                    lastX = rawX;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    boolean open;
                    // A fast fling decides by its direction, and a fling toward the menu opens it.
                    // Otherwise the row opens if more than a third of the menu shows; with
                    // menuWidth 240 that means more than 80px.
                    if (Math.abs(vx) > minFlingVelocity) {
                        open = leftSwipe ? vx < 0 : vx > 0;
                    } else {
                        open = Math.abs(getScrollX()) > menuWidth / 3;
                    }
                    if (open) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                } else if (isOpen()) {
                    smoothClose();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing on detach clears openLayout if it points at this row, so the static field does
        // not keep a detached view.
        quickClose();
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private void startDragging() {
        dragging = true;
        if (getParent() != null) {
            // Stops a parent such as a list from taking over the gesture once the sideways drag
            // has started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isOnContent(float x) {
        // x is in this view's coordinates; the content shows between 0 and width minus the
        // revealed menu part
        float visibleMenu = Math.abs(getScrollX());
        // For example, with a left swipe, width 400 and scrollX 120, the content shows for x below
        // 280.
        return leftSwipe ? x < getWidth() - visibleMenu : x > visibleMenu;
    }

    /**
     * Keeps the scroll within 0..menuWidth for a left swipe and -menuWidth..0 otherwise; with
     * menuWidth 180, 200 becomes 180 and -10 becomes 0.
     */
    private int clamp(int scrollX) {
        if (leftSwipe) {
            return Math.max(0, Math.min(menuWidth, scrollX));
        }
        return Math.max(-menuWidth, Math.min(0, scrollX));
    }

    private void smoothOpen() {
        // Another open row snaps shut without animation, so openLayout never refers to more than
        // one open row.
        if (openLayout != null && openLayout != this) {
            openLayout.quickClose();
        }
        openLayout = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth);
    }

    private void smoothClose() {
        if (openLayout == this) {
            openLayout = null;
        }
        animateTo(0);
    }

    /**
     * Animates from the current scroll, so a settle started after a drag continues from where the
     * finger left the row.
     */
    private void animateTo(int target) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
