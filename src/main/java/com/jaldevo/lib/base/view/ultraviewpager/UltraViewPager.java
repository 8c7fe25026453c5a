/*
 * Wraps a ViewPager in a FrameLayout and adds paging behaviour around it. setAdapter,
 * setInfiniteLoop and setInfiniteRatio all end in applyAdapter, which puts either the caller's
 * adapter or a LoopPagerAdapter repeating it on the pager and restores the page by its real
 * position. While an interval is set and the view is attached, autoScrollTask reposts itself
 * through the main-thread handler, and the pager's drag state cancels and re-arms it. The inner
 * Indicator reads realCount and the pager's current page through the outer instance. realObserver
 * relays the caller's data changes to the loop adapter and to the dots.
 */
package com.jaldevo.lib.base.view.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page view: a ViewPager with an optional dot indicator, automatic paging and an optional
 * endless loop.
 * <ul>
 * <li>{@link #setAutoScroll(int)} turns to the next page every so many milliseconds (after the
 * last page it goes back to the first); dragging pauses it.</li>
 * <li>{@link #setInfiniteLoop(boolean)} repeats the pages {@link #setInfiniteRatio(int)} times so
 * the user can page on in both directions; positions given to the page listener are then the
 * adapter's own positions.</li>
 * <li>{@link #initIndicator()}, then {@link #getIndicator()}'s setters and
 * {@link Indicator#build()}, put dots for the pages over the pager.</li>
 * </ul>
 */
public class UltraViewPager extends FrameLayout {

    public enum Orientation {
        HORIZONTAL
    }

    public enum ScrollMode {
        HORIZONTAL
    }

    /**
     * Fills the whole frame; the Indicator is added over it by build().
     */
    private final ViewPager viewPager;
    private PagerAdapter realAdapter;
    private LoopPagerAdapter loopAdapter;
    private boolean infiniteLoop;
    /**
     * Times the pages repeat in loop mode; with 5 pages and 100 there are 500 positions, starting
     * at 250.
     */
    private int infiniteRatio = 100;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private int autoScrollInterval;
    /**
     * Bound to the main looper, so the task always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private Indicator indicator;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // One page or none gives nothing to turn to, but the task still reposts, so paging
            // begins once pages arrive.
            if (adapter != null && realCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    // The jump back is not animated; with 5 pages and ratio 100 in loop mode,
                    // position 499 is followed by 250.
                    viewPager.setCurrentItem(infiniteLoop ? middleStart() : 0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Each run reposts itself, so paging goes on at the set interval until the task is
            // removed.
            scheduleAutoScroll();
        }
    };

    private final DataSetObserver realObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (loopAdapter != null) {
                // The loop's count comes from the real adapter, so the pager must hear of the
                // change through the loop adapter too.
                loopAdapter.notifyDataSetChanged();
            }
            if (indicator != null) {
                indicator.requestLayout();
                indicator.invalidate();
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    // Loop positions are folded to the caller's adapter positions before being
                    // passed on.
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    // The dots read the current page when drawn, so they redraw on every page
                    // change.
                    indicator.invalidate();
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels the pending turn, and going idle starts a full new interval,
                    // so no turn comes right after a swipe.
                    handler.removeCallbacks(autoScrollTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The pager scrolls horizontally, the one mode there is.
     */
    public void setScrollMode(ScrollMode scrollMode) {
        if (scrollMode != null) {
            this.scrollMode = scrollMode;
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (realAdapter != null) {
            realAdapter.unregisterDataSetObserver(realObserver);
        }
        realAdapter = adapter;
        if (realAdapter != null) {
            realAdapter.registerDataSetObserver(realObserver);
        }
        // A new adapter always starts at its first page.
        applyAdapter(0);
    }

    /**
     * How many times the pages are repeated in an endless loop.
     */
    public void setInfiniteRatio(int ratio) {
        // Read before the change so the same real page is shown again at the new middle.
        int realPosition = toRealPosition(viewPager.getCurrentItem());
        // A ratio below 1 is raised to 1.
        this.infiniteRatio = Math.max(1, ratio);
        if (infiniteLoop) {
            applyAdapter(realPosition);
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (this.infiniteLoop != infiniteLoop) {
            // Read while the old mode holds, since folding to a real position depends on it.
            int realPosition = toRealPosition(viewPager.getCurrentItem());
            this.infiniteLoop = infiniteLoop;
            applyAdapter(realPosition);
        }
    }

    /**
     * Turns to the next page every intervalMs milliseconds; 0 or less stops it.
     */
    public void setAutoScroll(int intervalMs) {
        // The interval is kept while detached; onAttachedToWindow starts paging then.
        this.autoScrollInterval = intervalMs;
        scheduleAutoScroll();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void initIndicator() {
        if (indicator == null) {
            // Made once; build() must still be called to add it to the layout.
            indicator = new Indicator(getContext());
        }
    }

    /**
     * The indicator made by {@link #initIndicator()}, or null before it.
     */
    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts paging after a reattach, as detaching removed the pending task.
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task keeps it from running while the view is off the window.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Puts the real adapter, or the loop over it, on the pager and shows the given page.
     */
    private void applyAdapter(int realPosition) {
        if (realAdapter == null) {
            loopAdapter = null;
            viewPager.setAdapter(null);
            return;
        }
        if (infiniteLoop) {
            loopAdapter = new LoopPagerAdapter();
            viewPager.setAdapter(loopAdapter);
            // Starting in the middle repetition leaves pages to go back through, e.g. 5 pages,
            // ratio 100 and real position 2 give item 252.
            viewPager.setCurrentItem(middleStart() + realPosition, false);
        } else {
            loopAdapter = null;
            viewPager.setAdapter(realAdapter);
            // The current item is set after the adapter so it refers to the new pages.
            viewPager.setCurrentItem(realPosition, false);
        }
        if (indicator != null) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    private void scheduleAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        // The removal first keeps at most one task pending; nothing is posted while detached.
        if (autoScrollInterval > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    private int realCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    private int toRealPosition(int position) {
        int count = realCount();
        if (!infiniteLoop || count == 0) {
            return position;
        }
        // e.g. with 5 pages, position 252 gives 2.
        return position % count;
    }

    /** first page of the middle repetition, where an endless pager starts */
    private int middleStart() {
        int count = realCount();
        // ratio / 2 rounds down, so ratio 1 gives 0 and the loop starts at its very first
        // position.
        return count == 0 ? 0 : (infiniteRatio / 2) * count;
    }

    /**
     * Shows the real adapter's pages infiniteRatio times over.
     */
    private class LoopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // realCount is read on each call, so after notifyDataSetChanged the loop's length
            // follows the real adapter.
            return realCount() * infiniteRatio;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The real adapter builds the page for the folded position, so each real page appears
            // once per repetition.
            return realAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on a data change, keeping
            // them in step with the real adapter.
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            // Update calls go straight to the real adapter, which builds and removes the pages.
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            realAdapter.finishUpdate(container);
        }
    }

    /**
     * One dot per page over the pager, the current page's dot in the focus colour or picture.
     * Set it up with the chained setters, then {@link #build()} places it.
     */
    public class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Orientation orientation = Orientation.HORIZONTAL;
        private int focusResId;
        private int normalResId;
        private int focusColor = 0xFFFFFFFF;
        private int normalColor = 0x88FFFFFF;
        private int radius;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;

        Indicator(Context context) {
            super(context);
            // The default radius is 4 dp, turned into pixels.
            radius = (int) (4 * context.getResources().getDisplayMetrics().density);
        }

        public Indicator setOrientation(Orientation orientation) {
            if (orientation != null) {
                this.orientation = orientation;
            }
            return this;
        }

        /**
         * Picture of the current page's dot; 0 draws a circle in the focus colour.
         */
        public Indicator setFocusResId(int resId) {
            this.focusResId = resId;
            return this;
        }

        /**
         * Picture of the other dots; 0 draws circles in the normal colour.
         */
        public Indicator setNormalResId(int resId) {
            this.normalResId = resId;
            return this;
        }

        public Indicator setFocusColor(int color) {
            this.focusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            this.normalColor = color;
            return this;
        }

        /**
         * Radius of a dot in pixels.
         */
        public Indicator setRadius(int radius) {
            // Values below 1 become 1.
            this.radius = Math.max(1, radius);
            return this;
        }

        /**
         * Where the dots sit over the pager, as Gravity flags.
         */
        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Margins in pixels from the pager's edges.
         */
        public Indicator setMargin(int left, int top, int right, int bottom) {
            this.marginLeft = left;
            this.marginTop = top;
            this.marginRight = right;
            this.marginBottom = bottom;
            return this;
        }

        /**
         * Places the indicator over the pager with the settings made.
         */
        public void build() {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // The first build adds the indicator over the pager; later ones only replace its
            // layout, so build can be called again after changing settings.
            if (getParent() == null) {
                UltraViewPager.this.addView(this, lp);
            } else {
                setLayoutParams(lp);
            }
            requestLayout();
            invalidate();
        }

        private int itemSize() {
            Drawable focus = drawable(focusResId);
            // A focus picture with a width sets every dot's slot to its larger side; otherwise the
            // slot is the circle's diameter.
            if (focus != null && focus.getIntrinsicWidth() > 0) {
                return Math.max(focus.getIntrinsicWidth(), focus.getIntrinsicHeight());
            }
            return radius * 2;
        }

        private Drawable drawable(int resId) {
            // Loaded from resources on every call, so in each measure and draw; 0 gives no
            // picture.
            return resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = realCount();
            int size = itemSize();
            // Dots are one slot wide with one slot's gap between them, e.g. 5 dots of 8px give 5*8
            // + 4*8 = 72px.
            int length = count == 0 ? 0 : count * size + (count - 1) * size;
            // Orientation.HORIZONTAL: the dots form a row
            setMeasuredDimension(length + getPaddingLeft() + getPaddingRight(),
                    size + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = realCount();
            if (count == 0) {
                return;
            }
            // Loop positions are folded so the focus dot matches the caller's page.
            int current = toRealPosition(viewPager.getCurrentItem());
            int size = itemSize();
            Drawable focus = drawable(focusResId);
            Drawable normal = drawable(normalResId);
            for (int i = 0; i < count; i++) {
                // Each dot starts two slots after the one before, matching the gaps counted in
                // onMeasure.
                int left = getPaddingLeft() + i * size * 2;
                int top = getPaddingTop();
                // A dot whose picture is not set falls back to a circle in its colour, so pictures
                // and circles can mix.
                Drawable d = i == current ? focus : normal;
                if (d != null) {
                    d.setBounds(left, top, left + size, top + size);
                    d.draw(canvas);
                } else {
                    paint.setColor(i == current ? focusColor : normalColor);
                    canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint);
                }
            }
        }
    }
}
