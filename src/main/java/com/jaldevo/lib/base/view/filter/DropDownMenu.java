/*
 * A filter bar built in code around the content that the layout XML supplies. After inflation it
 * adds three views of its own: a tab row at the top, a dim mask and a frame for the filter views,
 * with the mask and the frame below the tabs. setMenuAdapter fills the tabs and the frame in step,
 * so tab i and frame child i belong to the same menu. mCurrentPosition is the one piece of open
 * state. open and close keep the visible filter view, the tab colours and the mask in line with
 * it.
 */
package com.jaldevo.lib.base.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.filter.adapter.MenuAdapter;

/**
 * Filter bar with drop-down panels. A row of tabs (one per menu of the MenuAdapter, showing its
 * title) sits at the top; the views declared inside this layout in XML (e.g. the page content
 * mFilterContentView) are placed under the tabs. Tapping a tab opens that menu's filter view over
 * the content, with a dimmed mask below it; tapping the same tab or the mask closes it. The filter
 * views report picks through their own listeners (OnFilterDoneListener); the page then sets the
 * tab text with setPositionIndicatorText and calls close().
 */
public class DropDownMenu extends RelativeLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_OPEN = Color.parseColor("#488DF9");

    private final LinearLayout mTabLayout;
    private final View mMaskView;
    private final FrameLayout mContainer;
    private MenuAdapter mMenuAdapter;
    /**
     * Index of the open menu, or -1 while all are closed; isShowing and the tab toggle read it.
     */
    private int mCurrentPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabLayout = new LinearLayout(context);
        // A generated id is needed because the content, the mask and the frame are placed with
        // BELOW rules that point at this id.
        mTabLayout.setId(View.generateViewId());
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTabLayout.setBackgroundColor(Color.WHITE);

        mMaskView = new View(context);
        mMaskView.setBackgroundColor(Color.parseColor("#88000000"));
        // Hidden until a menu opens. A click on it closes the menu.
        mMaskView.setVisibility(View.GONE);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mContainer = new FrameLayout(context);
        mContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist only once inflation has finished, so they can be moved below the
        // tab row only from here.
        attachOwnViews();
    }

    /**
     * Adds the tab row, the mask and the filter container once; children from XML are moved below
     * the tab row and stay under the mask and the container.
     */
    private void attachOwnViews() {
        // Once the tab row has a parent, everything has been attached, so a second call from
        // setMenuAdapter adds nothing twice.
        if (mTabLayout.getParent() != null) {
            return;
        }
        // This runs before the own views are added, so only the XML children get the BELOW rule.
        // The cast assumes they hold RelativeLayout params, as children of this layout do.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.addRule(BELOW, mTabLayout.getId());
            child.setLayoutParams(params);
        }
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
        tabParams.addRule(ALIGN_PARENT_TOP);
        // Views added later draw above earlier ones, so the order is content, then mask, then the
        // filter frame on top.
        addView(mTabLayout, tabParams);

        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskParams.addRule(BELOW, mTabLayout.getId());
        addView(mMaskView, maskParams);

        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(BELOW, mTabLayout.getId());
        addView(mContainer, containerParams);
    }

    /**
     * Builds one tab and one (hidden) filter view per menu of the adapter, replacing any earlier
     * ones.
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        // This covers a menu built in code or given its adapter before inflation has finished.
        attachOwnViews();
        // Closing first resets mCurrentPosition and the mask before the views it points at are
        // removed.
        close();
        mMenuAdapter = adapter;
        mTabLayout.removeAllViews();
        mContainer.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getMenuCount();
        for (int i = 0; i < count; i++) {
            // Width 0 with weight 1 gives every tab the same share of the row.
            mTabLayout.addView(newTab(i, adapter.getMenuTitle(i)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        for (int i = 0; i < count; i++) {
            // A null view is replaced by an empty View, so frame indexes stay equal to tab
            // positions.
            View view = adapter.getView(i, mContainer);
            if (view == null) {
                view = new View(getContext());
            }
            // A view that is still inside an earlier container must be detached, because addView
            // does not accept a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // This margin leaves part of the mask uncovered below the filter view, so a tap there
            // reaches the mask and closes the menu.
            params.bottomMargin = adapter.getBottomMargin(i);
            // Clickable filter views take taps on their own area, so those taps don't fall through
            // to the mask below and close the menu.
            view.setClickable(true);
            view.setVisibility(View.GONE);
            mContainer.addView(view, i, params);
        }
    }

    private TextView newTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(COLOR_NORMAL);
        tab.setSingleLine(true);
        tab.setText(title);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0);
        tab.setCompoundDrawablePadding(dp(4));
        tab.setPadding(dp(8), 0, dp(8), 0);
        tab.setBackground(new ColorDrawable(Color.WHITE));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the open tab closes it; a tap on another tab switches straight
                // to that menu.
                if (mCurrentPosition == position) {
                    close();
                } else {
                    open(position);
                }
            }
        });
        return tab;
    }

    private void open(int position) {
        // Positions without a matching filter view are ignored, so the state stays unchanged.
        if (position < 0 || position >= mContainer.getChildCount()) {
            return;
        }
        // Only the chosen filter view is shown. Any view left open from a previous menu is hidden.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? COLOR_OPEN : COLOR_NORMAL);
        }
        mCurrentPosition = position;
        mMaskView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text of tab position, e.g. to the value picked in its menu.
     */
    public void setPositionIndicatorText(int position, String text) {
        if (position < 0 || position >= mTabLayout.getChildCount()) {
            return;
        }
        ((TextView) mTabLayout.getChildAt(position)).setText(text);
    }

    /**
     * Closes the open menu, if any.
     */
    public void close() {
        // Only the open view needs hiding, because open keeps the others GONE.
        if (mCurrentPosition >= 0 && mCurrentPosition < mContainer.getChildCount()) {
            mContainer.getChildAt(mCurrentPosition).setVisibility(View.GONE);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(COLOR_NORMAL);
        }
        mCurrentPosition = -1;
        mMaskView.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
    }

    /**
     * True while a menu is open.
     */
    public boolean isShowing() {
        return mCurrentPosition >= 0;
    }

    private int dp(int value) {
        // For example, 44 dp at density 2.75 gives Math.round(121.0), which is 121 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
