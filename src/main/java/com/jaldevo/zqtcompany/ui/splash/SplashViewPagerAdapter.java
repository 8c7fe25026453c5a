/*
 * Supplies a ViewPager with three fixed splash pages, each a new LinearLayout whose image is
 * chosen by position. A page is added to the container when it is created and removed when it is
 * destroyed, and the page view itself serves as its key object.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jaldevo.zqtcompany.R;

public class SplashViewPagerAdapter extends PagerAdapter {

    /**
     * Positions 0 to 2 each map to an image; the switch has no default, so any higher position
     * would keep the layout's own image.
     */
    public static final int SPLASH_IMG_COUNT = 3;

    @Override
    public int getCount() {
        return SPLASH_IMG_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast needs the root of splash_vp_child to be a LinearLayout, and destroyItem makes
        // the same cast.
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.splash_vp_child, null);
        ImageView imageView = mLayout.findViewById(R.id.iv);
        switch (position) {
            case 0:
                imageView.setImageResource(R.mipmap.splash_vp_1);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.splash_vp_2);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.splash_vp_3);
                break;
        }
        container.addView(mLayout);
        return mLayout;
    }
}
