/*
 * Shows the three-page splash carousel in an UltraViewPager, and when the user drags past the last
 * page it opens UserMainActivity and finishes the host activity. The pager is found in
 * onCreateView and set up in onActivityCreated, which runs after it. A drag flag updated from
 * scroll-state changes and a one-shot canJump flag decide when the jump happens.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.view.ultraviewpager.UltraViewPager;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

public class SplashViewPagerFragment extends BaseFragment {

    UltraViewPager ultraViewPager;
    private PagerAdapter adapter;
    private boolean isDragPage = false;
    /**
     * Cleared on the first jump, so repeated scroll callbacks at the last page start the activity
     * only once.
     */
    private boolean canJump = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splash_vp_frag, container, false);
        ultraViewPager = rootView.findViewById(R.id.splash_vp_viewpager);
        return rootView;
    }

    /**
     * Finishing the host activity after starting the main screen removes the splash from the back
     * stack.
     */
    private void JumpToNext() {
        canJump = false;
        Intent it = new Intent();
        it.setClass(getActivity(), UserMainActivity.class);
        startActivity(it);
        getActivity().finish();
    }

    private void initIndicator() {
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL);
        ultraViewPager.getIndicator().setFocusResId(0).setNormalResId(0);
        // The radius is 4dp, converted to pixels for the current screen density.
        ultraViewPager.getIndicator().setFocusColor(Color.BLUE).setNormalColor(Color.WHITE)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        ultraViewPager.getIndicator().setMargin(0, 60, 0, 0);
        ultraViewPager.getIndicator().build();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        adapter = new SplashViewPagerAdapter();
        ultraViewPager.setAdapter(adapter);

        ultraViewPager.setInfiniteRatio(100);
        // Timed auto-scroll never sets isDragPage, so only a user drag can trigger the jump.
        ultraViewPager.setAutoScroll(10000);
        ultraViewPager.setInfiniteLoop(false);
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Example: on the last page (position 2) a leftward drag cannot move any further, so
            // offset pixels stay 0 while the state is dragging and all conditions hold; dragging
            // right from that page reports position 1 instead.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // dragging past the last page opens the main screen
                if (position == 2 && isDragPage && 0 == positionOffsetPixels && canJump) {
                    JumpToNext();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING; idle and settling both clear the
                // flag.
                if (state == 1) {
                    isDragPage = true;
                } else {
                    isDragPage = false;
                }
            }
        });

    }
}
