/*
 * Draws a column of text rows from a WheelGeneralAdapter and lets the user turn it by dragging,
 * flinging or tapping. Touch moves feed doScroll, which adds to offset and moves currentItem each
 * time a whole row height is passed. computeScroll drives the same doScroll from a Scroller, both
 * for flings and for the short justify runs that settle on a row. The justifying flag tells those
 * two kinds of run apart, and scrollingPerformed pairs each started call with one finished call.
 * The adapter observer, setCurrentItem and doScroll all go through changeCurrentItem, the one
 * place the change listeners are called.
 */
package com.jaldevo.lib.base.view.timepick.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.jaldevo.lib.base.view.timepick.genview.WheelGeneralAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text rows, the middle row being the current item. Dragging or flinging turns
 * it; when it stops it settles on a whole row. A cyclic wheel wraps around from the last row to
 * the first. Every change of the current item, by the user or by
 * {@link #setCurrentItem(int)}, is reported to the {@link OnWheelChangedListener}s; a user's turn
 * is framed by {@link OnWheelScrollListener} start and finish calls.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    /**
     * Rows fitted into the measured height; onDraw also draws one extra row above and below, so
     * rows sliding in are not cut off.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds of a justify or tap scroll.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelGeneralAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /** how far the wheel is turned past the current item, in pixels (positive: towards the next) */
    private float offset;

    /**
     * Row height taken from the 16sp text size in the constructor; offset and every scroll
     * distance are measured against it.
     */
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor = Color.parseColor("#333333");
    private final int normalColor = Color.parseColor("#999999");

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    /**
     * Scroller position at the previous frame; every scroller run starts at 0, so the difference
     * from it is the step passed to doScroll.
     */
    private int lastScrollerY;
    private boolean dragging;
    /**
     * True while a scroller run comes from justify or a tap; a fling is stopped when it hits an
     * end, such a run is not.
     */
    private boolean justifying;
    /**
     * True between startScrolling and finishScrolling, so listeners see at most one start and one
     * finish for each turn.
     */
    private boolean scrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // the current item is kept; after a shrink it is moved to the new last row
            int count = itemsCount();
            if (currentItem >= count) {
                // With no rows left the current item becomes 0.
                changeCurrentItem(Math.max(0, count - 1));
            }
            // The old partial turn no longer matches the new rows, so the wheel rests exactly on
            // its row.
            offset = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2.4f);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics())));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelGeneralAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Called directly so the new adapter's rows are checked and measured at once, though no
        // data change was signalled; a null adapter leaves row 0 and nothing drawn.
        dataObserver.onChanged();
    }

    public WheelGeneralAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Height of one row in pixels.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes a row the current one. An index outside the rows wraps around on a cyclic wheel and is
     * ignored on another (e.g. -1 for a value not found).
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps negatives in range, e.g. with 12 rows -1 becomes 11 and 13
            // becomes 1.
            index = ((index % count) + count) % count;
        }
        // Any partial turn is dropped so the new row sits exactly in the middle.
        offset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // An unchanged index reports nothing, so setting the same row again calls no listener.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating a copy lets a listener add listeners while it is being called without breaking
        // the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        int count = itemsCount();
        for (int i = 0; i < count; i++) {
            // The width fits the widest row text so no row is clipped; it is measured again on
            // every layout, which the adapter observer requests after new data.
            maxText = Math.max(maxText, textPaint.measureText(adapter.getItemText(i)));
        }
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        int width = (int) maxText + 2 * horizontalPadding + getPaddingLeft() + getPaddingRight();
        // The wanted height is VISIBLE_ITEMS rows plus padding; resolveSize lets the parent's spec
        // cap or override both sizes.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The two lines frame the middle row, one itemHeight tall around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        // With five visible rows, half is 3, so i runs from -3 to 3: seven rows, one more on each
        // side than fit.
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset moves every row up, so the next row approaches the middle as the
            // wheel turns towards it.
            float rowCenter = centerY + i * itemHeight - offset;
            float distance = Math.abs(rowCenter - centerY);
            // The colour follows the drag before currentItem changes, e.g. at an offset of 0.6
            // rows the next row is 0.4 rows from the centre and is already drawn selected.
            textPaint.setColor(distance < itemHeight / 2f ? selectedColor : normalColor);
            // Alpha falls linearly and would reach 0 three rows out; the 0.25 floor below applies
            // from 2.25 rows, e.g. a row one row away gets fade 0.67, about alpha 170.
            float fade = Math.max(0f, 1f - distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            textPaint.setAlpha((int) (255 * Math.max(0.25f, fade)));
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on rowCenter.
            float baseline = rowCenter - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(adapter.getItemText(index), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for an empty or disabled wheel leaves the touch to its parents.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling or justify; justifying is cleared so the up
                // event decides how to settle.
                scroller.forceFinished(true);
                justifying = false;
                dragging = false;
                downY = event.getY();
                lastY = downY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Moves within touchSlop count as a tap, not a drag.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // lastY - y is positive when the finger moves up, turning the wheel towards
                    // later rows.
                    doScroll(lastY - y);
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    // Pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        // The velocity is negated like the drag, the run starts at 0 and the
                        // bounds are huge, so only friction or doScroll's end blocking stops it.
                        scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -Integer.MAX_VALUE / 2,
                                Integer.MAX_VALUE / 2);
                        postInvalidateOnAnimation();
                    } else {
                        justify();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // a tap on a row above or below the middle turns the wheel to it
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rounded rows from the centre, e.g. a tap 1.6 rows below gives 2; scrolling
                    // rows * itemHeight - offset leaves offset at exactly rows * itemHeight, so
                    // the wheel lands on that row even from mid-turn.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    if (rows != 0) {
                        startScrolling();
                        scrollBy(rows * itemHeight - offset);
                    } else {
                        // a touch that stopped a turn lets the wheel settle on a row
                        justify();
                    }
                }
                dragging = false;
                // The tracker is released after every gesture and obtained again on the next
                // touch.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // offset grows step by step, so doScroll gets only the distance since the last frame.
            boolean blocked = doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (blocked && !justifying) {
                // A fling that hits a non-cyclic end stops at once; justify and tap runs keep
                // going until their own end.
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // A forced stop also counts as finished, so the wheel still settles on a row.
                onScrollerFinished();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void onScrollerFinished() {
        if (justifying) {
            justifying = false;
            // A justify run ending within a pixel of a row closes the turn; anything else,
            // including the end of a fling, starts another justify.
            if (Math.abs(offset) < 1f) {
                offset = 0;
                invalidate();
                finishScrolling();
                return;
            }
        }
        justify();
    }

    /**
     * Turns the wheel by delta pixels, moving the current item for every whole row passed.
     *
     * @return true when a non-cyclic wheel hit its first or last row
     */
    private boolean doScroll(float delta) {
        int count = itemsCount();
        if (count == 0) {
            return true;
        }
        boolean blocked = false;
        offset += delta;
        // Truncation towards zero keeps offset under one row after the subtraction, e.g. 2.7 rows
        // gives 2 steps and leaves 0.7 rows.
        int steps = (int) (offset / itemHeight);
        int target = currentItem;
        if (steps != 0) {
            target = currentItem + steps;
            offset -= steps * itemHeight;
            if (cyclic) {
                target = ((target % count) + count) % count;
            } else if (target < 0) {
                target = 0;
                offset = 0;
                blocked = true;
            } else if (target > count - 1) {
                target = count - 1;
                offset = 0;
                blocked = true;
            }
        }
        if (!cyclic) {
            // Also stops a non-cyclic wheel from being pulled beyond its first or last row by less
            // than a whole row.
            if (target == 0 && offset < 0) {
                offset = 0;
                blocked = true;
            } else if (target == count - 1 && offset > 0) {
                offset = 0;
                blocked = true;
            }
        }
        // Listeners are called once per doScroll with the final row, even when several rows are
        // passed, e.g. 3 to 5 without 4.
        changeCurrentItem(target);
        invalidate();
        return blocked;
    }

    /**
     * Settles the wheel on the nearest whole row.
     */
    private void justify() {
        float target;
        // Beyond half a row the wheel goes on to the next row, otherwise back, e.g. an offset of
        // 0.7 rows gives +0.3 rows, after which doScroll moves to the next item.
        if (offset > itemHeight / 2f) {
            target = itemHeight - offset;
        } else if (offset < -itemHeight / 2f) {
            target = -itemHeight - offset;
        } else {
            target = -offset;
        }
        // Under a pixel is snapped without animation, which also ends the turn for the scroll
        // listeners.
        if (Math.abs(target) < 1f) {
            offset = 0;
            invalidate();
            finishScrolling();
            return;
        }
        scrollBy(target);
    }

    private void scrollBy(float distance) {
        lastScrollerY = 0;
        justifying = true;
        // Rounding to whole pixels can leave offset slightly off 0; onScrollerFinished accepts
        // anything under a pixel.
        scroller.startScroll(0, 0, 0, Math.round(distance), JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
